/*
 * Loads loot-injection rules from JSON files in a config folder, keeps them in memory by target
 * loot table, and writes single rules back to disk. init must run first: it fixes the pools and
 * exports folders under the Forge config dir, creates them, and seeds sample files. Until it has
 * run, loadAll and saveRule return without doing anything. loadAll rebuilds both in-memory
 * collections from every *.json in the pools folder, one rule per file, and the query methods read
 * those collections. saveRule rewrites one rule's source file from its current fields.
 */
package com.example.structureloot.config;

import com.example.structureloot.StructureLootMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Has only static state, so every caller shares one set of loaded rules and one pair of folder
 * paths.
 */
public class PoolConfigLoader
{
    /**
     * Pretty printing applies only to what saveRule writes; it does not change how files are
     * parsed.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until init runs, and that null is what makes loadAll and saveRule return early.
     */
    private static Path poolsDir;
    private static Path exportsDir;

    // keyed by the target loot table id string
    private static final Map<String, List<PoolConfig>> rulesByTable = new ConcurrentHashMap<>();
    /**
     * Holds the same PoolConfig objects as rulesByTable, in load order. Its size is the count that
     * loadAll logs and getRuleCount returns.
     */
    private static final List<PoolConfig> allRules =
            Collections.synchronizedList(new ArrayList<>());

    // ── Public API ────────────────────────────────────────────────────────────

    public static void init()
    {
        Path base = FMLPaths.CONFIGDIR.get().resolve("structureloot");
        poolsDir   = base.resolve("pools");
        exportsDir = base.resolve("exports");

        try
        {
            // Both folders are created before any sample is written, since writeSampleIfAbsent
            // resolves against poolsDir.
            Files.createDirectories(poolsDir);
            Files.createDirectories(exportsDir);

            writeSampleIfAbsent("sample_stronghold.json", SAMPLE_STRONGHOLD);
            writeSampleIfAbsent("sample_bastion.json",    SAMPLE_BASTION);
            writeSampleIfAbsent("README.txt",             README);
        }
        catch (IOException e)
        {
            StructureLootMod.LOGGER.error("[SLI] Failed to create config dirs: {}", e.getMessage());
        }
    }

    /** (Re)scans the pools directory and populates the rules map. */
    public static synchronized void loadAll()
    {
        // Both collections are emptied before the scan, so rules from files that were deleted or
        // broken since the last load do not stay. A reader that runs during the scan can see a
        // partly filled set.
        rulesByTable.clear();
        allRules.clear();

        if (poolsDir == null || !Files.isDirectory(poolsDir)) return;

        // The glob skips README.txt and any other non-JSON file in the folder. Files are loaded in
        // whatever order the directory stream returns them.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(poolsDir, "*.json"))
        {
            for (Path file : stream)
                loadFile(file);
        }
        catch (IOException e)
        {
            StructureLootMod.LOGGER.error("[SLI] Error listing pool files: {}", e.getMessage());
        }

        StructureLootMod.LOGGER.info("[SLI] Loaded {} pool rule(s).", allRules.size());
    }

