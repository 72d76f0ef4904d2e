/*
 * Builds the /structureloot command tree and registers it when the command-registration event
 * fires, requiring permission level 2 for all of it. Pool subcommands read and reload rules
 * through PoolConfigLoader, move pool files to and from zip archives through ZipHelper, and write
 * starter JSON files. Chest subcommands do the same through ChestConfigLoader, and one of them
 * gives a player a chest item whose inventory is rolled by buildPrerolledChest. The validate and
 * debug subcommands check item IDs through SLIGlobalLootModifier. Chat output is prefixed with PFX
 * and colored with the formatting-code constants.
 */
package com.example.structureloot.event;

import com.example.structureloot.StructureLootMod;
import com.example.structureloot.config.ChestConfig;
import com.example.structureloot.config.ChestConfigLoader;
import com.example.structureloot.config.PoolConfig;
import com.example.structureloot.config.PoolConfigLoader;
import com.example.structureloot.util.ZipHelper;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Command tree for /structureloot.
 *
 * <p><b>Pool commands:</b><br>
 * /structureloot reload             — reload all pool JSON files<br>
 * /structureloot list               — list all pool rules<br>
 * /structureloot info &lt;table&gt;          — rules targeting a table<br>
 * /structureloot export &lt;profile&gt;      — zip pool files -> exports/&lt;profile&gt;.zip<br>
 * /structureloot import &lt;profile&gt;      — extract zip -> pools/ and reload<br>
 * /structureloot create &lt;table&gt;        — generate a starter template file<br>
 * /structureloot validate                          — verify all item IDs in pools are registered<br>
 * /structureloot debug items &lt;modid&gt;            — list all registered items matching a mod namespace<br>
 * /structureloot debug item &lt;item:id&gt;           — check if a single item ID is valid</p>
 *
 * <p><b>Chest commands:</b><br>
 * /structureloot chest get &lt;name&gt;               — give a pre-rolled chest item to yourself<br>
 * /structureloot chest list                           — list all loaded chest configs<br>
 * /structureloot chest reload                         — reload all chest JSON files<br>
 * /structureloot chest info &lt;name&gt;              — detailed info about a chest config<br>
 * /structureloot chest create &lt;name&gt;            — generate a starter chest template</p>
 */
public class CommandHandler {

    /**
     * Prefix for every chat line: an aqua tag, then the section-sign reset code so the message's
     * own color starts clean.
     */
    private static final String PFX = "§b[SLI]§r ";
    /**
     * Standard Minecraft formatting codes follow: green for success, red for errors, gray for
     * secondary text, yellow for highlighted values, aqua for titles.
     */
    private static final String OK  = "§a";
    private static final String ERR = "§c";
    private static final String DIM = "§7";
    private static final String ACC = "§e";
    private static final String AQU = "§b";

    // ── Suggestion providers ─────────────────────────────────────────────────

