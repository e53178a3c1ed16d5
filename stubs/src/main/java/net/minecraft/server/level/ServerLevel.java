/*
 * Stand-in for Minecraft's ServerLevel: the blocks that were set (air elsewhere) and, per column,
 * the MOTION_BLOCKING heightmap, kept up to date as blocks are set.
 */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel {
    private static final int MIN_Y = -64;
    private static final ResourceKey<ServerLevel> OVERWORLD =
        new ResourceKey<>(Identifier.parse("dimension"), Identifier.parse("overworld"));

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Per column (keyed at y = 0), the highest y whose block has collision or holds a fluid. */
    private final Map<BlockPos, Integer> tops = new HashMap<>();

    public ResourceKey<ServerLevel> dimension() {
        return OVERWORLD;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        int top = top(pos);
        if (blocksMotion(state) && pos.getY() > top) {
            tops.put(column(pos), pos.getY());
        } else if (!blocksMotion(state) && pos.getY() == top) {
            // The top block is gone: the next one down is the new top.
            int y = top - 1;
            while (y >= MIN_Y && !blocksMotion(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) {
                y--;
            }
            tops.put(column(pos), y);
        }
    }

    /** The first cell above the column's highest motion-blocking block; MIN_Y for an empty column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), top(pos) + 1, pos.getZ());
    }

    /** The y of the highest motion-blocking block in pos's column; below MIN_Y for an empty column. */
    private int top(BlockPos pos) {
        return tops.getOrDefault(column(pos), MIN_Y - 1);
    }

    private static BlockPos column(BlockPos pos) {
        return new BlockPos(pos.getX(), 0, pos.getZ());
    }

    private static boolean blocksMotion(BlockState state) {
        return state.getBlock().kind() != Block.Kind.PASSABLE;
    }
}
