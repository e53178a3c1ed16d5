package net.welnoto.spawnfilter;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5217;
import net.minecraft.class_7923;

public class SpawnEventHandler {

    public static void register() {
        // Resolve tag members once the server is running
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            SpawnValidator.resolveBlockedBlocks();
        });

        // Re-resolve blocked blocks after a successful data pack reload so tag changes take effect
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // A failed reload keeps the previously resolved set, so checks continue with the old
            // tags.
            if (success) {
                SpawnValidator.resolveBlockedBlocks();
            }
        });

        // Relocate newly joined players who spawn on a blocked block for the first time.
        // Each player is checked only once, tracked by a per-player flag saved with the player.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            SpawnFilterPlayer spawnData = (SpawnFilterPlayer) player;

            // Players who already passed the check on an earlier join return here without any
            // block lookups.
            if (spawnData.spawnfilter_hasSpawned()) {
                return;
            }

            class_3218 world = player.method_51469();
            class_2338 playerPos = player.method_24515();

            // First ever spawn: check whether the block beneath the player is blocked.
            class_2338 below = playerPos.method_10074();
            // Only the block directly under the join position is tested; blocked blocks at head or
            // feet height do not trigger a relocation.
            if (!SpawnValidator.isBlockSafe(world, below)) {
                class_2248 blocked = world.method_8320(below).method_26204();
                String blockName = class_7923.field_41175.method_10221(blocked).toString();

                // The search starts at radius 1, so the join column itself is never offered back
                // as the result.
                class_2338 safe = SpawnValidator.findSafeSpawn(world, playerPos);
                if (safe != null) {
                    SpawnFilterMod.LOGGER.info(
                        "[SpawnFilter] Relocated player spawn from {} at {},{},{} to {},{},{}",
                        blockName,
                        playerPos.method_10263(), playerPos.method_10264(), playerPos.method_10260(),
                        safe.method_10263(), safe.method_10264(), safe.method_10260()
                    );
                    // Half-block offsets on X and Z put the player mid-column. For example, block
                    // 10,64,-3 becomes 10.5,64,-2.5.
                    player.method_5859(safe.method_10263() + 0.5, safe.method_10264(), safe.method_10260() + 0.5);
                    player.method_26284(
                        new class_3222.class_10766(
                            class_5217.class_12064.method_74895(world.method_27983(), safe, 0.0f, 0.0f),
                            true
                        ),
                        false
                    );
                } else {
                    SpawnFilterMod.LOGGER.warn(
                        "[SpawnFilter] Could not find a safe spawn position within search radius. Leaving spawn unchanged."
                    );
                }
            }

            // Mark this player as having been through the join check so their
            // spawn position is never touched again.
            spawnData.spawnfilter_setHasSpawned(true);
        });
    }
}