    private static final SuggestionProvider<CommandSourceStack> CHEST_NAMES =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    ChestConfigLoader.getAll().stream().map(c -> c.configName), builder);

    /**
     * Offers the target table of every loaded pool rule; the values come from the loader's current
     * list at the moment suggestions are requested.
     */
    private static final SuggestionProvider<CommandSourceStack> POOL_TABLES =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    PoolConfigLoader.getAllRules().stream().map(r -> r.targetLootTable), builder);

    // ── Registration ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Every subcommand hangs off this one root builder, so the permission check here applies
        // to the whole tree.
        var root = Commands.m_82127_("structureloot")
                .requires(src -> src.m_6761_(2)); // op level 2 required

        // The helpers only attach children to root; nothing takes effect until the dispatcher
        // registration at the end of this method.
        registerPoolCommands(root);
        registerChestCommands(root);

        // ── validate: check all item IDs in pool files are registered ──────────
        root.then(Commands.m_82127_("validate").executes(ctx -> {
            // Counts every entry inspected and every ID that SLIGlobalLootModifier.validateItemId
            // rejects with null, across pool rules and both chest item lists.
            int issues = 0;
            int checked = 0;
            StringBuilder sb = new StringBuilder();
            // Example: two rules with three items each plus one chest with two guaranteed and four
            // random items gives checked = 12.
            for (var rule : PoolConfigLoader.getAllRules()) {
                for (var entry : rule.injectItems) {
                    checked++;
                    // Each failure appends one red line naming the source file and the bad ID, so
                    // one file can contribute several lines.
                    if (SLIGlobalLootModifier.validateItemId(entry.item) == null) {
                        sb.append(ERR).append("  [POOL] ").append(DIM)
                          .append(rule.sourceFile).append(" -> ")
                          .append(ERR).append(entry.item).append(DIM)
                          .append(" NOT FOUND\n");
                        issues++;
                    }
                }
            }
            // Chest configs are checked in two passes, guaranteed then random, so the tag in each
            // line shows which list held the bad ID.
            for (var cfg : ChestConfigLoader.getAll()) {
                for (var entry : cfg.guaranteedItems) {
                    checked++;
                    if (SLIGlobalLootModifier.validateItemId(entry.item) == null) {
                        sb.append(ERR).append("  [CHEST/guaranteed] ").append(DIM)
                          .append(cfg.sourceFile).append(" -> ")
                          .append(ERR).append(entry.item).append(DIM)
                          .append(" NOT FOUND\n");
                        issues++;
                    }
                }
                for (var entry : cfg.randomItems) {
                    checked++;
                    if (SLIGlobalLootModifier.validateItemId(entry.item) == null) {
                        sb.append(ERR).append("  [CHEST/random] ").append(DIM)
                          .append(cfg.sourceFile).append(" -> ")
                          .append(ERR).append(entry.item).append(DIM)
                          .append(" NOT FOUND\n");
                        issues++;
                    }
                }
            }
            // Copied into final locals because the feedback lambdas below can only capture
            // effectively final variables.
            final int fi = issues, fc = checked;
            if (fi == 0) {
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_(PFX + OK + "All " + fc + " item IDs validated successfully."), false);
            } else {
                ctx.getSource().m_288197_(() ->
                    Component.m_237113_(PFX + ERR + fi + " issue(s) found in " + fc + " checked items:\n"
                        + sb + DIM
                        + "  Tip: use /give @s <modid>:<TAB> in-game to find correct item IDs."), false);
            }
            // The command result is 1 only when no issue was found and 0 otherwise, so command
            // blocks or scripts can branch on it.
            return fi == 0 ? 1 : 0;
        }));

        // ── debug: inspect registered item IDs ───────────────────────────────
        root.then(Commands.m_82127_("debug")
                // /structureloot debug items <modid> — list all items in a namespace
                .then(Commands.m_82127_("items")
                    .then(Commands.m_82129_("modid", StringArgumentType.word())
                        .executes(ctx -> {
                            // Lowercased and trimmed before lookup, so "Create" and "create" query
                            // the same namespace.
                            String modid = StringArgumentType.getString(ctx, "modid").trim().toLowerCase();
                            // The limit of 50 passed here matches the "showing first 50" text in
                            // the header below.
                            var items = SLIGlobalLootModifier.getItemsInNamespace(modid, 50);
                            // An empty result covers both a namespace with no items and one that
                            // is not loaded; both get the same hint.
                            if (items.isEmpty()) {
                                err(ctx.getSource(), "No items found for namespace '" + modid
                                    + "'. Is the mod loaded? Check the mod ID with /forge mods.");
                                return 0;
                            }
                            StringBuilder sb = new StringBuilder();
                            // The header always mentions "showing first 50", even when fewer items
                            // came back.
                            sb.append(OK).append(items.size()).append(" item(s) in '").append(modid).append("' (showing first 50):\n");
                            for (String id : items) {
                                sb.append("  ").append(ACC).append(id).append("\n");
                            }
                            ctx.getSource().m_288197_(() ->
                                Component.m_237113_(PFX + sb), false);
                            // Returns how many IDs were listed, so the command result reflects the
                            // match count.
                            return items.size();
                        })))
                // /structureloot debug item <itemid> — check if a specific item is registered
                .then(Commands.m_82127_("item")
                    .then(Commands.m_82129_("itemid", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // greedyString is used because Brigadier's single-word arguments
                            // reject ':' and '/', which item IDs contain.
                            String id = StringArgumentType.getString(ctx, "itemid").trim();
                            // A non-null result means the ID resolved to an item; the registry key
                            // is then looked up again to show the exact name it resolved to.
                            var item = SLIGlobalLootModifier.validateItemId(id);
                            if (item != null) {
                                // Show what ForgeRegistry knows about it
                                String regName = ForgeRegistries.ITEMS.getKey(item) != null
                                    ? ForgeRegistries.ITEMS.getKey(item).toString() : "unknown";
                                ctx.getSource().m_288197_(() ->
                                    Component.m_237113_(PFX + OK + "✓ Found: " + ACC + id
                                        + DIM + "  (registered as: " + regName + ")"), false);
                                return 1;
                            } else {
                                err(ctx.getSource(), "✗ NOT found: '" + id
                                    + "'. Use /structureloot debug items <modid> to list valid IDs.");
                                return 0;
                            }
                        })))
        );

        // Registration happens only after all children are attached, because the dispatcher builds
        // its tree from the builder at this point.
        event.getDispatcher().register(root);
        StructureLootMod.LOGGER.info("[SLI] Registered /structureloot commands.");
    }

    // ── Pool sub-commands ─────────────────────────────────────────────────────

    private void registerPoolCommands(LiteralArgumentBuilder<CommandSourceStack> root) {

        // reload
        root.then(Commands.m_82127_("reload").executes(ctx -> {
            // Rereads every pool file from disk; the rule count after loading becomes both the
            // message and the command result.
            PoolConfigLoader.loadAll();
            int n = PoolConfigLoader.getRuleCount();
            ok(ctx.getSource(), "Pool rules reloaded. " + n + " rule(s) active.");
            return n;
        }));

        // list
        root.then(Commands.m_82127_("list").executes(ctx -> {
            List<PoolConfig> rules = PoolConfigLoader.getAllRules();
            // An empty rule list returns 0, so the command result is 0 when nothing is loaded.
            if (rules.isEmpty()) { info(ctx.getSource(), "No pool rules loaded."); return 0; }
            StringBuilder sb = new StringBuilder(OK + rules.size() + " pool rule(s):\n");
            for (var r : rules) {
                // "ON " carries a trailing space so it is as wide as "OFF" and the bracketed
                // states line up.
                String state = r.enabled ? OK + "ON " : ERR + "OFF";
                sb.append("  [").append(state).append(DIM).append("] ")
                  .append(ACC).append(r.targetLootTable).append(DIM).append(" » ")
                  .append(r.injectItems.size()).append(" item(s) ")
                  .append(DIM).append("(").append(r.sourceFile).append(")\n");
            }
            // List output passes false to the feedback call, while the ok helper passes true; that
            // flag is the only difference besides color.
            ctx.getSource().m_288197_(() -> Component.m_237113_(PFX + sb), false);
            return rules.size();
        }));

        // info <table>
        root.then(Commands.m_82127_("info")
            .then(Commands.m_82129_("table", StringArgumentType.greedyString())
                .suggests(POOL_TABLES)
                .executes(ctx -> {
                    // greedyString lets the table ID contain ':' and '/'; trimming drops spaces
                    // typed after it.
                    String t = StringArgumentType.getString(ctx, "table").trim();
                    ResourceLocation rl;
                    // Any exception from the ResourceLocation constructor, such as an ID with
                    // illegal characters, is reported as an invalid table ID.
                    try { rl = new ResourceLocation(t); }
                    catch (Exception e) { err(ctx.getSource(), "Invalid table id: " + t); return 0; }
                    // Matching uses the parsed ResourceLocation, not the raw string, so the rules
                    // are looked up by identifier.
                    List<PoolConfig> r = PoolConfigLoader.getRulesForTable(rl);
                    if (r.isEmpty()) { info(ctx.getSource(), "No rules target: " + t); return 0; }
                    // Each matching rule gets one line with its file, item count and enabled flag;
                    // disabled rules still appear here.
                    StringBuilder sb = new StringBuilder(ACC + r.size() + " rule(s) for " + OK + t + ":\n");
                    for (var p : r) {
                        sb.append("  ").append(DIM).append(p.sourceFile)
                          .append(" » ").append(p.injectItems.size()).append(" items  [")
                          .append(p.enabled ? OK + "enabled" : ERR + "disabled").append(DIM).append("]\n");
                    }
                    ctx.getSource().m_288197_(() -> Component.m_237113_(PFX + sb), false);
                    return r.size();
                })));

        // export <profile>
        root.then(Commands.m_82127_("export")
            .then(Commands.m_82129_("profile", StringArgumentType.word())
                .executes(ctx -> {
                    // word() only accepts letters, digits and "_-.+", so the profile name cannot
                    // contain a path separator.
                    String name = StringArgumentType.getString(ctx, "profile");
                    // Example: profile "hard" writes to <exports>/hard.zip.
                    Path out = PoolConfigLoader.getExportsDir().resolve(name + ".zip");
                    try {
                        // ZipHelper.export returns the number of files written; that count is the
                        // message and the command result.
                        int n = ZipHelper.export(PoolConfigLoader.getPoolsDir(), out);
                        ok(ctx.getSource(), "Exported " + n + " file(s) to: " + DIM + out.toAbsolutePath());
                        return n;
                    } catch (IOException e) {
                        err(ctx.getSource(), "Export failed: " + e.getMessage());
                        return 0;
                    }
                })));

        // import <profile>
        root.then(Commands.m_82127_("import")
            .then(Commands.m_82129_("profile", StringArgumentType.word())
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "profile");
                    // Imports read from the same exports directory that export writes to, so
                    // "export hard" then "import hard" reuses one archive.
                    Path zip = PoolConfigLoader.getExportsDir().resolve(name + ".zip");
                    try {
                        // Files are unpacked into the pools directory first; reloading afterwards
                        // is what makes the imported rules active.
                        int n = ZipHelper.importZip(zip, PoolConfigLoader.getPoolsDir());
                        PoolConfigLoader.loadAll();
                        // The total shown is the count after reload, which includes pool files
                        // that were already present.
                        ok(ctx.getSource(), "Imported " + n + " file(s). Rules reloaded ("
                                + PoolConfigLoader.getRuleCount() + " total).");
                        return n;
                    } catch (IOException e) {
                        err(ctx.getSource(), "Import failed: " + e.getMessage());
                        return 0;
                    }
                })));

        // create <table>
        root.then(Commands.m_82127_("create")
            .then(Commands.m_82129_("table", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String tableArg = StringArgumentType.getString(ctx, "table").trim();
                    // The ResourceLocation is built only to validate the ID; its value is not
                    // kept.
                    try { new ResourceLocation(tableArg); }
                    catch (Exception e) { err(ctx.getSource(), "Invalid table id: " + tableArg); return 0; }

                    // Example: "minecraft:chests/simple_dungeon" becomes
                    // "minecraft_chests_simple_dungeon.json", a single flat file name inside the
                    // pools directory.
                    String safeName = tableArg.replace(':', '_').replace('/', '_') + ".json";
                    Path target = PoolConfigLoader.getPoolsDir().resolve(safeName);
                    // An existing file with that name stops the command before anything is
                    // written.
                    if (Files.exists(target)) {
                        err(ctx.getSource(), "File already exists: " + safeName);
                        return 0;
                    }

                    // The template targets the given table and contains one diamond entry (weight
                    // 10, count 1) so the file loads as a valid rule.
                    String content = "{\n"
                            + "  \"target_loot_table\": \"" + tableArg + "\",\n"
                            + "  \"enabled\": true,\n"
                            + "  \"inject_items\": [\n"
                            + "    { \"item\": \"minecraft:diamond\", \"weight\": 10, \"min_count\": 1, \"max_count\": 1 }\n"
                            + "  ]\n"
                            + "}\n";
                    try {
                        // Written with default options, so the file is created when absent.
                        Files.writeString(target, content, StandardCharsets.UTF_8);
                        // Reloads right away so the new template is active without a separate
                        // reload step.
                        PoolConfigLoader.loadAll();
                        ok(ctx.getSource(), "Created " + DIM + safeName + OK + ". Edit it, then run /structureloot reload.");
                        return 1;
                    } catch (IOException e) {
                        err(ctx.getSource(), "Could not write file: " + e.getMessage());
                        return 0;
                    }
                })));
    }

    // ── Chest sub-commands ────────────────────────────────────────────────────

    private void registerChestCommands(LiteralArgumentBuilder<CommandSourceStack> root) {

        // The chest builder collects its children first and is attached to root only at the end of
        // registerChestCommands.
        var chest = Commands.m_82127_("chest");

        // chest get <name>
        chest.then(Commands.m_82127_("get")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .suggests(CHEST_NAMES)
                .executes(ctx -> {
                    // word() limits names to letters, digits and "_-.+"; the lookup is by
                    // configName, the same value that CHEST_NAMES suggests.
                    String name = StringArgumentType.getString(ctx, "name").trim();
                    ChestConfig cfg = ChestConfigLoader.get(name);
                    if (cfg == null) {
                        err(ctx.getSource(), "No chest config named '" + name + "'. Use /structureloot chest list to see available configs.");
                        return 0;
                    }
                    ServerPlayer player;
                    // The catch treats any exception from fetching the player as a console or
                    // non-player source and stops with result 0.
                    try { player = ctx.getSource().m_81375_(); }
                    catch (Exception e) { err(ctx.getSource(), "This command must be run by a player."); return 0; }

                    // Loot is rolled now, so repeating the command for the same config gives a
                    // freshly rolled chest each time.
                    ItemStack chestItem = buildPrerolledChest(cfg);
                    // When the add reports false, the stack is passed to the drop call and the
                    // message tells the player it was dropped at their feet.
                    boolean added = player.m_150109_().m_36054_(chestItem);
                    if (!added) {
                        player.m_36176_(chestItem, false);
                        ok(ctx.getSource(), "Inventory full — dropped " + ACC + cfg.displayName + OK + " at your feet.");
                    } else {
                        ok(ctx.getSource(), "Given " + ACC + cfg.displayName + OK + " to " + player.m_5446_().getString() + "!");
                    }
                    return 1;
                })));

        // chest list
        chest.then(Commands.m_82127_("list").executes(ctx -> {
            List<ChestConfig> all = ChestConfigLoader.getAll();
            // An empty list gets a hint naming the chests folder and result 0.
            if (all.isEmpty()) {
                info(ctx.getSource(), "No chest configs loaded. Add JSON files to config/structureloot/chests/");
                return 0;
            }
            StringBuilder sb = new StringBuilder(OK + all.size() + " chest config(s):\n");
            for (var c : all) {
                // Each line shows list sizes and the configured roll range, for example "3-6
                // rolls"; these are the config values, not rolled results.
                sb.append("  ").append(ACC).append(c.configName)
                  .append(DIM).append("  (").append(c.guaranteedItems.size()).append(" guaranteed + ")
                  .append(c.randomItems.size()).append(" random items, ")
                  .append(c.minRandomRolls).append("-").append(c.maxRandomRolls).append(" rolls)\n");
                // The description line is added only when it is non-empty.
                if (!c.description.isEmpty()) {
                    sb.append("    ").append(DIM).append(c.description).append("\n");
                }
            }
            ctx.getSource().m_288197_(() -> Component.m_237113_(PFX + sb), false);
            return all.size();
        }));

        // chest reload
        chest.then(Commands.m_82127_("reload").executes(ctx -> {
            // Rereads every chest file; pool rules are untouched, since they have their own
            // reload.
            ChestConfigLoader.loadAll();
            ok(ctx.getSource(), "Chest configs reloaded. " + ChestConfigLoader.getCount() + " config(s) loaded.");
            return ChestConfigLoader.getCount();
        }));

        // chest info <name>
        chest.then(Commands.m_82127_("info")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .suggests(CHEST_NAMES)
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "name").trim();
                    ChestConfig cfg = ChestConfigLoader.get(name);
                    // Unknown names return 0 with a short error.
                    if (cfg == null) { err(ctx.getSource(), "No chest config: " + name); return 0; }

                    StringBuilder sb = new StringBuilder();
                    sb.append(AQU).append(cfg.displayName).append(DIM).append("  (").append(cfg.sourceFile).append(")\n");
                    if (!cfg.description.isEmpty()) sb.append(DIM).append("  ").append(cfg.description).append("\n");
                    // Shows the configured min-max roll range as read from the config, without
                    // checking it.
                    sb.append(DIM).append("  Rolls: ").append(cfg.minRandomRolls).append("-").append(cfg.maxRandomRolls).append("\n");
                    if (!cfg.guaranteedItems.isEmpty()) {
                        sb.append(OK).append("  Guaranteed:\n");
                        // Guaranteed entries show only a count range, since they have no weight.
                        for (var e : cfg.guaranteedItems)
                            sb.append("    ").append(ACC).append(e.item).append(DIM).append("  ").append(e.minCount).append("-").append(e.maxCount).append("x\n");
                    }
                    if (!cfg.randomItems.isEmpty()) {
                        sb.append(ACC).append("  Random pool:\n");
                        // Random-pool entries show their weight next to the count range; weights
                        // are listed as stored, not as percentages.
                        for (var e : cfg.randomItems)
                            sb.append("    ").append(ACC).append(e.item)
                              .append(DIM).append("  w:").append(e.weight).append("  ")
                              .append(e.minCount).append("-").append(e.maxCount).append("x\n");
                    }
                    ctx.getSource().m_288197_(() -> Component.m_237113_(PFX + sb), false);
                    return 1;
                })));

        // chest create <name>
        chest.then(Commands.m_82127_("create")
            .then(Commands.m_82129_("name", StringArgumentType.word())
                .executes(ctx -> {
                    // Normalizes the name: lowercase, and any character outside a-z, 0-9 and
                    // underscore becomes "_". Example: "Gold-Vault" becomes "gold_vault".
                    String name = StringArgumentType.getString(ctx, "name").trim().toLowerCase().replaceAll("[^a-z0-9_]", "_");
                    if (name.isEmpty()) { err(ctx.getSource(), "Invalid name."); return 0; }
                    // Checks only loaded configs; the CREATE_NEW write below also covers a file
                    // already on disk.
                    if (ChestConfigLoader.exists(name)) {
                        err(ctx.getSource(), "Config '" + name + "' already exists.");
                        return 0;
                    }
                    String fileName = name + ".json";
                    Path target = ChestConfigLoader.getChestsDir().resolve(fileName);
                    // The display name comes from the cleaned name with underscores as spaces and
                    // the first letter upper-cased, so "gold_vault" shows as "Gold vault".
                    String content = "{\n"
                            + "  \"display_name\": \"" + capitalize(name.replace('_', ' ')) + "\",\n"
                            + "  \"description\": \"\",\n"
                            + "  \"min_random_rolls\": 3,\n"
                            + "  \"max_random_rolls\": 6,\n"
                            + "  \"guaranteed_items\": [],\n"
                            + "  \"random_items\": [\n"
                            + "    { \"item\": \"minecraft:diamond\", \"weight\": 20, \"min_count\": 1, \"max_count\": 2 },\n"
                            + "    { \"item\": \"minecraft:gold_ingot\", \"weight\": 40, \"min_count\": 1, \"max_count\": 4 }\n"
                            + "  ]\n"
                            + "}\n";
                    // If the file already exists, the write throws and the player sees "Could not
                    // write file" with that exception's message.
                    try {
                        // CREATE_NEW also keeps a file of that name that failed to load.
                        Files.writeString(target, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
                        // Reloads chest configs so the new template can be used at once with chest
                        // get.
                        ChestConfigLoader.loadAll();
                        ok(ctx.getSource(), "Created " + DIM + fileName + OK + ". Edit it, then /structureloot chest reload.");
                        return 1;
                    } catch (IOException e) {
                        err(ctx.getSource(), "Could not write file: " + e.getMessage());
                        return 0;
                    }
                })));

        root.then(chest);
    }

    // ── Pre-roll chest item builder ────────────────────────────────────────────

    /**
     * Build a chest ItemStack with loot already baked into its BlockEntityTag.
     * The loot is rolled when the command is run — each call gives different items.
     */
    private static ItemStack buildPrerolledChest(ChestConfig config) {
        // A new random source on each call, which is why every chest given by the command has
        // different contents.
        RandomSource rand = RandomSource.m_216327_();
        // ChestConfigLoader.rollItems turns the config's guaranteed and random entries into
        // concrete stacks using this random source.
        List<ItemStack> items = ChestConfigLoader.rollItems(config, rand);

        // Assign to random free slots (0-26 for single chest)
        List<Integer> slots = new ArrayList<>();
        // 27 is the slot count of a single chest; slots are shuffled so items land in scattered
        // positions instead of filling from slot 0.
        for (int i = 0; i < 27; i++) slots.add(i);
        // The shuffle's Random is seeded from the same random source, so slot order and rolled
        // items both come from one source.
        Collections.shuffle(slots, new Random(rand.m_188505_()));

        ListTag itemsNbt = new ListTag();
        // Items past the 27th are not placed. Example: 5 rolled items take the first 5 shuffled
        // slots; 30 rolled items fill all 27 and the last 3 are left out.
        for (int i = 0; i < Math.min(items.size(), slots.size()); i++) {
            CompoundTag tag = new CompoundTag();
            // Each stack is saved into its own compound, and the slot index is added next to it.
            items.get(i).m_41739_(tag);
            // Slot indices 0 to 26 fit in a byte, so byteValue loses nothing.
            tag.m_128344_("Slot", slots.get(i).byteValue());
            itemsNbt.add(tag);
        }

        // Baked BlockEntityTag: inventory only (no LootTable).
        CompoundTag beTag = new CompoundTag();
        // Only the Items list is stored, so placing the chest keeps this fixed inventory and
        // nothing is generated again on opening.
        beTag.m_128365_("Items", itemsNbt);

        // The stack is a single chest item; its name is set in gold with italics turned off.
        ItemStack chest = new ItemStack(Items.f_42009_); // chest item
        chest.m_41714_(Component.m_237113_(config.displayName)
                .m_130938_(s -> s.m_131140_(ChatFormatting.GOLD).m_131155_(false)));

        // Lore line: the description, or the item count if there is none
        String desc = config.description.isEmpty()
                ? "Custom loot chest · " + items.size() + " item(s) inside"
                : config.description;
        // Lore entries are stored as string tags holding the serialized component, with the gray
        // style serialized along with the text.
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(
                        Component.m_237113_(desc)
                                .m_130938_(s -> s.m_131140_(ChatFormatting.GRAY).m_131155_(false))
                )
        ));
        // Lore goes under the display compound; the baked inventory goes under BlockEntityTag,
        // which is applied to the block entity when the chest is placed.
        chest.m_41698_("display").m_128365_("Lore", lore);
        chest.m_41700_("BlockEntityTag", beTag);
        return chest;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void ok(CommandSourceStack src, String msg) {
        // Success messages pass true to the feedback call, while info passes false.
        src.m_288197_(() -> Component.m_237113_(PFX + OK + msg), true);
    }

    private static void info(CommandSourceStack src, String msg) {
        // Info messages are gray and pass false to the feedback call, unlike ok.
        src.m_288197_(() -> Component.m_237113_(PFX + DIM + msg), false);
    }

    private static void err(CommandSourceStack src, String msg) {
        // Errors use a separate failure call on the source instead of the success feedback, and
        // are red.
        src.m_81352_(Component.m_237113_(PFX + ERR + msg));
    }

    private static String capitalize(String s) {
        // Null and empty strings are returned unchanged; otherwise only the first character is
        // upper-cased and the rest is left as is.
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
