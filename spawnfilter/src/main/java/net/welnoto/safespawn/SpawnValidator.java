package net.welnoto.safespawn;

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

    /**
     * Up to 128 rings: the outer ring alone has 8*128 = 1024 columns, and the whole search
     * (2*128+1)^2 - 1 = 66048 columns.
     */
    private static final int MAX_SEARCH_RADIUS = 128;

    // Pre-resolved set of every block object that should be treated as unsafe to spawn on.
    // Built from the config's blocked_blocks list plus all members of every entry in blocked_tags.
    private static Set<class_2248> blockedBlockSet = new HashSet<>();

    /**
     * Resolves all blocked block identifiers and tags from the config into a single set
     * of block objects. Called at server start and after every successful data pack reload.
     */
    public static void resolveBlockedBlocks() {
        // Built into a fresh set and swapped in at the end, so isBlockSafe never sees a half-built
        // set.
        Set<class_2248> resolved = new HashSet<>();

        // Add explicitly-listed block IDs
        for (String blockId : SafeSpawnConfig.getBlockedBlocks()) {
            class_2960 id = class_2960.method_60654(blockId);
            class_2248 block = class_7923.field_41175.method_63535(id);
            resolved.add(block);
        }

        // Add every block in every listed tag. The '#' prefix is stripped if present.
        for (String tagStr : SafeSpawnConfig.getBlockedTags()) {
            // "#minecraft:wool" and "minecraft:wool" name the same tag.
            String tagId = tagStr.startsWith("#") ? tagStr.substring(1) : tagStr;
            class_2960 id = class_2960.method_60654(tagId);
            class_6862<class_2248> tagKey = class_6862.method_40092(class_7924.field_41254, id);

            // Check every registered block's default state against the tag, so that
            // isBlockSafe() stays a plain set lookup.
            for (class_2248 block : class_7923.field_41175) {
                if (block.method_9564().method_26164(tagKey)) resolved.add(block);
            }
        }

        // Until the first resolve the set is empty and every block counts as safe.
        blockedBlockSet = resolved;
        SafeSpawnMod.LOGGER.info("Resolved {} blocked blocks (including tag members)", resolved.size());
    }

    public static boolean isBlockSafe(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        class_2248 block = state.method_26204();
        return !blockedBlockSet.contains(block);
    }

    public static boolean isValidSpawnPosition(class_3218 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        // The ground below pos and the two blocks at and above pos must all pass; any failure
        // rejects the position.
        if (!isBlockSafe(world, below)) return false;

        class_2680 belowState = world.method_8320(below);
        if (!belowState.method_26212(world, below)) return false;

        if (!world.method_8320(pos).method_26220(world, pos).method_1110()) return false;
        if (!world.method_8320(pos.method_10084()).method_26220(world, pos.method_10084()).method_1110()) return false;

        return true;
    }

    public static class_2338 findSafeSpawn(class_3218 world, class_2338 origin) {
        // Rings grow outward, so the first hit is at the smallest ring distance; the origin column
        // itself is never tested.
        for (int radius = 1; radius <= MAX_SEARCH_RADIUS; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Only the ring border is visited: radius 2 tests 16 of its 25 cells.
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        int worldX = origin.method_10263() + x;
                        int worldZ = origin.method_10260() + z;

                        // Only the X and Z of the origin pick the column; surfacePos takes its Y
                        // from this query.
                        class_2338 surfacePos = world.method_8598(
                                class_2902.class_2903.field_13197,
                                new class_2338(worldX, 0, worldZ)
                        );

                        if (isValidSpawnPosition(world, surfacePos)) {
                            return surfacePos;
                        }
                    }
                }
            }
        }
        // No column within 128 passed; the caller then leaves the spawn unchanged.
        return null;
    }
}
