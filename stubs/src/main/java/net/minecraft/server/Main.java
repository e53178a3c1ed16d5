/*
 * Stand-in for the dedicated server's Main, and the example: runs the mods' main entrypoints,
 * builds a stone floor at y = 63 with the block named by the first argument (minecraft:lava when
 * none) under the spawn 0,64,0, starts the server, lets a player join at the spawn and prints
 * where they stand; then saves them, loads the data into a new player at the spawn, joins again
 * and prints the position; then reloads data packs.
 */
package net.minecraft.server;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

public class Main {
    public static void main(String[] args) {
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }

        ServerLevel level = new ServerLevel();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        String spawnBlock = args.length > 0 ? args[0] : "minecraft:lava";
        level.setBlock(new BlockPos(0, 63, 0), BuiltInRegistries.BLOCK.getValue(Identifier.parse(spawnBlock)).defaultBlockState());

        MinecraftServer server = new MinecraftServer(level);
        server.start();

        ServerPlayer player = new ServerPlayer(level, 0.5, 64, 0.5);
        server.join(player);
        ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
        System.out.println("First join on " + spawnBlock + ": player at " + position(player) + ", respawn point "
            + (respawn == null ? "not set" : respawn.respawnData().pos() + (respawn.forced() ? " (forced)" : "")));

        ServerPlayer returning = server.loadPlayer(server.savePlayer(player), 0.5, 64, 0.5);
        server.join(returning);
        System.out.println("Second join after save and load: player at " + position(returning));

        server.reloadResources(true);
    }

    private static String position(ServerPlayer player) {
        return player.getX() + ", " + player.getY() + ", " + player.getZ();
    }
}
