/*
 * Runs the spawn filter mod end to end on the stub server and checks what it does. The mod's main
 * entrypoints run once for the whole class, and each test then gets a fresh 7 by 7 stone floor and
 * server. Blocks count as blocked only after a server start or a successful data pack reload
 * resolves the config against the current tags. A first join on a blocked block moves the player
 * to the nearest valid column and forces the respawn point there. A saved mark stops this check
 * from running again after the player data is reloaded.
 */
package net.welnoto.spawnfilter;

import static net.minecraft.server.MinecraftServer.blockTag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the mod as the stand-in host loads it: entrypoints from fabric.mod.json, the mixin applied
 * by the agent, and the events fired by the server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpawnFilterTest {
    /**
     * The stub loader resolves this under a config folder in the working directory, so the file
     * persists between runs unless it is deleted.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("spawnfilter.toml");

    private ServerLevel level;
    private MinecraftServer server;

    @BeforeAll
    static void initializeMods() throws IOException {
        // With no file present, the mod's start has to write the default config, which the first
        // ordered test reads back.
        Files.deleteIfExists(CONFIG);
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
    }

    /** A stone floor at y = 63 from -3 to 3. */
    @BeforeEach
    void newWorld() {
        level = floor();
        server = new MinecraftServer(level);
    }

    /** The next test starts with the default config. */
    @AfterEach
    void defaultConfig() throws IOException {
        configure(null);
    }

    private static ServerLevel floor() {
        ServerLevel floor = new ServerLevel();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                floor.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        return floor;
    }

    /** Writes the config (deletes it for null) and loads it, as a start does. */
    private static void configure(String toml) throws IOException {
        if (toml == null) {
            Files.deleteIfExists(CONFIG);
        } else {
            Files.writeString(CONFIG, toml);
        }
        SpawnFilterConfig.load();
    }

    private void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    /**
     * Each call overwrites the floor block at 0,63,0, so only the latest block is tested; the
     * result is true when isBlockSafe rejects that block.
     */
    private boolean blocked(Block block) {
        set(0, 63, 0, block);
        return !SpawnValidator.isBlockSafe(level, new BlockPos(0, 63, 0));
    }

    /**
     * Feet go at y 64, one cell above the floor, and server.join fires every JOIN listener with a
     * new handler for the player.
     */
    private ServerPlayer join(ServerLevel in, double x, double z) {
        ServerPlayer player = new ServerPlayer(in, x, 64, z);
        server.join(player);
        return player;
    }

    /**
     * Comparing lists rather than single coordinates makes a failure show all three values at
     * once.
     */
    private static void assertAt(ServerPlayer player, double x, double y, double z) {
        assertEquals(List.of(x, y, z), List.of(player.getX(), player.getY(), player.getZ()));
    }

    @Test
    @Order(1)
    void startWritesTheDefaultConfigThenUsesTheEditedFile() throws IOException {
        assertTrue(Files.readString(CONFIG).contains("blocked_tags = ["));
        List<String> defaultTags = List.of("#minecraft:fire", "#minecraft:wool", "#c:fluids", "#minecraft:leaves");
        assertEquals(List.of("minecraft:water", "minecraft:lava", "minecraft:magma_block"), SpawnFilterConfig.getBlockedBlocks());
        assertEquals(defaultTags, SpawnFilterConfig.getBlockedTags());

        // The edited file sets only blocked_blocks, so the tags keep their defaults and the file
        // itself is left exactly as written.
        String edited = "[spawnfilter]\nblocked_blocks = [\"minecraft:stone\"]\n";
        configure(edited);
        assertEquals(List.of("minecraft:stone"), SpawnFilterConfig.getBlockedBlocks());
        assertEquals(defaultTags, SpawnFilterConfig.getBlockedTags());
        assertEquals(edited, Files.readString(CONFIG));
    }

    @Test
    void serverStartBlocksEachListedBlockAndEveryTagMember() throws IOException {
        // The wool entry has no leading #, yet white wool ends up blocked. Lava is not blocked
        // because blocked_blocks replaces the default list, and leaves are not blocked because
        // blocked_tags drops their tag.
        configure("[spawnfilter]\nblocked_blocks = [\"minecraft:magma_block\"]\nblocked_tags = [\"#minecraft:fire\", \"minecraft:wool\"]\n");
        // Loading a config that lists magma is not enough on its own; the block counts only once
        // server start resolves the list.
        assertFalse(blocked(Blocks.MAGMA_BLOCK));
        server.start();
        for (Block block : List.of(Blocks.MAGMA_BLOCK, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.WHITE_WOOL)) {
            assertTrue(blocked(block));
        }
        assertFalse(blocked(Blocks.LAVA));
        assertFalse(blocked(Blocks.OAK_LEAVES));
    }

    @Test
    void firstJoinOnABlockedBlockMovesToTheFirstValidColumnOfTheNearestRing() {
        server.start();
        set(0, 63, 0, Blocks.LAVA);
        // In ring 1 only -1,1 and 1,-1 are valid; -1,1 comes first in ring order.
        for (int[] xz : new int[][] {{-1, -1}, {-1, 0}, {0, -1}, {0, 1}, {1, 0}, {1, 1}}) {
            set(xz[0], 63, xz[1], Blocks.WATER);
        }
        ServerPlayer player = join(level, 0.5, 0.5);

        // Column -1,1 has its block centre at -0.5, 1.5, and the player's feet go at 64, one above
        // the floor; the respawn point is that same column at y 64.
        assertAt(player, -0.5, 64, 1.5);
        assertEquals(new BlockPos(-1, 64, 1), player.getRespawnConfig().respawnData().pos());
        assertTrue(player.getRespawnConfig().forced());
        assertTrue(((SpawnFilterPlayer) player).spawnfilter_hasSpawned());
    }

    @Test
    void firstJoinStaysPutOnAnUnblockedBlockOrWithNoValidColumnInRange() {
        server.start();
        // Stone is not blocked, so this player stays where they joined. In lavaOnly the single
        // lava block has no floor around it, so no column in range is valid.
        ServerPlayer onStone = join(level, 0.5, 0.5);

        ServerLevel lavaOnly = new ServerLevel();
        lavaOnly.setBlock(new BlockPos(0, 63, 0), Blocks.LAVA.defaultBlockState());
        ServerPlayer onLava = join(lavaOnly, 0.5, 0.5);

        for (ServerPlayer player : List.of(onStone, onLava)) {
            assertAt(player, 0.5, 64, 0.5);
            // Staying put sets no respawn point, but the player is still marked as checked.
            assertNull(player.getRespawnConfig());
            assertTrue(((SpawnFilterPlayer) player).spawnfilter_hasSpawned());
        }
    }

    @Test
    void theCheckedMarkSurvivesSaveAndLoad() {
        server.start();
        set(0, 63, 0, Blocks.LAVA);
        // Stone at 3,3 is not blocked, so this join only sets the checked mark.
        ServerPlayer checked = join(level, 3.5, 3.5);

        // The loaded player stands over lava at the origin but is not moved, because the saved
        // mark says they were already checked.
        ServerPlayer returning = server.loadPlayer(server.savePlayer(checked), 0.5, 64, 0.5);
        server.join(returning);
        assertAt(returning, 0.5, 64, 0.5);

        ServerPlayer savedWithoutTheKey = server.loadPlayer(Map.of(), 0.5, 64, 0.5);
        server.join(savedWithoutTheKey);
        // With no saved key the join counts as a first one. Every ring 1 column is stone, so the
        // first column in ring order, -1,-1, wins, giving -0.5, -0.5.
        assertAt(savedWithoutTheKey, -0.5, 64, -0.5);
    }

    @Test
    void onlyASuccessfulReloadResolvesAgain() throws IOException {
        server.start();
        // This rebinds the wool tag to stone alone and drops all other tags, but a resolve only
        // picks up the change when one runs.
        BuiltInRegistries.BLOCK.bindTags(Map.of(blockTag("minecraft:wool"), Set.of(Blocks.STONE)));

        // A failed reload keeps the set resolved at start, so white wool is still blocked under
        // the default #minecraft:wool.
        server.reloadResources(false);
        assertTrue(blocked(Blocks.WHITE_WOOL));
        assertFalse(blocked(Blocks.STONE));

        server.reloadResources(true);
        assertFalse(blocked(Blocks.WHITE_WOOL));
        assertTrue(blocked(Blocks.STONE));

        // A malformed id stops the resolve, and the previous set stays.
        configure("[spawnfilter]\nblocked_blocks = [\"minecraft:Lava\"]\nblocked_tags = []\n");
        // Identifier.parse rejects the upper case L, and its exception comes out of the reload
        // listener through reloadResources.
        assertThrows(IllegalArgumentException.class, () -> server.reloadResources(true));
        assertTrue(blocked(Blocks.STONE));
    }

    @Test
    void aCandidateNeedsUnblockedSturdyGroundAndTwoFreeCells() {
        server.start();
        assertTrue(validWith(63, Blocks.STONE));
        assertFalse(validWith(63, Blocks.MAGMA_BLOCK), "blocked ground");
        assertFalse(validWith(63, Blocks.SHORT_GRASS), "ground without a sturdy top");
        assertFalse(validWith(64, Blocks.STONE), "collision at the feet");
        assertFalse(validWith(65, Blocks.STONE), "collision at the head");
    }

    /** Whether 0,64,0 is a valid spawn position on the floor with the block set at 0,y,0. */
    private boolean validWith(int y, Block block) {
        // Building a fresh floor keeps a block placed by an earlier call from affecting this
        // check.
        level = floor();
        set(0, y, 0, block);
        return SpawnValidator.isValidSpawnPosition(level, new BlockPos(0, 64, 0));
    }
}
