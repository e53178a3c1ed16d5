/*
 * Stand-in for Minecraft's ServerPlayer: position, respawn point and the save data hooks that
 * mixins inject into.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerPlayer {
    private final ServerLevel level;
    private double x;
    private double y;
    private double z;
    private RespawnConfig respawnConfig;

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }

    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        this.level = level;
        teleportTo(x, y, z);
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public void setRespawnPosition(RespawnConfig respawnConfig, boolean sendMessage) {
        this.respawnConfig = respawnConfig;
    }

    public void addAdditionalSaveData(ValueOutput output) {
        // The stand-in player saves nothing of its own; mixins add their data here.
    }

    public void readAdditionalSaveData(ValueInput input) {
        // The stand-in player reads nothing of its own; mixins read their data here.
    }
}