    /**
     * Turns one file into at most one rule. Nothing is added unless the whole file parses, so a
     * bad item entry discards the entire file.
     */
    private static void loadFile(Path file)
    {
        try (Reader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8))
        {
            // An empty file gives a null root and is dropped without a log message, the same as a
            // file whose root is an array or a primitive.
            JsonElement root = GSON.fromJson(r, JsonElement.class);
            if (root == null || !root.isJsonObject()) return;

            JsonObject json = root.getAsJsonObject();
            if (!json.has("target_loot_table"))
            {
                StructureLootMod.LOGGER.warn("[SLI] Skipping {} — missing 'target_loot_table'.", file.getFileName());
                return;
            }

            PoolConfig cfg = new PoolConfig();
            cfg.sourceFile     = file.getFileName().toString();
            // Only trimmed, not lowercased, so it must match ResourceLocation.toString() exactly
            // to be found by getRulesForTable.
            cfg.targetLootTable = json.get("target_loot_table").getAsString().trim();
            cfg.enabled        = json.has("enabled") ? json.get("enabled").getAsBoolean() : true;
            cfg.comment        = json.has("comment") ? json.get("comment").getAsString() : "";

            if (json.has("inject_items") && json.get("inject_items").isJsonArray())
            {
                for (JsonElement el : json.getAsJsonArray("inject_items"))
                {
                    // Entries that are not objects, or that have no item, are skipped silently;
                    // the other entries in the file still load.
                    if (!el.isJsonObject()) continue;
                    JsonObject obj = el.getAsJsonObject();
                    if (!obj.has("item")) continue;

                    PoolConfig.ItemEntry e = new PoolConfig.ItemEntry();
                    // Item ids are normalised to trimmed lower case, unlike the table id.
                    e.item     = obj.get("item").getAsString().trim().toLowerCase(Locale.ROOT);
                    e.weight   = obj.has("weight")    ? obj.get("weight").getAsFloat()    : 10.0f;
                    e.minCount = obj.has("min_count") ? obj.get("min_count").getAsFloat() : 1.0f;
                    // The default comes from the raw min before clamping. For example, min_count 0
                    // with no max_count gives max 0, then min is clamped to 0.01, and the next
                    // line lifts max to 0.01.
                    e.maxCount = obj.has("max_count") ? obj.get("max_count").getAsFloat() : e.minCount;
                    // Floors a zero or negative weight at 0.01. For example, weight -5 becomes
                    // 0.01, and a missing weight stays at 10.
                    e.weight   = Math.max(0.01f, e.weight);
                    e.minCount = Math.max(0.01f, e.minCount);
                    // A max below min is raised to min. For example, min_count 2 with max_count
                    // 0.5 loads as 2 to 2.
                    e.maxCount = Math.max(e.maxCount, e.minCount);
                    if (obj.has("nbt")) e.nbt = obj.get("nbt").getAsString();
                    // A conditions value that is not an array is ignored rather than rejected.
                    if (obj.has("conditions") && obj.get("conditions").isJsonArray())
                        e.conditions = obj.getAsJsonArray("conditions");
                    cfg.injectItems.add(e);
                }
            }

            // Several files may target the same table; each becomes its own entry in that table's
            // list, in load order.
            allRules.add(cfg);
            rulesByTable
                    .computeIfAbsent(cfg.targetLootTable,
                            k -> Collections.synchronizedList(new ArrayList<>()))
                    .add(cfg);
        }
        catch (RuntimeException e)
        {
            // A malformed file, or one with a wrong-typed value (e.g. "weight": "abc" or null), is
            // skipped and logged, and the remaining files still load.
            StructureLootMod.LOGGER.warn("[SLI] Bad JSON in '{}': {}", file.getFileName(), e.getMessage());
        }
        catch (IOException e)
        {
            StructureLootMod.LOGGER.warn("[SLI] Cannot read '{}': {}", file.getFileName(), e.getMessage());
        }
    }

    // ── Query ─────────────────────────────────────────────────────────────────

    public static List<PoolConfig> getRulesForTable(ResourceLocation table)
    {
        // The key is namespace:path from the ResourceLocation, compared as an exact string against
        // the trimmed target_loot_table.
        List<PoolConfig> l = rulesByTable.get(table.toString());
        // The result is a read-only view of the live list. loadAll replaces these lists instead of
        // clearing them, so a view taken earlier keeps showing the old rules.
        return l != null ? Collections.unmodifiableList(l) : Collections.emptyList();
    }

    /**
     * allRules is cleared and refilled in place, so this view follows each reload.
     */
    public static List<PoolConfig> getAllRules() { return Collections.unmodifiableList(allRules); }

    public static int  getRuleCount() { return allRules.size(); }

    public static Path getPoolsDir()  { return poolsDir; }

    public static Path getExportsDir(){ return exportsDir; }

    /** Persists one rule back to its source JSON file. */
    public static void saveRule(PoolConfig rule)
    {
        // Each file holds exactly one rule, so the whole file is overwritten with this rule alone.
        // Any keys the loader does not read are lost.
        if (rule.sourceFile == null || poolsDir == null) return;

        JsonObject json = new JsonObject();
        json.addProperty("target_loot_table", rule.targetLootTable);
        json.addProperty("enabled",           rule.enabled);
        // Written values are the clamped ones from loading, and defaults are written out
        // explicitly. For example, a missing max_count comes back as a number equal to min_count.
        if (!rule.comment.isEmpty()) json.addProperty("comment", rule.comment);

        JsonArray items = new JsonArray();
        for (PoolConfig.ItemEntry e : rule.injectItems)
        {
            JsonObject o = new JsonObject();
            o.addProperty("item",      e.item);
            o.addProperty("weight",    e.weight);
            o.addProperty("min_count", e.minCount);
            o.addProperty("max_count", e.maxCount);
            // Default-valued nbt, empty conditions and an empty comment are left out, so reloading
            // rebuilds them as their defaults.
            if (!e.nbt.equals("{}")) o.addProperty("nbt", e.nbt);
            if (e.conditions.size() > 0) o.add("conditions", e.conditions);
            items.add(o);
        }
        json.add("inject_items", items);

        try
        {
            Files.writeString(poolsDir.resolve(rule.sourceFile),
                              GSON.toJson(json), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            StructureLootMod.LOGGER.error("[SLI] Failed to save '{}': {}", rule.sourceFile, e.getMessage());
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void writeSampleIfAbsent(String name, String content)
    {
        Path p = poolsDir.resolve(name);
        // Existing files are never overwritten, so user edits to the samples or README survive
        // restarts. A deleted sample comes back on the next init.
        if (!Files.exists(p))
        {
            // A failed write is only logged as a warning and does not stop init from trying the
            // remaining samples.
            try { Files.writeString(p, content, StandardCharsets.UTF_8); }
            catch (IOException e) { StructureLootMod.LOGGER.warn("[SLI] Could not write sample '{}'", name); }
        }
    }

    // ── Default file contents ─────────────────────────────────────────────────

    private static final String SAMPLE_STRONGHOLD =
        """
        {
          "target_loot_table": "minecraft:chests/stronghold_library",
          "enabled": true,
          "comment": "Adds name tags and nether stars.",
          "inject_items": [
            { "item": "minecraft:name_tag",   "weight": 20.0, "min_count": 1.0, "max_count": 2.0 },
            { "item": "minecraft:nether_star", "weight": 3.0,  "min_count": 1.0, "max_count": 1.0 }
          ]
        }
        """;

    private static final String SAMPLE_BASTION =
        """
        {
          "target_loot_table": "minecraft:chests/bastion_treasure",
          "enabled": true,
          "comment": "Rare loot in bastion chests.",
          "inject_items": [
            { "item": "minecraft:elytra",          "weight": 2.0,  "min_count": 1.0, "max_count": 1.0 },
            { "item": "minecraft:netherite_ingot",  "weight": 8.0,  "min_count": 1.0, "max_count": 3.0 }
          ]
        }
        """;

    /**
     * Written into the pools folder next to the rule files; the *.json glob in loadAll keeps it
     * from being parsed.
     */
    private static final String README =
        "Structure Loot Injector — Pool Config Files\n" +
        "============================================\n\n" +
        "Place *.json files in this folder to inject loot into ANY loot table\n" +
        "(vanilla structures, modded structures, mob drops, fishing — everything).\n\n" +
        "Minimal example:\n" +
        "{\n" +
        "  \"target_loot_table\": \"minecraft:chests/simple_dungeon\",\n" +
        "  \"enabled\": true,\n" +
        "  \"inject_items\": [\n" +
        "    { \"item\": \"minecraft:diamond\", \"weight\": 10.0, \"min_count\": 1.0, \"max_count\": 3.0 }\n" +
        "  ]\n" +
        "}\n\n" +
        "Fields:\n" +
        "  target_loot_table        : full ResourceLocation  (required)\n" +
        "  enabled                  : true/false, default true\n" +
        "  inject_items[].item      : modid:item_name  (required)\n" +
        "  inject_items[].weight    : 0.01-100.0 = % chance per opening, default 10\n" +
        "  inject_items[].min_count : float, default 1\n" +
        "  inject_items[].max_count : float >= min, default 1\n" +
        "  inject_items[].nbt       : SNBT compound, e.g. {display:{Name:'\"Label\"'}}.\n" +
        "                             Enable F3+H in-game to copy NBT from item tooltips.\n\n" +
        "Commands  (require OP 2):\n" +
        "  /structureloot reload                    Reload all JSON files without restart\n" +
        "  /structureloot validate                  Check every item ID for errors\n" +
        "  /structureloot export <name>             Export configs as a ZIP profile\n" +
        "  /structureloot import <name>             Import a ZIP profile\n" +
        "  /structureloot debug items <modid>       List items registered by a mod\n" +
        "  /structureloot debug item <modid:name>   Test whether an item ID resolves\n\n" +
        "Open the GUI editor with the keybind in Controls > Structure Loot Injector.\n";
}
