/*
 * Stand-in for Minecraft's LevelData: only its respawn data.
 */
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public interface LevelData {
    record RespawnData(ResourceKey<ServerLevel> dimension, BlockPos pos, float yaw, float pitch) {
        public static RespawnData of(ResourceKey<ServerLevel> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos, yaw, pitch);
        }
    }
}
