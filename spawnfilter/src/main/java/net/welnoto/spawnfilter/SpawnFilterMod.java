/*
 * Mod entry point: it logs startup, loads the config file, then registers the server lifecycle and
 * player join handlers.
 */
package net.welnoto.spawnfilter;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpawnFilterMod implements ModInitializer {
    public static final String MOD_ID = "spawnfilter";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("SpawnFilter Initialized!");
        SpawnFilterConfig.load();
        SpawnEventHandler.register();
    }
}
