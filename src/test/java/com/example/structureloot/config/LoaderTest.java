/*
 * Writes rule and chest files straight into the config folders, reloads the static loaders and
 * checks how each entry is parsed: trimmed and lowercased ids, default and clamped numbers,
 * dropped entries, and whole files skipped when broken, untargeted or mistyped.
 */
package com.example.structureloot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.structureloot.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoaderTest {

    @Test
    void poolEntriesGetDefaultsAndClampsAndBadFilesAreSkipped(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        // In these cases the diamond has no max, so max takes its min of 3 and weight the default
        // 10. The apple's max of 0.5 is raised to its min of 2, and the bread's zero weight and
        // min are lifted to 0.01. The entry with no item and the bare string are dropped, which
        // leaves 3.
        game.write("pools/rules.json", """
                {"target_loot_table": " minecraft:chests/igloo_chest ", "enabled": false, "inject_items": [
                  {"item": " Minecraft:Diamond ", "min_count": 3, "conditions": [{"condition": "minecraft:killed_by_player"}]},
                  {"item": "minecraft:apple", "min_count": 2, "max_count": 0.5},
                  {"item": "minecraft:bread", "weight": 0, "min_count": 0},
                  {"weight": 5}, "minecraft:stick"]}""");
        game.write("pools/broken.json", "{ \"target_loot_table\": ");
        game.write("pools/untargeted.json", "{\"inject_items\": []}");
        game.write("pools/mistyped.json", "{\"target_loot_table\": \"minecraft:chests/x\", \"inject_items\": [{\"item\": \"minecraft:stone\", \"weight\": \"abc\"}]}");
        PoolConfigLoader.loadAll();

        // That is the two samples plus rules.json; the broken, untargeted and mistyped files are
        // each skipped whole, even the one where only a single value has the wrong type.
        assertEquals(3, PoolConfigLoader.getRuleCount());
        PoolConfig rule = PoolConfigLoader.getAllRules().stream()
                .filter(r -> r.sourceFile.equals("rules.json")).findFirst().orElseThrow();
        assertEquals("minecraft:chests/igloo_chest", rule.targetLootTable);
        assertFalse(rule.enabled);
        List<PoolConfig.ItemEntry> items = rule.injectItems;
        assertEquals(3, items.size());
        assertEntry(items.get(0), "minecraft:diamond", 10f, 3f, 3f);
        assertEntry(items.get(1), "minecraft:apple", 10f, 2f, 2f);
        assertEntry(items.get(2), "minecraft:bread", 0.01f, 0.01f, 0.01f);
        // Conditions come through a load and a save back to the file unchanged.
        PoolConfigLoader.saveRule(rule);
        assertTrue(game.read("pools/rules.json").contains("\"condition\": \"minecraft:killed_by_player\""));
    }

    @Test
    void chestEntriesGetDefaultsAndClampsAndRollsAreKeptAsGiven(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.write("chests/plain.json", """
                {"guaranteed_items": [{"item": "minecraft:torch", "min_count": 4, "max_count": 2}],
                 "random_items": [{"item": "minecraft:apple", "weight": -1, "nbt": "{A:1}"}, {"count": 1}]}""");
        game.write("chests/odd.json", "{\"min_random_rolls\": 5, \"max_random_rolls\": 2}");
        game.write("chests/broken.json", "{ \"display_name\": ");
        game.write("chests/mistyped.json", "{\"min_random_rolls\": \"many\"}");
        ChestConfigLoader.loadAll();

        // The two samples plus plain and odd; broken and mistyped are skipped.
        assertEquals(4, ChestConfigLoader.getCount());
        ChestConfig plain = ChestConfigLoader.get("plain");
        // With no display name, the config name from the file name is used, and the rolls default
        // to 3 and 6.
        assertEquals("plain", plain.displayName);
        assertEquals("", plain.description);
        assertEquals(3, plain.minRandomRolls);
        assertEquals(6, plain.maxRandomRolls);
        ChestConfig.ItemEntry torch = plain.guaranteedItems.get(0);
        // A max below its min is raised to the min, as for pool entries, and a missing nbt becomes
        // the empty string.
        assertEquals(4f, torch.minCount);
        assertEquals(4f, torch.maxCount);
        assertEquals("", torch.nbt);
        // The entry without an item is dropped, and the negative weight is lifted to 0.01.
        assertEquals(1, plain.randomItems.size());
        assertEquals(0.01f, plain.randomItems.get(0).weight);
        assertEquals("{A:1}", plain.randomItems.get(0).nbt);
        // Rolls are kept as written even when min is above max.
        assertEquals(5, ChestConfigLoader.get("odd").minRandomRolls);
        assertEquals(2, ChestConfigLoader.get("odd").maxRandomRolls);
    }

    private static void assertEntry(PoolConfig.ItemEntry e, String item, float weight, float min, float max) {
        assertEquals(item, e.item);
        assertEquals(weight, e.weight);
        assertEquals(min, e.minCount);
        assertEquals(max, e.maxCount);
    }
}
