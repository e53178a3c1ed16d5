/*
 * Loads two string lists from safespawn.toml in the Fabric config directory: block IDs and tag
 * names on which a player must not spawn. If the file is absent, load() first writes a commented
 * default file. The getters return empty lists until load() has run, so it must come before
 * anything reads them.
 */
package net.welnoto.safespawn;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class SafeSpawnConfig {

    /**
     * Resolved once, when the class is first used; both load() and createDefaultConfig() use this
     * same file.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("safespawn.toml");

    private static List<String> blockedBlocks = new ArrayList<>();
    private static List<String> blockedTags = new ArrayList<>();

    public static void load() {
        // Only a missing file is replaced, so a user's edited file is never overwritten.
        if (!CONFIG_PATH.toFile().exists()) {
            createDefaultConfig();
        }

        CommentedFileConfig config = CommentedFileConfig.builder(CONFIG_PATH).sync().build();
        config.load();

        // The dotted key reads blocked_blocks inside the [safespawn] table. If the key is absent,
        // these defaults match the written file, so a trimmed file behaves like a fresh one.
        blockedBlocks = config.getOrElse("safespawn.blocked_blocks", new ArrayList<>(Arrays.asList(
                "minecraft:water",
                "minecraft:lava",
                "minecraft:magma_block"
        )));

        // Entries keep their leading '#' here; the prefix is stripped only when tags are resolved
        // into blocks.
        blockedTags = config.getOrElse("safespawn.blocked_tags", new ArrayList<>(Arrays.asList(
                "#minecraft:fire",
                "#minecraft:wool",
                "#c:fluids",
                "#minecraft:leaves"
        )));

        // The lists are already held in the static fields, so the file handle can be released
        // before logging.
        config.close();
        SafeSpawnMod.LOGGER.info("Loaded SafeSpawn config: {} blocked blocks, {} blocked tags", blockedBlocks.size(), blockedTags.size());
    }

    private static void createDefaultConfig() {
        try {
            // Creates the config directory if needed, so that writeString does not fail on a first
            // run.
            Files.createDirectories(CONFIG_PATH.getParent());
            String content = """
                    [safespawn]
                    # Individual blocks the player cannot spawn on
                    blocked_blocks = [
                        "minecraft:water",
                        "minecraft:lava",
                        "minecraft:magma_block"
                    ]

                    # Block tags whose member blocks the player cannot spawn on
                    # Use the # prefix convention to denote tags, mirroring Minecraft tag syntax
                    blocked_tags = [
                        "#minecraft:fire",
                        "#minecraft:wool",
                        "#c:fluids",
                        "#minecraft:leaves"
                    ]
                    """;
            Files.writeString(CONFIG_PATH, content);
        } catch (IOException e) {
            // A write failure is only logged; load() still goes on to open the path.
            SafeSpawnMod.LOGGER.error("Failed to create default SafeSpawn config", e);
        }
    }

    /**
     * Both getters return the stored list itself, and load() replaces that reference on each call.
     */
    public static List<String> getBlockedBlocks() { return blockedBlocks; }
    public static List<String> getBlockedTags() { return blockedTags; }
}
