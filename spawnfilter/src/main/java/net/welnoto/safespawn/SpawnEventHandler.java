/*
 * Hooks server events so that a player's first join never leaves them standing on a blocked block.
 * Blocked blocks are resolved again at server start and after each successful data pack reload. On
 * join, a per-player flag gates a single check of the block below the player. If that block is
 * blocked, the player is moved to the nearest valid surface spot.
 */
package net.welnoto.safespawn;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class SpawnEventHandler {

    public static void register() {
        // Resolve configured block/tag strings once, at server start.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> SpawnValidator.resolveBlockedBlocks());

        // Server-side tag contents are reloaded after every data pack reload, so re-resolve too.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // After a failed reload, the set from the previous resolution stays in use.
            if (success) SpawnValidator.resolveBlockedBlocks();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();

            // Read our mixin-injected flag via the SafeSpawnPlayer duck interface.
            SafeSpawnPlayer spawnData = (SafeSpawnPlayer) player;
            // This flag is saved with the player's NBT, so returning players skip the check.
            if (spawnData.safespawn_hasSpawned()) return;

            class_3218 world = player.method_51469();
            class_2338 playerPos = player.method_24515();
            // This is the block the player stands on, the same offset isValidSpawnPosition checks
            // below a candidate.
            class_2338 belowPos = playerPos.method_10074();

            if (!SpawnValidator.isBlockSafe(world, belowPos)) {
                class_2248 unsafeBlock = world.method_8320(belowPos).method_26204();
                // The block name is used only in the log line.
                String blockName = class_7923.field_41175.method_10221(unsafeBlock).toString();

                // Searches square rings 1 to 128 blocks out from the player and returns null if no
                // ring holds a valid surface spot.
                class_2338 safePos = SpawnValidator.findSafeSpawn(world, playerPos);

                if (safePos != null) {
                    SafeSpawnMod.LOGGER.info("[SafeSpawn] Relocated player spawn from {} at {},{},{} to {},{},{}",
                            blockName, playerPos.method_10263(), playerPos.method_10264(), playerPos.method_10260(),
                            safePos.method_10263(), safePos.method_10264(), safePos.method_10260());

                    // Adding 0.5 to x and z puts the player in the middle of the chosen block
                    // rather than on its corner.
                    player.method_5859(safePos.method_10263() + 0.5, safePos.method_10264(), safePos.method_10260() + 0.5);
                    player.method_26284(new class_3222.class_10766(world.method_27983(), safePos, 0.0f, true), false);
                } else {
                    SafeSpawnMod.LOGGER.warn("[SafeSpawn] Could not find a safe spawn position within search radius. Leaving spawn unchanged.");
                }
            }

            // The flag is set even when no spot was found, so a failed search is not retried on
            // later joins.
            spawnData.safespawn_setHasSpawned(true);
        });
    }
}
