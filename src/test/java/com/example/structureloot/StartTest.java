/*
 * Boots the mod through Game in a fresh temporary game dir for each test and checks what a start
 * leaves behind: the config folders and sample files, both loaders filled from the samples, the
 * startup count line and the registered loot modifier. It also checks that a second start never
 * overwrites an edited sample, and that a dedicated server takes console commands.
 */
package com.example.structureloot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.structureloot.config.ChestConfigLoader;
import com.example.structureloot.config.PoolConfigLoader;
import com.example.structureloot.event.SLIGlobalLootModifier;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void startCreatesFoldersWritesSamplesLoadsBothAndLogsTheCounts(@TempDir Path dir) throws Exception {
        // The count line goes to System.out rather than to Game's own stream, so it is caught
        // here; the finally puts the real console back even if the start throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(log, true));
        Game game;
        try {
            game = new Game(dir);
        } finally {
            System.setOut(console);
        }
        for (String folder : new String[] {"pools", "exports", "chests"})
            assertTrue(Files.isDirectory(game.config(folder)), folder);
        for (String sample : new String[] {"pools/sample_stronghold.json", "pools/sample_bastion.json",
                "pools/README.txt", "chests/sample_mythic_chest.json", "chests/sample_starter_chest.json"})
            assertTrue(Files.isRegularFile(game.config(sample)), sample);
        // Two of each come from the two JSON samples in each folder; README.txt does not count as
        // a rule.
        assertEquals(2, PoolConfigLoader.getRuleCount());
        assertEquals(2, ChestConfigLoader.getCount());
        assertTrue(log.toString().contains("[SLI] Pool rules: 2  |  Chest configs: 2"), log.toString());
        assertInstanceOf(SLIGlobalLootModifier.class, game.host.lootModifiers.get(0));
    }

    @Test
    void samplesAreWrittenOnlyWhenAbsent(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.write("pools/sample_bastion.json", "{\"target_loot_table\": \"minecraft:chests/edited\"}");
        Files.delete(game.config("chests/sample_starter_chest.json"));

        // A second start on the same dir must keep the edited bastion sample byte for byte and
        // write the deleted chest sample again.
        new Game(dir);
        assertEquals("{\"target_loot_table\": \"minecraft:chests/edited\"}", game.read("pools/sample_bastion.json"));
        assertTrue(Files.exists(game.config("chests/sample_starter_chest.json")));
    }

    @Test
    void dedicatedServerRunsConsoleCommands(@TempDir Path dir) throws Exception {
        Game server = new Game(dir, Dist.DEDICATED_SERVER);
        // The server console takes the command both with and without a leading slash.
        assertTrue(server.run("structureloot list").contains("2 pool rule(s):"));
        assertTrue(server.run("/structureloot chest list").contains("2 chest config(s):"));
    }
}
