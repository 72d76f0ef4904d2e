/*
 * Calls ChestConfigLoader.rollItems directly with Game.Scripted, so each int draw returns bound -
 * 1 and each float is scripted, which makes every result exact.
 */
package com.example.structureloot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.structureloot.Game;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RollTest {

    private static ChestConfig.ItemEntry entry(String item, float weight) {
        ChestConfig.ItemEntry e = new ChestConfig.ItemEntry();
        e.item = item;
        e.weight = weight;
        return e;
    }

    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(s -> s.getItem().toString()).toList();
    }

    @Test
    void guaranteedItemsComeFirstThenRollsBetweenMinAndMax() {
        ChestConfig cfg = new ChestConfig();
        cfg.guaranteedItems.add(entry("minecraft:torch", 10));
        cfg.randomItems.add(entry("minecraft:apple", 10));
        cfg.minRandomRolls = 2;
        cfg.maxRandomRolls = 4;
        Game.Scripted rand = new Game.Scripted();

        // Min 2 to max 4 asks for one int with bound 3, that is max - min + 1; it returns 2, so 2
        // + 2 = 4 apples follow the torch.
        List<ItemStack> items = ChestConfigLoader.rollItems(cfg, rand);
        assertEquals(List.of(3), rand.bounds);
        assertEquals(List.of("minecraft:torch", "minecraft:apple", "minecraft:apple", "minecraft:apple", "minecraft:apple"), ids(items));

        // With max below min no int is drawn and min rolls are used, giving the torch plus 2
        // apples.
        cfg.maxRandomRolls = 1;
        Game.Scripted fixed = new Game.Scripted();
        assertEquals(3, ChestConfigLoader.rollItems(cfg, fixed).size());
        assertEquals(List.of(), fixed.bounds);
    }

    @Test
    void aChestHoldsAtMost27Stacks() {
        ChestConfig cfg = new ChestConfig();
        for (int i = 0; i < 30; i++) cfg.guaranteedItems.add(entry("minecraft:torch", 10));
        // 30 guaranteed stacks are cut to the 27 a chest holds.
        assertEquals(27, ChestConfigLoader.rollItems(cfg, new Game.Scripted()).size());
    }

    @Test
    void eachRollPicksByWeight() {
        ChestConfig cfg = new ChestConfig();
        cfg.randomItems.add(entry("minecraft:diamond", 30));
        cfg.randomItems.add(entry("minecraft:emerald", 10));
        cfg.minRandomRolls = cfg.maxRandomRolls = 3;
        // each roll: one float to pick (x 40 total weight), one for the 100 % chance
        List<ItemStack> items = ChestConfigLoader.rollItems(cfg, new Game.Scripted(0.7f, 0f, 0.76f, 0f, 0.9999f, 0f));
        // The total weight is 40. 0.7 × 40 = 28 falls under the diamond's 30, while 0.76 × 40 =
        // 30.4 and 0.9999 × 40 = 39.996 both fall in the emerald's span from 30 to 40.
        assertEquals(List.of("minecraft:diamond", "minecraft:emerald", "minecraft:emerald"), ids(items));
    }
}
