/*
 * Tests how loot is injected. The first test runs a whole Game in a temporary directory: it writes
 * pool JSON files, reloads them by command and rolls a table. The other tests call
 * SLIGlobalLootModifier.buildStack directly and supply the random rolls through Game.Scripted.
 * Each of those tests passes the chance roll first and, where one is needed, the count roll
 * second. A null stack means nothing is injected.
 */
package com.example.structureloot.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.structureloot.Game;

import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootTest {

    private static ItemStack build(String id, float weight, float min, float max, String nbt, Float... rolls) {
        return SLIGlobalLootModifier.buildStack(id, weight, min, max, nbt, new Game.Scripted(rolls), "test");
    }

    @Test
    void injectsEachEntryOfAnEnabledRuleIntoItsTable(@TempDir Path dir) throws Exception {
        Game game = new Game(dir);
        game.write("pools/gold.json", """
                {"target_loot_table": "minecraft:chests/simple_dungeon", "inject_items": [
                  {"item": "minecraft:gold_ingot", "weight": 100, "min_count": 2, "max_count": 2, "nbt": "{Tier:3}"},
                  {"item": "minecraft:apple", "weight": 100}]}""");
        game.write("pools/off.json", """
                {"target_loot_table": "minecraft:chests/simple_dungeon", "enabled": false,
                 "inject_items": [{"item": "minecraft:diamond", "weight": 100}]}""");
        game.run("/structureloot reload");

        String loot = game.run("loot minecraft:chests/simple_dungeon");
        // There are only two stacks because the disabled pool's diamond is left out and both
        // weight-100 entries are always injected.
        assertTrue(loot.contains("Loot of minecraft:chests/simple_dungeon: 2 stack(s)"), loot);
        assertTrue(loot.contains("2 x minecraft:gold_ingot {Tier:3}"), loot);
        assertTrue(loot.contains("1 x minecraft:apple"), loot);
        // A table that no pool targets gets no stacks.
        assertTrue(game.run("loot minecraft:chests/other").contains("0 stack(s)"));
    }

    @Test
    void weightIsAPercentChanceClampedTo0To100() {
        // A weight of 25 passes on a roll of 0.25 and fails on 0.26, so an entry is kept when the
        // roll is at most weight/100.
        assertNotNull(build("minecraft:diamond", 25, 1, 1, "", 0.25f));
        assertNull(build("minecraft:diamond", 25, 1, 1, "", 0.26f));
        // A weight above 100 acts as 100 and a weight below 0 acts as 0, so even a roll of 0.999
        // passes and even 0.001 fails.
        assertNotNull(build("minecraft:diamond", 150, 1, 1, "", 0.999f));
        assertNull(build("minecraft:diamond", -5, 1, 1, "", 0.001f));
    }

    @Test
    void countIsRolledInRangeTruncatedAndAtLeastOne() {
        assertEquals(3, build("minecraft:diamond", 100, 1, 3, "", 0f, 0.99f).getCount());
        assertEquals(2, build("minecraft:diamond", 100, 1, 3, "", 0f, 0.5f).getCount());
        assertEquals(1, build("minecraft:diamond", 100, 1, 3, "", 0f, 0f).getCount());
        // A fixed count of 2.7 is truncated to 2, and a range of 0 to 0 is raised to the minimum
        // count of 1.
        assertEquals(2, build("minecraft:diamond", 100, 2.7f, 2.7f, "", 0f).getCount());
        assertEquals(1, build("minecraft:diamond", 100, 0, 0, "", 0f).getCount());
    }

    @Test
    void nbtIsAppliedOrDroppedWhileTheItemStays() {
        ItemStack named = build("minecraft:diamond", 100, 1, 1, "{display:{Name:'\"Gem\"'}}", 0f);
        assertTrue(named.getTag().toString().contains("Gem"));
        // The truncated "{display:" cannot be parsed as SNBT, yet the stack is still returned,
        // only without a tag.
        ItemStack plain = build("minecraft:diamond", 100, 1, 1, "{display:", 0f);
        assertNotNull(plain);
        assertNull(plain.getTag());
    }

    @Test
    void malformedUnknownAndBlankIdsGiveNothingAndCaseIsIgnored() {
        // Ids that cannot be parsed, that name no registered item, or that are blank or null all
        // give null.
        assertNull(build("Bad Id!", 100, 1, 1, "", 0f));
        assertNull(build("minecraft:no_such_item", 100, 1, 1, "", 0f));
        assertNull(build("  ", 100, 1, 1, "", 0f));
        assertNull(build(null, 100, 1, 1, "", 0f));
        // Surrounding spaces and upper-case letters are accepted, so " Minecraft:CHEST " resolves
        // to Items.f_42009_.
        assertEquals(Items.f_42009_, build(" Minecraft:CHEST ", 100, 1, 1, "", 0f).getItem());
        assertNotNull(SLIGlobalLootModifier.validateItemId("MINECRAFT:Chest"));
    }
}
