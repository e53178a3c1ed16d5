/*
 * Stand-in for Minecraft's BuiltInRegistries: the block registry, whose default is air.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.parse("minecraft:air"));

    static {
        Blocks.bootstrap();
    }
}
