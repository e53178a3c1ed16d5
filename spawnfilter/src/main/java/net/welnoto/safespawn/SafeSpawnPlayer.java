package net.welnoto.safespawn;

/**
 * Duck interface injected into the server player by ServerPlayerEntityMixin.
 */
public interface SafeSpawnPlayer {
    /**
     * True once the join handler has run for this player; kept in the player's NBT.
     */
    boolean safespawn_hasSpawned();
    void safespawn_setHasSpawned(boolean value);
}
