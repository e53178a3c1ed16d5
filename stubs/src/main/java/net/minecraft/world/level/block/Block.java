/*
 * Stand-in for Minecraft's Block: one state per block, and a kind that stands for its shape.
 */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** SOLID: full collision, sturdy top. FLUID: no collision, blocks motion. PASSABLE: neither. */
    public enum Kind { SOLID, FLUID, PASSABLE }

    private final Kind kind;
    private final BlockState defaultState = new BlockState(this);

    public Block(Kind kind) {
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
