/*
 * Drives the pool rule editor through Game's simulated keys, clicks and typing, and checks each
 * change in the rule files under pools and in PoolConfigLoader. The tests cover opening and
 * closing with K, rule and item edits, tabs and scroll limits, the ZIP profile buttons, and the
 * messages the item and text dialogs show for bad input. Each test boots a new game, so every test
 * starts from the two sample rules.
 */
package com.example.structureloot.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.structureloot.Game;
import com.example.structureloot.config.PoolConfig;
import com.example.structureloot.config.PoolConfigLoader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rule editor at the host's GUI size 960×540: the panel spans 60,32 to 900,507. Rule rows start at y 78, 36 px
 * apart; item rows at y 136, 46 px apart, E at x 860 and X at x 882. The text dialog's field is at 400,270 and its
 * Confirm at 520,305; the item dialog's Save is at 540,350.
 */
class EditorTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach
    void start() throws Exception { game = new Game(dir); }

    /**
     * Index in the loader's list, which is the order the editor draws its rule rows in; select
     * clicks 10 px into that row, for example y 88 for row 0.
     */
    private static int row(String sourceFile) {
        return PoolConfigLoader.getAllRules().stream().map(r -> r.sourceFile).toList().indexOf(sourceFile);
    }

    private void select(String sourceFile) throws Exception { game.run("click 100 " + (88 + 36 * row(sourceFile))); }

    @Test
    void kOpensTheEditorInWorld() throws Exception {
        // In world there is no screen at first. J does nothing and K opens the editor; a second K
        // keeps that same instance instead of reopening it, and Escape closes it.
        assertNull(Game.screen());
        game.run("key J");
        assertNull(Game.screen());
        game.run("key K");
        SLIScreen editor = assertInstanceOf(SLIScreen.class, Game.screen());
        game.run("key K");
        assertSame(editor, Game.screen());
        game.run("key ESCAPE");
        assertNull(Game.screen());
    }

    @Test
    void ruleEditsAreSavedToTheRuleFile() throws Exception {
        game.run("key K");
        select("sample_stronghold.json");
        // Disable acts on the selected rule and is written to its file at once, with no separate
        // save.
        game.run("click 790 98");                                               // Disable
        assertTrue(game.read("pools/sample_stronghold.json").contains("\"enabled\": false"));

        // The typed id goes into the item dialog's focused item field, and Save keeps the other
        // fields at their defaults.
        game.run("click 300 460", "type minecraft:emerald", "click 540 350");   // + Add Item
        assertTrue(game.read("pools/sample_stronghold.json").contains("\"item\": \"minecraft:emerald\""));

        // Item rows start at y 136 and are 46 px tall, so y 156 is inside the first one; the
        // weight is written back as a float, 55.0.
        game.run("click 860 156");                                              // E on the first entry
        game.fill(349, 266, "55");
        game.run("click 540 350");
        assertTrue(game.read("pools/sample_stronghold.json").contains("\"weight\": 55.0"));
        // Reopening an entry whose weight is 0.04 and saving it untouched must pass the dialog's
        // checks and keep 0.04 in the file; the editor being back on screen shows the save was not
        // refused.
        game.run("click 860 156");
        game.fill(349, 266, "0.04");
        game.run("click 540 350", "click 860 156", "click 540 350");           // edit it again, unchanged
        assertInstanceOf(SLIScreen.class, Game.screen());
        assertTrue(game.read("pools/sample_stronghold.json").contains("\"weight\": 0.04"));

        // The first entry at this point is the sample's name_tag; the nether star and the added
        // emerald stay.
        game.run("click 882 156");                                              // X on the first entry
        String saved = game.read("pools/sample_stronghold.json");
        assertFalse(saved.contains("minecraft:name_tag"), saved);
        assertTrue(saved.contains("minecraft:nether_star"), saved);

        // The short path simple_dungeon becomes minecraft:chests/simple_dungeon, and the file name
        // replaces the colon and slash with underscores; the new rule is then selected.
        game.run("click 150 460", "type simple_dungeon", "click 520 305");      // + New Rule
        assertTrue(game.read("pools/minecraft_chests_simple_dungeon.json").contains("\"minecraft:chests/simple_dungeon\""));
        assertEquals(row("minecraft_chests_simple_dungeon.json"), ((SLIScreen) Game.screen()).selectedRule);
        game.run("click 300 460", "type minecraft:apple", "click 540 350");
        // Creating the same rule again keeps the existing file, apple included.
        game.run("click 150 460", "type simple_dungeon", "click 520 305");      // + New Rule for it again
        assertTrue(game.read("pools/minecraft_chests_simple_dungeon.json").contains("minecraft:apple"));

        select("sample_bastion.json");
        // Only the typed word decides: no keeps the file and YES deletes it, so upper case is
        // accepted too. The two rules left are the stronghold sample and the new dungeon rule.
        game.run("click 860 98", "type no", "click 520 305");                   // Delete, not confirmed
        assertTrue(Files.exists(game.config("pools/sample_bastion.json")));
        game.run("click 860 98", "type YES", "click 520 305");                  // Delete
        assertFalse(Files.exists(game.config("pools/sample_bastion.json")));
        assertEquals(2, PoolConfigLoader.getRuleCount());

        // A file written outside the editor counts only after Reload.
        game.write("pools/extra.json", "{\"target_loot_table\": \"minecraft:chests/extra\"}");
        game.run("click 100 490");                                              // Reload
        assertEquals(3, PoolConfigLoader.getRuleCount());
    }

    @Test
    void tabsDecideWhereItemsCanBeAddedAndScrollingStaysInRange() throws Exception {
        game.run("key K");
        SLIScreen editor = (SLIScreen) Game.screen();
        // Tab 1 is the raw JSON view, where + Add Item does nothing and the editor stays open.
        game.run("click 390 70");                                               // Raw JSON
        assertEquals(1, editor.activeTab);
        game.run("click 300 460");                                              // no + Add Item here
        assertSame(editor, Game.screen());
        game.run("click 480 70");
        assertEquals(2, editor.activeTab);
        // Back on the tab at 300,70, + Add Item opens the item dialog, and Escape returns to the
        // same editor.
        game.run("click 300 70", "click 300 460");
        assertInstanceOf(SLIItemDialogScreen.class, Game.screen());
        game.run("key ESCAPE");
        assertSame(editor, Game.screen());

        // Negative amounts scroll down. -5 asks for more than the list allows, so ruleScroll stops
        // at 1; a +0.5 step leaves it there, -9 over the item area stops itemScroll at 1, and +3
        // brings ruleScroll back to 0 and no lower.
        game.run("scroll 100 100 -5");
        assertEquals(1, editor.ruleScroll);
        game.run("scroll 100 100 0.5", "scroll 500 300 -9");
        assertEquals(1, editor.ruleScroll);
        assertEquals(1, editor.itemScroll);
        game.run("scroll 100 100 3");
        assertEquals(0, editor.ruleScroll);
    }

    @Test
    void zipButtonsExportAndImportAProfile() throws Exception {
        // Confirm with no typing takes the name the export dialog offers, myprofile.
        game.run("key K", "click 180 490", "click 520 305");                    // Export ZIP as "myprofile"
        assertTrue(Files.exists(game.config("exports/myprofile.zip")));
        Files.delete(game.config("pools/sample_bastion.json"));

        // Import writes the zip's files back into pools and reloads, which brings the deleted
        // bastion sample back.
        game.run("click 270 490", "type myprofile", "click 520 305");           // Import ZIP
        assertTrue(Files.exists(game.config("pools/sample_bastion.json")));
        assertEquals(2, PoolConfigLoader.getRuleCount());

        // A name with no zip behind it fails; the editor stays open and shows the error in its
        // status line, marked as not ok.
        game.run("click 270 490", "type nothing", "click 520 305");
        SLIScreen editor = (SLIScreen) Game.screen();
        assertTrue(editor.statusMsg.startsWith("Import failed: "), editor.statusMsg);
        assertFalse(editor.statusOk);
    }

    @Test
    void dialogsRefuseBadInputWithAMessage() throws Exception {
        game.run("key K");
        select("sample_stronghold.json");
        PoolConfig rule = PoolConfigLoader.getAllRules().get(row("sample_stronghold.json"));
        // Saving before typing anything hits the empty id check first.
        game.run("click 300 460", "click 540 350");
        assertEquals("Item ID cannot be empty.", Game.error());
        game.fill(480, 226, "diamond");
        game.run("click 540 350");
        assertEquals("Must include namespace, e.g.  minecraft:diamond  or  modid:item_name", Game.error());
        game.fill(480, 226, "minecraft:diamond");
        // Typing into a field clears the error shown.
        assertEquals("", Game.error());

        // Each case gives the field's x (349 weight, 443 min count and 537 max count, all at y
        // 266; 480 is the NBT field at y 304), the text, and the error Save must show, or null to
        // keep the value. Weight 100 is accepted as the inclusive top, min 2 is refused while max
        // is still below it, and max 2.5 fixes that.
        String[][] cases = {
                {"349", "abc", "Weight must be a number, e.g. 10.0"},
                {"349", "0", "Weight must be > 0 and ≤ 100"},
                {"349", "100.5", "Weight must be > 0 and ≤ 100"},
                {"349", "100", null},
                {"443", "x", "Min count must be a number, e.g. 1.0"},
                {"443", "0", "Min count must be > 0"},
                {"443", "2", "Max count must be ≥ min count (2)"},
                {"537", "?", "Max count must be a number, e.g. 3.0"},
                {"537", "2.5", null},
                {"480", "abc", "NBT must be an SNBT compound, e.g. {display:{Name:'\"Label\"'}}  Enable F3+H to copy NBT from item tooltips."},
        };
        for (String[] c : cases) {
            game.fill(Integer.parseInt(c[0]), c[0].equals("480") ? 304 : 266, c[1]);
            if (c[2] == null) continue;
            game.run("click 540 350");
            assertEquals(c[2], Game.error(), c[1]);
        }
        game.fill(480, 304, "{bad");
        game.run("click 540 350");
        assertTrue(Game.error().startsWith("Invalid NBT: "), Game.error());
        // Refused saves add nothing, so the rule still holds its two sample entries.
        assertEquals(2, rule.injectItems.size());

        // The first valid save keeps every value typed across the refused attempts: weight 100,
        // min 2, max 2.5 and the NBT text.
        game.fill(480, 304, "{Tier:2}");
        game.run("click 540 350");
        assertInstanceOf(SLIScreen.class, Game.screen());
        PoolConfig.ItemEntry added = rule.injectItems.get(2);
        assertEquals(100f, added.weight);
        assertEquals(2f, added.minCount);
        assertEquals(2.5f, added.maxCount);
        assertTrue(game.read("pools/sample_stronghold.json").contains("\"nbt\": \"{Tier:2}\""));

        // A blank name for a new rule is refused, and Escape leaves the rule count at the two
        // samples.
        game.run("click 150 460");                                              // + New Rule
        game.fill(400, 270, " ");
        game.run("key ENTER");
        assertEquals("Field cannot be empty.", Game.error());
        game.run("key ESCAPE");
        assertInstanceOf(SLIScreen.class, Game.screen());
        assertEquals(2, PoolConfigLoader.getRuleCount());
    }
}
