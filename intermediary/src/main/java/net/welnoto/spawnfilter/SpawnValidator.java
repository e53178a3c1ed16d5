package net.welnoto.spawnfilter;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class SpawnValidator {

    // Maximum radius (in blocks) to search for a safe surface position
    private static final int MAX_SEARCH_RADIUS = 128;

    // Resolved set of blocked blocks (populated from direct entries + tag members)
    // by resolveBlockedBlocks().
    private static Set<class_2248> blockedBlockSet = new HashSet<>();

    /**
     * Resolves all blocked_blocks and blocked_tags from config into a flat set of blocks.
     * Called when the server has started and after each successful data pack reload.
     */
    public static void resolveBlockedBlocks() {
        // The set is built separately and swapped in only when complete. The previous set stays in
        // use until then.
        Set<class_2248> resolved = new HashSet<>();

        // 1. Add blocks listed by their direct resource-location ID (e.g. "minecraft:water")
        for (String blockId : SpawnFilterConfig.getBlockedBlocks()) {
            class_2960 id = class_2960.method_60654(blockId);
            class_2248 block = class_7923.field_41175.method_63535(id);
            resolved.add(block);
        }

        // 2. Expand every blocked tag into its individual member blocks
        for (String tagStr : SpawnFilterConfig.getBlockedTags()) {
            // Strip optional leading '#' used to denote tags
            String tagId = tagStr.startsWith("#") ? tagStr.substring(1) : tagStr;
            class_2960 id = class_2960.method_60654(tagId);
            class_6862<class_2248> tagKey = class_6862.method_40092(class_7924.field_41254, id);

            // Iterate all known blocks and collect those that belong to this tag
            for (class_2248 block : class_7923.field_41175) {
                if (block.method_9564().method_26164(tagKey)) {
                    resolved.add(block);
                }
            }
        }

        blockedBlockSet = resolved;
        SpawnFilterMod.LOGGER.info(
            "Resolved {} blocked blocks (including tag members)",
            resolved.size()
        );
    }

    /**
     * Returns true if the block at the given position is NOT one of the
     * explicitly or transitively blocked blocks.
     */
    public static boolean isBlockSafe(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_2248 block = state.method_26204();
        return !blockedBlockSet.contains(block);
    }

    /**
     * Returns true if the player could physically stand at pos:
     *   – the block below is safe and solid
     *   – the block at pos has no collision shape
     *   – the block one above has no collision shape (enough head room)
     */
    public static boolean isValidSpawnPosition(class_3218 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        // The blocked check runs first, so a blocked block is rejected even if it is solid.
        if (!isBlockSafe(world, below)) return false;

        class_2680 belowState = world.method_8320(below);
        if (!belowState.method_26212(world, below)) return false;

        // Both the feet and head cells must have an empty collision shape. A two-block gap is
        // needed.
        if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return false;
        if (!world.method_8320(pos.method_10084()).method_26220(world, pos.method_10084()).method_1110()) return false;

        return true;
    }

    /**
     * Searches for the nearest safe spawn position relative to {@code around}.
     *
     * The search proceeds in expanding square rings (radius 1, 2, 3, …) centred on
     * {@code around}, up to {@link #MAX_SEARCH_RADIUS}. For each column it queries the
     * WORLD_SURFACE heightmap for the surface position and checks whether a player
     * could stand there.
     *
     * @return a safe position on the surface, or {@code null} if none found
     */
    public static class_2338 findSafeSpawn(class_3218 world, class_2338 around) {
        // Search outward in square rings so we find the *nearest* safe position
        for (int radius = 1; radius <= MAX_SEARCH_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Only process the cells on the current ring's border
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;

                    int worldX = around.method_10263() + dx;
                    int worldZ = around.method_10260() + dz;

                    // Ask the heightmap for the position just above the highest non-air block in this column
                    class_2338 surfacePos = world.method_8598(
                        class_2902.class_2903.field_13197,
                        new class_2338(worldX, 0, worldZ)
                    );

                    // The first valid cell in dx-then-dz order wins within a ring.
                    if (isValidSpawnPosition(world, surfacePos)) {
                        return surfacePos;
                    }
                }
            }
        }
        return null; // Could not find a safe position within MAX_SEARCH_RADIUS
    }
}
