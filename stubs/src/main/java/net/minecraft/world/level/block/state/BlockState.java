/*
 * Stand-in for Minecraft's BlockState: tag membership, top face and collision by the block's kind.
 */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Membership in the tag contents currently bound. */
    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(block, tag);
    }

    public boolean isFaceSturdy(ServerLevel level, BlockPos pos, Direction direction) {
        return block.kind() == Block.Kind.SOLID;
    }

    public VoxelShape getCollisionShape(ServerLevel level, BlockPos pos) {
        return block.kind() == Block.Kind.SOLID ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }
}
