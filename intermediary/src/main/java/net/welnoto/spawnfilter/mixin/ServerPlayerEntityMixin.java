package net.welnoto.spawnfilter.mixin;

import net.welnoto.spawnfilter.SpawnFilterPlayer;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects a per-player boolean into the server player that tracks whether
 * SpawnEventHandler has already performed its one-time first-spawn check on
 * this player.
 *
 * The field is saved with the player's data so the check survives server
 * restarts.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin implements SpawnFilterPlayer {

    @Unique
    private boolean spawnfilter_hasSpawned = false;

    @Override
    public boolean spawnfilter_hasSpawned() {
        return spawnfilter_hasSpawned;
    }

    @Override
    public void spawnfilter_setHasSpawned(boolean value) {
        spawnfilter_hasSpawned = value;
    }

    /**
     * Injected at TAIL, so the flag is added after the player's own data is written.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void spawnfilter_writeNbt(class_11372 view, CallbackInfo ci) {
        // This key must match the one read in spawnfilter_readNbt, or the flag is lost on reload.
        view.method_71472("spawnfilter:hasSpawned", spawnfilter_hasSpawned);
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void spawnfilter_readNbt(class_11368 view, CallbackInfo ci) {
        // Default false so brand-new players always go through the check
        spawnfilter_hasSpawned = view.method_71433("spawnfilter:hasSpawned", false);
    }
}
