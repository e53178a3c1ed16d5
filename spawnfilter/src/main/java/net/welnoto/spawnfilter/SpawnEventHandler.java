package net.welnoto.spawnfilter;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.LevelData;

/**
 * Registers the listeners that resolve the blocked-block set and move a player off a blocked
 * block, once per player, on their first join.
 */
public class SpawnEventHandler {

    public static void register() {
        // Resolve block tags to blocks after all registries are loaded
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            SpawnValidator.resolveBlockedBlocks();
        });

        // Re-resolve after a successful datapack reload
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            if (success) {
                SpawnValidator.resolveBlockedBlocks();
            }
        });

        // Handle first-time player join - check if they spawned on a blocked block
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // The cast holds because the mixin adds SpawnFilterPlayer to every ServerPlayer.
            SpawnFilterPlayer spawnData = (SpawnFilterPlayer) player;

            // The flag is saved with the player data, so returning players are skipped here.
            if (spawnData.spawnfilter_hasSpawned()) {
                return;
            }

            ServerLevel level = player.level();
            BlockPos playerPos = player.blockPosition();

            // Check the block the player is standing on
            BlockPos below = playerPos.below();
            // Only the block directly under the feet is tested here. Ground strength and headroom
            // are checked only for the relocation target.
            if (!SpawnValidator.isBlockSafe(level, below)) {
                Block spawnBlock = level.getBlockState(below).getBlock();
                String blockName = BuiltInRegistries.BLOCK.getKey(spawnBlock).toString();

                // The search starts one column away from the player, not at the player's own
                // column. It returns null when nothing within the search radius qualifies.
                BlockPos safePos = SpawnValidator.findSafeSpawn(level, playerPos);
                if (safePos != null) {
                    // Log the relocation
                    SpawnFilterMod.LOGGER.info("[SpawnFilter] Relocated player spawn from {} at {},{},{} to {},{},{}",
                        blockName,
                        playerPos.getX(), playerPos.getY(), playerPos.getZ(),
                        safePos.getX(), safePos.getY(), safePos.getZ()
                    );

                    // Teleport player to safe location
                    player.teleportTo(safePos.getX() + 0.5, safePos.getY(), safePos.getZ() + 0.5);

                    // Set player's respawn point to the safe position
                    player.setRespawnPosition(
                        new ServerPlayer.RespawnConfig(
                            LevelData.RespawnData.of(
                                level.dimension(),
                                safePos,
                                0.0f,
                                0.0f
                            ),
                            true
                        ),
                        false
                    );
                } else {
                    // The flag is still set after this, so a failed search is not retried on later
                    // joins.
                    SpawnFilterMod.LOGGER.warn("[SpawnFilter] Could not find a safe spawn position within search radius. Leaving spawn unchanged.");
                }
            }

            // Mark as spawned regardless so we don't re-check on every reconnect
            spawnData.spawnfilter_setHasSpawned(true);
        });
    }
}
