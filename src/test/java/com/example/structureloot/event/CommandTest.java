/*
 * Runs structureloot commands through Game as the client player Dev and checks the printed text,
 * the files under pools, chests and exports, and the loaders. It covers the rule commands (list,
 * reload, info, create, export, import, validate and debug), the chest subcommands, tab
 * suggestions, giving a rolled chest, and the permission level each command needs.
 */
package com.example.structureloot.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.structureloot.Game;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    @TempDir Path dir;
    Game game;

    @BeforeEach
    void start() throws Exception { game = new Game(dir); }

    @Test
    void reloadListAndInfoWithTableSuggestions() throws Exception {
        String list = game.run("/structureloot list");
        assertTrue(list.contains("[SLI] 2 pool rule(s):"), list);
        // Each line holds the on or off flag, the target table, the item count and the source
        // file.
        assertTrue(list.contains("[ON ] minecraft:chests/stronghold_library » 2 item(s) (sample_stronghold.json)"), list);

        // The new disabled rule shows only after reload, marked [OFF].
        game.write("pools/dungeon.json", "{\"target_loot_table\": \"minecraft:chests/simple_dungeon\", \"enabled\": false}");
        assertTrue(game.run("/structureloot reload").contains("Pool rules reloaded. 3 rule(s) active."));
        assertTrue(game.run("/structureloot list").contains("[OFF] minecraft:chests/simple_dungeon » 0 item(s)"));

        String info = game.run("/structureloot info minecraft:chests/simple_dungeon");
        assertTrue(info.contains("1 rule(s) for minecraft:chests/simple_dungeon:"), info);
        assertTrue(info.contains("dungeon.json » 0 items  [disabled]"), info);
        // tab prints one suggestion per line with a two-space indent; sorting fixes the order, and
        // both tables that start with the prefix appear.
        assertEquals("  minecraft:chests/simple_dungeon\n  minecraft:chests/stronghold_library\n",
                game.run("tab /structureloot info minecraft:chests/s").lines().sorted().map(l -> l + "\n").reduce("", String::concat));
        assertTrue(game.run("/structureloot info minecraft:chests/none").contains("No rules target: minecraft:chests/none"));
        // A table id that contains a space is rejected as invalid.
        assertTrue(game.run("/structureloot info Bad Table").contains("Invalid table id: Bad Table"));
    }

    @Test
    void createWritesATemplateRuleThatIsActiveAtOnce() throws Exception {
        // The file name is the table id with the colon and slash replaced by underscores; the
        // template rule holds one item, is enabled, and info finds it without a reload.
        String created = game.run("/structureloot create minecraft:chests/simple_dungeon");
        assertTrue(created.contains("Created minecraft_chests_simple_dungeon.json."), created);
        assertTrue(game.read("pools/minecraft_chests_simple_dungeon.json").contains("\"target_loot_table\": \"minecraft:chests/simple_dungeon\""));
        assertTrue(game.run("/structureloot info minecraft:chests/simple_dungeon").contains("» 1 items  [enabled]"));
        assertTrue(game.run("/structureloot create minecraft:chests/simple_dungeon")
                .contains("File already exists: minecraft_chests_simple_dungeon.json"));
        assertTrue(game.run("/structureloot create Not Valid").contains("Invalid table id: Not Valid"));
    }

    @Test
    void exportThenImportAProfile() throws Exception {
        // There are two files because the export takes only *.json from pools, so README.txt stays
        // out.
        assertTrue(game.run("/structureloot export backup").contains("Exported 2 file(s) to: "));
        try (ZipFile zip = new ZipFile(game.config("exports/backup.zip").toFile())) {
            assertEquals(2, zip.size());
        }
        String original = game.read("pools/sample_bastion.json");
        Files.delete(game.config("pools/sample_bastion.json"));
        game.run("/structureloot reload");

        // Import restores the deleted file byte for byte and reloads the rules.
        assertTrue(game.run("/structureloot import backup").contains("Imported 2 file(s). Rules reloaded (2 total)."));
        assertEquals(original, game.read("pools/sample_bastion.json"));
        assertTrue(game.run("/structureloot import missing").contains("Import failed: "));
    }

    @Test
    void validateChecksEveryPoolAndChestItem() throws Exception {
        // These 15 ids come from the sample pool and chest entries.
        assertTrue(game.run("/structureloot validate").contains("All 15 item IDs validated successfully."));
        game.write("pools/typo.json", "{\"target_loot_table\": \"minecraft:chests/x\", \"enabled\": false, \"inject_items\": [{\"item\": \"minecraft:diamnod\"}]}");
        game.write("chests/typo.json", "{\"random_items\": [{\"item\": \"minecraft:emrald\"}]}");
        game.run("/structureloot reload", "/structureloot chest reload");
        String report = game.run("/structureloot validate");
        // 17 is 15 plus one entry from each typo file; the pool rule is disabled yet still
        // checked.
        assertTrue(report.contains("2 issue(s) found in 17 checked items:"), report);
        assertTrue(report.contains("[POOL] typo.json -> minecraft:diamnod NOT FOUND"), report);
        assertTrue(report.contains("[CHEST/random] typo.json -> minecraft:emrald NOT FOUND"), report);
    }

    @Test
    void debugListsANamespaceAndChecksAnId() throws Exception {
        // The namespace is matched in lower case, and the list shows at most the first 50.
        String items = game.run("/structureloot debug items MINECRAFT");
        assertTrue(items.contains("50 item(s) in 'minecraft' (showing first 50):"), items);
        assertTrue(items.contains("  minecraft:amethyst_shard"), items);
        assertTrue(game.run("/structureloot debug items nomod").contains("No items found for namespace 'nomod'."));
        assertTrue(game.run("/structureloot debug item minecraft:diamond")
                .contains("✓ Found: minecraft:diamond  (registered as: minecraft:diamond)"));
        assertTrue(game.run("/structureloot debug item minecraft:nothing").contains("✗ NOT found: 'minecraft:nothing'."));
    }

    @Test
    void chestListInfoReloadAndCreateWithNameSuggestions() throws Exception {
        String list = game.run("/structureloot chest list");
        assertTrue(list.contains("2 chest config(s):"), list);
        assertTrue(list.contains("sample_starter_chest  (2 guaranteed + 3 random items, 3-5 rolls)"), list);
        String info = game.run("/structureloot chest info sample_starter_chest");
        assertTrue(info.contains("Starter Kit  (sample_starter_chest.json)"), info);
        assertTrue(info.contains("minecraft:iron_sword  w:40.0  1.0-1.0x"), info);
        // Chest names are suggested by prefix for chest get.
        assertEquals("  sample_mythic_chest\n", game.run("tab /structureloot chest get sample_m"));
        assertTrue(game.run("/structureloot chest info nope").contains("No chest config: nope"));

        // My-Chest becomes the id my_chest and the display name My chest.
        assertTrue(game.run("/structureloot chest create My-Chest").contains("Created my_chest.json."));
        assertTrue(game.read("chests/my_chest.json").contains("\"display_name\": \"My chest\""));
        assertTrue(game.run("/structureloot chest info my_chest").contains("My chest  (my_chest.json)"));
        assertTrue(game.run("/structureloot chest create my_chest").contains("Config 'my_chest' already exists."));
        game.write("chests/broken.json", "{ oops");
        // broken.json fails to load, so broken is not a known config, yet create will not write
        // over the file and leaves its text unchanged.
        assertTrue(game.run("/structureloot chest create broken").contains("Could not write file: "));
        assertEquals("{ oops", game.read("chests/broken.json"));
        Files.delete(game.config("chests/my_chest.json"));
        // With my_chest deleted, reload is back to the two samples.
        assertTrue(game.run("/structureloot chest reload").contains("Chest configs reloaded. 2 config(s) loaded."));
    }

    @Test
    void chestGetGivesAPreRolledChestToThePlayer() throws Exception {
        String out = game.run("/structureloot chest get sample_starter_chest");
        assertTrue(out.contains("[SLI] Given Starter Kit to Dev!"), out);
        String given = out.lines().filter(l -> l.startsWith("Dev received 1 x minecraft:chest ")).findFirst().orElseThrow();
        // The chest item carries the display name and lore as JSON text, and its contents are
        // already rolled into BlockEntityTag.Items.
        assertTrue(given.contains("Name:'{\"text\":\"Starter Kit\",\"color\":\"gold\",\"italic\":false}'"), given);
        assertTrue(given.contains("Lore:['{\"text\":\"Basic supplies for new players.\",\"color\":\"gray\",\"italic\":false}']"), given);
        assertTrue(given.contains("BlockEntityTag:{Items:[{id:\"minecraft:cooked_beef\","), given);
        assertTrue(game.run("/structureloot chest get nope").contains("No chest config named 'nope'."));
    }

    @Test
    void chestGetDropsTheChestWhenTheInventoryIsFullAndNeedsAPlayer() throws Exception {
        // 36 stacks fill the inventory's main slots, so the chest is dropped at the player's feet
        // instead.
        for (int i = 0; i < 36; i++) game.host.player.m_150109_().m_36054_(new ItemStack(Items.f_42009_));
        String out = game.run("/structureloot chest get sample_mythic_chest");
        assertTrue(out.contains("Dev dropped 1 x minecraft:chest"), out);
        assertTrue(out.contains("Inventory full — dropped Mythic Chest at your feet."), out);

        // The dedicated server's console has no player to give the chest to.
        Game server = new Game(dir.resolve("server"), Dist.DEDICATED_SERVER);
        assertTrue(server.run("structureloot chest get sample_mythic_chest").contains("This command must be run by a player."));
    }

    @Test
    void everyCommandNeedsOpLevel2() throws Exception {
        List<String> out = new ArrayList<>();
        // A source at permission level 1 neither runs the command nor gets suggestions; at level 2
        // it runs, and the command returns 2.
        CommandSourceStack level1 = new CommandSourceStack(1, null, out::add);
        assertThrows(CommandSyntaxException.class, () -> game.host.dispatcher.execute("structureloot chest list", level1));
        assertTrue(game.host.dispatcher.suggest("structureloot chest get ", level1).isEmpty());
        assertEquals(2, game.host.dispatcher.execute("structureloot chest list", new CommandSourceStack(2, null, out::add)));
    }
}
