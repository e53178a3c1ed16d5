/*
 * Stand-in for Minecraft's ResourceKey: an id within a registry, or a dimension's id.
 */
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
}
