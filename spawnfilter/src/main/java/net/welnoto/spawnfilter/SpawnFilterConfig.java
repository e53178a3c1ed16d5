/*
 * Reads the blocked block IDs and block tag IDs from spawnfilter.toml in the Fabric config
 * directory into two static string lists. If the file is missing, a commented default file is
 * written first. load() fills the lists, and the getters hand them to SpawnValidator, which turns
 * them into concrete blocks when the server starts or data packs reload.
 */
package net.welnoto.spawnfilter;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class SpawnFilterConfig {

    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("spawnfilter.toml");

    private static List<String> blockedBlocks = new ArrayList<>();
    private static List<String> blockedTags   = new ArrayList<>();

    public static void load() {
        if (!CONFIG_PATH.toFile().exists()) {
            createDefaultConfig();
        }

        // The sync builder reads the file directly on the calling thread.
        CommentedFileConfig config = CommentedFileConfig.builder(CONFIG_PATH).sync().build();
        config.load();

        // Keys are dotted paths into the [spawnfilter] table. When a key is absent, the same
        // defaults that createDefaultConfig writes are used instead.
        blockedBlocks = config.getOrElse(
            "spawnfilter.blocked_blocks",
            new ArrayList<>(Arrays.asList(
                "minecraft:water",
                "minecraft:lava",
                "minecraft:magma_block"
            ))
        );

        // Tag strings keep their leading '#' here, and SpawnValidator strips it before building
        // the tag key.
        blockedTags = config.getOrElse(
            "spawnfilter.blocked_tags",
            new ArrayList<>(Arrays.asList(
                "#minecraft:fire",
                "#minecraft:wool",
                "#c:fluids",
                "#minecraft:leaves"
            ))
        );

        config.close();

        SpawnFilterMod.LOGGER.info(
            "Loaded SpawnFilter config: {} blocked blocks, {} blocked tags",
            blockedBlocks.size(),
            blockedTags.size()
        );
    }

    private static void createDefaultConfig() {
        // A write failure is only logged, not rethrown, so load() still goes on to open the config
        // path.
        try {
            Files.createDirectories(CONFIG_PATH.getParent());

            String defaultConfig =
                "[spawnfilter]\n" +
                "# Individual blocks the player cannot spawn on\n" +
                "blocked_blocks = [\n" +
                "    \"minecraft:water\",\n" +
                "    \"minecraft:lava\",\n" +
                "    \"minecraft:magma_block\"\n" +
                "]\n\n" +
                "# Block tags whose member blocks the player cannot spawn on\n" +
                "# Use the # prefix convention to denote tags, mirroring Minecraft tag syntax\n" +
                "blocked_tags = [\n" +
                "    \"#minecraft:fire\",\n" +
                "    \"#minecraft:wool\",\n" +
                "    \"#c:fluids\",\n" +
                "    \"#minecraft:leaves\"\n" +
                "]\n";

            Files.writeString(CONFIG_PATH, defaultConfig);
        } catch (IOException e) {
            SpawnFilterMod.LOGGER.error("Failed to create default SpawnFilter config", e);
        }
    }

    /**
     * Each getter returns the stored list itself, not a copy; a later load() replaces the list
     * rather than changing it.
     */
    public static List<String> getBlockedBlocks() { return blockedBlocks; }
    public static List<String> getBlockedTags()   { return blockedTags; }
}
