/*
 * Stand-in for Minecraft's Blocks: the vanilla blocks this project uses, registered by id.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers ten vanilla blocks, each with only a collision kind, whereas Minecraft's blocks carry
 * full properties like hardness and sound.
 */
public final class Blocks {
    public static final Block AIR = register("air", Block.Kind.PASSABLE);
    public static final Block STONE = register("stone", Block.Kind.SOLID);
    public static final Block WATER = register("water", Block.Kind.FLUID);
    public static final Block LAVA = register("lava", Block.Kind.FLUID);
    public static final Block MAGMA_BLOCK = register("magma_block", Block.Kind.SOLID);
    public static final Block FIRE = register("fire", Block.Kind.PASSABLE);
    public static final Block SOUL_FIRE = register("soul_fire", Block.Kind.PASSABLE);
    public static final Block WHITE_WOOL = register("white_wool", Block.Kind.SOLID);
    public static final Block OAK_LEAVES = register("oak_leaves", Block.Kind.SOLID);
    public static final Block SHORT_GRASS = register("short_grass", Block.Kind.PASSABLE);

    private static Block register(String path, Block.Kind kind) {
        return BuiltInRegistries.BLOCK.register(Identifier.parse(path), new Block(kind));
    }

    /** Loads this class, which registers the blocks. */
    public static void bootstrap() {
    }
}
