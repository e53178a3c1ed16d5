/*
 * Adds a boolean to the class_3222 player and exposes it through SafeSpawnPlayer so that
 * SpawnEventHandler can test and set it. Two injections write and read the flag under the same NBT
 * key, so the value survives across sessions.
 */
package net.welnoto.safespawn.mixin;

import net.welnoto.safespawn.SafeSpawnPlayer;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Implements the SafeSpawnPlayer duck interface and persists its flag in the player's NBT.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin implements SafeSpawnPlayer {

    /**
     * The default false makes new players go through the spawn check.
     */
    @Unique
    private boolean safespawn_hasSpawned = false;

    @Override
    public boolean safespawn_hasSpawned() {
        return this.safespawn_hasSpawned;
    }

    @Override
    public void safespawn_setHasSpawned(boolean value) {
        this.safespawn_hasSpawned = value;
    }

    @Inject(method = "method_5652(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void safespawn_writeNbt(class_2487 nbt, CallbackInfo ci) {
        // This key must match the one read in safespawn_readNbt.
        nbt.method_10556("safespawn:hasSpawned", this.safespawn_hasSpawned);
    }

    @Inject(method = "method_5749(Lnet/minecraft/class_2487;)V", at = @At("TAIL"))
    private void safespawn_readNbt(class_2487 nbt, CallbackInfo ci) {
        // NBT without this key, such as player data saved before the mod was added, reads as
        // false, so that player is checked on their next join.
        this.safespawn_hasSpawned = nbt.method_10577("safespawn:hasSpawned").orElse(false);
    }
}
