/*
 * Drives the chest manager through Game's simulated keys, clicks and typing at fixed screen
 * coordinates, then checks the result in ChestConfigLoader and in the files under chests. Each
 * test boots a new game and opens the manager first, so row positions come from the two sample
 * configs plus whatever the test adds.
 */
package com.example.structureloot.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.structureloot.Game;
import com.example.structureloot.config.ChestConfig;
import com.example.structureloot.config.ChestConfigLoader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The chest manager at the host's GUI size 960×540: config rows start at y 78, 38 px apart, their GET pill at
 * x 255. Item rows start at y 116 under the guaranteed header, 26 px apart, with 16 px before the random pool;
 * E at x 860 and X at x 882. The item dialog's fields: item 480,226; weight or min 349,266; next 443,266.
 */
class ChestManagerTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach
    void start() throws Exception {
        game = new Game(dir);
        // K opens the rule editor, and this button swaps it for the chest manager.
        game.run("key K", "click 350 490");                                    // ⬜ Chests
    }

    /**
     * Index in the loader's list, which is the order the manager draws its rows in; an unknown
     * name gives -1, and so a click above the list.
     */
    private static int row(String name) {
        return ChestConfigLoader.getAll().stream().map(c -> c.configName).toList().indexOf(name);
    }

    @Test
    void configEditsAreSavedToTheConfigFile() throws Exception {
        assertInstanceOf(SLIChestScreen.class, Game.screen());
        // Confirm is pressed without typing, so the new config takes the name the dialog already
        // holds, my_chest, and becomes the selected row.
        game.run("click 150 459", "click 520 305");                             // + New Config "my_chest"
        assertTrue(Files.exists(game.config("chests/my_chest.json")));
        assertEquals(row("my_chest"), ((SLIChestScreen) Game.screen()).selected);

        game.run("click 300 70");                                               // Edit Config
        game.fill(480, 233, "Loot Box");
        game.fill(480, 269, "Shiny things");
        game.fill(340, 305, "2");
        game.fill(436, 305, "4");
        game.run("click 550 343");
        // Later item checks read through this same object, so they rely on item edits changing the
        // loaded config in place.
        ChestConfig saved = ChestConfigLoader.get("my_chest");
        assertEquals("Loot Box", saved.displayName);
        assertTrue(game.read("chests/my_chest.json").contains("\"description\": \"Shiny things\""));
        assertTrue(game.read("chests/my_chest.json").contains("\"max_random_rolls\": 4"));

        game.run("click 320 459", "type minecraft:torch", "click 540 350");     // + Guaranteed
        game.run("click 420 459", "type minecraft:emerald", "click 540 350");   // + Random
        assertEquals("minecraft:torch", saved.guaranteedItems.get(0).item);
        // The torch is the only guaranteed row, at y 116 to 142; the 16 px gap puts the first
        // random row, the template diamond, at 158 to 184, and the emerald is appended after it at
        // index 1.
        assertEquals("minecraft:emerald", saved.randomItems.get(1).item);

        // y 126 is inside the torch row; for a guaranteed item the field at 443,266 is the max
        // count, saved as 5.0.
        game.run("click 860 126");                                              // E on the torch
        game.fill(443, 266, "5");
        game.run("click 540 350");
        game.run("click 882 168");                                              // X on the diamond
        String file = game.read("chests/my_chest.json");
        assertTrue(file.contains("\"max_count\": 5.0"), file);
        assertFalse(file.contains("minecraft:diamond"), file);
        assertTrue(file.contains("minecraft:emerald"), file);
        // Creating a taken name leaves the file exactly as it was.
        game.run("click 150 459", "click 520 305");                             // + New Config "my_chest" again
        assertEquals(file, game.read("chests/my_chest.json"));

        // Deletion goes through only once yes is typed, and the count falls back to the two
        // samples.
        game.run("click 390 70", "type yes", "click 520 305");                  // Delete
        assertFalse(Files.exists(game.config("chests/my_chest.json")));
        assertEquals(2, ChestConfigLoader.getCount());

        game.write("chests/extra.json", "{}");
        game.run("click 710 490");                                              // Reload
        assertEquals(3, ChestConfigLoader.getCount());
        game.run("click 790 490");                                              // Back
        assertInstanceOf(SLIScreen.class, Game.screen());
    }

    @Test
    void aChestAskedForInTheManagerReachesThePlayer() throws Exception {
        // Rows start at y 78 and are 38 px tall, so 97 + 38 × row lands on the GET pill line of
        // that row (y 97 for row 0), which gives the chest to Dev at once.
        String pill = game.run("click 255 " + (97 + 38 * row("sample_mythic_chest")));
        assertTrue(pill.contains("Dev received 1 x minecraft:chest "), pill);
        assertTrue(pill.contains("Given Mythic Chest to Dev!"), pill);

        // y 88 is 10 px into the row, which only selects it; Get Chest then gives the selected
        // config.
        game.run("click 100 " + (88 + 38 * row("sample_starter_chest")));
        String button = game.run("click 320 490");                              // ⬜ Get Chest
        assertTrue(button.contains("Given Starter Kit to Dev!"), button);
    }

    @Test
    void configDialogRefusesBadValuesAndKeepsTheConfig() throws Exception {
        game.run("click 100 " + (88 + 38 * row("sample_starter_chest")), "click 300 70");
        // Each case gives a field's x and y, the text and the error ENTER must show, or null to
        // leave the value in place. Order matters: Kit makes the name valid so the later errors
        // concern rolls, and min 3 set before max 2 gives the (3) message. A single space counts
        // as an empty name.
        String[][] cases = {
                {"480", "233", " ", "Display name cannot be empty."},
                {"480", "233", "Kit", null},
                {"340", "305", "x", "Min rolls must be a whole number."},
                {"340", "305", "0", "Min rolls must be ≥ 1"},
                {"436", "305", "", "Max rolls must be a whole number."},
                {"340", "305", "3", null},
                {"436", "305", "2", "Max rolls must be ≥ min rolls (3)"},
        };
        for (String[] c : cases) {
            game.fill(Integer.parseInt(c[0]), Integer.parseInt(c[1]), c[2]);
            if (c[3] == null) continue;
            game.run("key ENTER");
            assertEquals(c[3], Game.error(), c[2]);
        }
        // Escape after only refused submits, so neither the typed name nor the rolls reach the
        // config.
        game.run("key ESCAPE");
        assertInstanceOf(SLIChestScreen.class, Game.screen());
        assertEquals("Starter Kit", ChestConfigLoader.get("sample_starter_chest").displayName);
        assertEquals(5, ChestConfigLoader.get("sample_starter_chest").maxRandomRolls);
    }
}
