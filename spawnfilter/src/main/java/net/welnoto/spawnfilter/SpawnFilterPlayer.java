package net.welnoto.spawnfilter;

/**
 * Implemented by the ServerPlayerEntityMixin to give each server player
 * an independent boolean saved with its own data.
 *
 * The flag tells whether the one-time first-spawn check has already run
 * for this player.
 */
public interface SpawnFilterPlayer {
    /**
     * Once this returns true, the join check returns early on every later join.
     */
    boolean spawnfilter_hasSpawned();
    void spawnfilter_setHasSpawned(boolean value);
}
