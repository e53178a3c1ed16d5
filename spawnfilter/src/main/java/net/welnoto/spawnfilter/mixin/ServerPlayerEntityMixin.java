/*
 * Adds a per-player boolean flag to ServerPlayer, exposed through the SpawnFilterPlayer accessors,
 * and persists it in the player's save data. The save hook writes it after the player's own
 * fields, and the load hook reads it back, giving false when the key is absent.
 */
package net.welnoto.spawnfilter.mixin;

import net.welnoto.spawnfilter.SpawnFilterPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityMixin implements SpawnFilterPlayer {

    /**
     * Starts false, so a player whose data holds no flag counts as not yet spawned.
     */
    @Unique
    private boolean spawnfilter_hasSpawned = false;

    @Override
    public boolean spawnfilter_hasSpawned() {
        return spawnfilter_hasSpawned;
    }

    @Override
    public void spawnfilter_setHasSpawned(boolean value) {
        this.spawnfilter_hasSpawned = value;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void spawnfilter_writeNbt(ValueOutput output, CallbackInfo ci) {
        // This key must match the one read below exactly, or the flag reloads as false.
        output.putBoolean("spawnfilter:hasSpawned", spawnfilter_hasSpawned);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void spawnfilter_readNbt(ValueInput input, CallbackInfo ci) {
        this.spawnfilter_hasSpawned = input.getBooleanOr("spawnfilter:hasSpawned", false);
    }
}
