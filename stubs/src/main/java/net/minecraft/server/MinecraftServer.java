/*
 * Stand-in for Minecraft's MinecraftServer, the host: it binds the vanilla block tags and fires
 * the Fabric API events on start, on a player joining and on a data pack reload, and saves a
 * player's data and loads it into a new player, as across a restart.
 */
package net.minecraft.server;

import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MinecraftServer {
    private final ServerLevel level;

    public MinecraftServer(ServerLevel level) {
        this.level = level;
    }

    public static TagKey<Block> blockTag(String id) {
        return TagKey.create(Registries.BLOCK, Identifier.parse(id));
    }

    public void start() {
        BuiltInRegistries.BLOCK.bindTags(Map.of(
            blockTag("minecraft:fire"), Set.of(Blocks.FIRE, Blocks.SOUL_FIRE),
            blockTag("minecraft:wool"), Set.of(Blocks.WHITE_WOOL),
            blockTag("minecraft:leaves"), Set.of(Blocks.OAK_LEAVES)));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(this));
    }

    public void join(ServerPlayer player) {
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player);
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onJoin(handler, null, this));
    }

    /** Ends a data pack reload; the tags bound before it are what the reloaded packs hold. */
    public void reloadResources(boolean success) {
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.listeners().forEach(listener -> listener.endDataPackReload(this, null, success));
    }

    public Map<String, Object> savePlayer(ServerPlayer player) {
        ValueOutput output = new ValueOutput();
        player.addAdditionalSaveData(output);
        return output.values();
    }

    /** A new player at the given position, holding the saved data. */
    public ServerPlayer loadPlayer(Map<String, Object> data, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, x, y, z);
        player.readAdditionalSaveData(new ValueInput(data));
        return player;
    }
}
