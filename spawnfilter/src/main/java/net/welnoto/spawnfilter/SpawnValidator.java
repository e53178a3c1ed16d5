package net.welnoto.spawnfilter;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Holds the resolved blocked-block set and the spawn-position search.
 */
public class SpawnValidator {
    private static final int MAX_SEARCH_RADIUS = 128;

    /**
     * This set is empty until the first resolve, so every block counts as safe until then. It is
     * replaced as a whole, never changed in place.
     */
    private static Set<Block> blockedBlockSet = new HashSet<>();

    /**
     * Resolve all entries in config into a concrete Set of blocked blocks.
     * Explicit block IDs are resolved directly. Tags are resolved against
     * the block registry to collect every member block. Must be called after
     * registries are fully loaded (SERVER_STARTED).
     */
    public static void resolveBlockedBlocks() {
        // A fresh set is built so that entries removed from the config disappear on reload.
        Set<Block> resolved = new HashSet<>();

        // Resolve explicit block IDs (e.g. "minecraft:bedrock")
        for (String blockId : SpawnFilterConfig.getBlockedBlocks()) {
            // A malformed ID throws here, which ends the resolve before the swap and keeps the
            // previous set.
            Identifier id = Identifier.parse(blockId);
            Block block = BuiltInRegistries.BLOCK.getValue(id);
            resolved.add(block);
        }

        // Resolve block tags (e.g. "minecraft:bamboo_plantable" or "#minecraft:bamboo_plantable")
        for (String tagStr : SpawnFilterConfig.getBlockedTags()) {
            // Strip leading '#' if present (common tag notation in JSON)
            String tagId = tagStr.startsWith("#") ? tagStr.substring(1) : tagStr;
            Identifier id = Identifier.parse(tagId);
            TagKey<Block> tagKey = TagKey.create(Registries.BLOCK, id);

            // Iterate the registry and collect every block that belongs to this tag
            for (Block block : BuiltInRegistries.BLOCK) {
                // Membership is tested on the default state, and it needs tags already bound,
                // which is why this runs after server start and after each reload.
                if (block.defaultBlockState().is(tagKey)) {
                    resolved.add(block);
                }
            }
        }

        blockedBlockSet = resolved;
        SpawnFilterMod.LOGGER.info("Resolved {} blocked blocks (including tag members)", resolved.size());
    }

    /**
     * Check if a specific block position is safe (not in the blocked set).
     */
    public static boolean isBlockSafe(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        // The match is by Block, so every state of a listed block is blocked.
        return !blockedBlockSet.contains(block);
    }

    /**
     * Check if a position is a valid spawn location:
     * solid ground below, two blocks without collision above.
     */
    public static boolean isValidSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.below();

        // Must not be standing on a blocked block
        if (!isBlockSafe(level, below)) {
            return false;
        }

        // Block below must be solid (face-sturdy on top)
        BlockState belowState = level.getBlockState(below);
        if (!belowState.isFaceSturdy(level, below, Direction.UP)) {
            return false;
        }

        // Two blocks of space for the player body at the feet level
        if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
            return false;
        }

        // Two blocks of space for the player body above their feet
        if (!level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Search outward ring by ring from the given position to find the nearest
     * valid spawn location. Returns null if nothing is found within the
     * maximum search radius.
     */
    public static BlockPos findSafeSpawn(ServerLevel level, BlockPos origin) {
        // Rings grow by Chebyshev distance, and the first hit in scan order wins, which is not
        // always the Euclidean nearest. The worst case scans 257 × 257 = 66,049 columns.
        for (int radius = 1; radius <= MAX_SEARCH_RADIUS; radius++) {
            // Scan the border ring at this radius
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Only check the outer ring
                    if (Math.abs(x) != radius && Math.abs(z) != radius) {
                        continue;
                    }

                    int worldX = origin.getX() + x;
                    int worldZ = origin.getZ() + z;

                    // Use heightmap to find the surface at this column
                    BlockPos surfacePos = level.getHeightmapPos(
                        Heightmap.Types.MOTION_BLOCKING,
                        new BlockPos(worldX, 0, worldZ)
                    );

                    if (isValidSpawnPosition(level, surfacePos)) {
                        return surfacePos;
                    }
                }
            }
        }

        return null;
    }
}
