/*
 * Finds the chest JSON files under the config directory, turns each into a ChestConfig kept both
 * by name and in a list, rolls item stacks from a config, and writes a config back to its file.
 * init must run first: it sets chestsDir, creates the folder and drops the two samples. Until then
 * loadAll leaves the registry empty and saveConfig writes nothing. loadFile parses each file
 * through parseEntry and registers it only after the whole file has parsed. rollItems draws on
 * resolveStack and weightedPick, and saveConfig rebuilds files with entryJson.
 */
package com.example.structureloot.config;

import com.example.structureloot.StructureLootMod;
import com.example.structureloot.event.SLIGlobalLootModifier;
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

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Loads all JSON files from config/structureloot/chests/,
 * parses them into ChestConfig objects, and provides roll logic for both
 * guaranteed and random items.
 */
public class ChestConfigLoader {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path chestsDir;
    /**
     * byName serves get and exists by key; allList keeps every loaded config in read order,
     * including ones whose key another file also produced.
     */
    private static final Map<String, ChestConfig> byName = new ConcurrentHashMap<>();
    private static final List<ChestConfig> allList       = Collections.synchronizedList(new ArrayList<>());

    // ── Init ─────────────────────────────────────────────────────────────────

    public static void init() {
        // Resolves to the structureloot/chests folder inside the Forge config directory; samples
        // are written only if createDirectories succeeds.
        chestsDir = FMLPaths.CONFIGDIR.get()
                .resolve("structureloot").resolve("chests");
        try {
            Files.createDirectories(chestsDir);
            // A sample is written only when its file is missing, so edits to it survive restarts,
            // while a deleted sample returns on the next init.
            writeSampleIfAbsent("sample_mythic_chest.json", SAMPLE_MYTHIC);
            writeSampleIfAbsent("sample_starter_chest.json", SAMPLE_STARTER);
        } catch (IOException e) {
            StructureLootMod.LOGGER.error(
                    "[SLI-Chest] Cannot create chests dir: {}", e.getMessage());
        }
    }

    // ── Load ─────────────────────────────────────────────────────────────────

    public static synchronized void loadAll() {
        // Clearing before the directory check means a missing folder leaves an empty registry
        // rather than the previous load.
        byName.clear();
        allList.clear();
        if (chestsDir == null || !Files.isDirectory(chestsDir)) return;

        try (DirectoryStream<Path> stream =
                     Files.newDirectoryStream(chestsDir, "*.json")) {
            for (Path file : stream) loadFile(file);
        } catch (IOException e) {
            StructureLootMod.LOGGER.error(
                    "[SLI-Chest] Error listing chest configs: {}", e.getMessage());
        }
        StructureLootMod.LOGGER.info(
                "[SLI] Loaded {} chest config(s).", allList.size());
    }

    private static void loadFile(Path file) {
        String fileName = file.getFileName().toString();
        // replace strips every ".json" in the name, so loot.json and loot.json.json both give the
        // key "loot". byName then keeps whichever was read last, and DirectoryStream order is
        // unspecified, while allList holds both.
        String cfgName  = fileName.replace(".json", "");
        try (Reader r = new InputStreamReader(
                Files.newInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = GSON.fromJson(r, JsonElement.class);
            if (root == null || !root.isJsonObject()) return;
            JsonObject json = root.getAsJsonObject();

            ChestConfig cfg  = new ChestConfig();
            cfg.configName   = cfgName;
            cfg.sourceFile   = fileName;
            // display_name falls back to the key, not to ChestConfig's own default text.
            cfg.displayName  = json.has("display_name")  ? json.get("display_name").getAsString()  : cfgName;
            cfg.description  = json.has("description")   ? json.get("description").getAsString()   : "";
            // Nothing checks min against max here; rollItems stays at min when max is not above
            // it, so a negative min then gives no random rolls.
            cfg.minRandomRolls = json.has("min_random_rolls") ? json.get("min_random_rolls").getAsInt() : 3;
            cfg.maxRandomRolls = json.has("max_random_rolls") ? json.get("max_random_rolls").getAsInt() : 6;

            if (json.has("guaranteed_items") && json.get("guaranteed_items").isJsonArray())
                for (JsonElement el : json.getAsJsonArray("guaranteed_items"))
                    parseEntry(el, cfg, false);

            if (json.has("random_items") && json.get("random_items").isJsonArray())
                for (JsonElement el : json.getAsJsonArray("random_items"))
                    parseEntry(el, cfg, true);

            // Reached only after every entry has parsed, so a file that throws part way through is
            // never registered.
            byName.put(cfgName, cfg);
            allList.add(cfg);

        } catch (RuntimeException e) {
            // Bad JSON or a wrong-typed value (e.g. "min_random_rolls": "many") skips this file only.
            StructureLootMod.LOGGER.warn("[SLI-Chest] Bad JSON in '{}': {}", fileName, e.getMessage());
        } catch (IOException e) {
            StructureLootMod.LOGGER.warn("[SLI-Chest] Cannot read '{}': {}", fileName, e.getMessage());
        }
    }

    /**
     * Skips elements that are not objects or lack "item", but an "item" that is not a primitive
     * makes getAsString throw, and loadFile then drops the whole file.
     */
    private static void parseEntry(JsonElement el, ChestConfig cfg, boolean isRandom) {
        if (!el.isJsonObject()) return;
        JsonObject obj = el.getAsJsonObject();
        if (!obj.has("item")) return;
        ChestConfig.ItemEntry e = new ChestConfig.ItemEntry();
        e.item     = obj.get("item").getAsString().trim().toLowerCase(Locale.ROOT);
        e.weight   = obj.has("weight")    ? obj.get("weight").getAsFloat()    : 10f;
        e.minCount = obj.has("min_count") ? obj.get("min_count").getAsFloat() : 1f;
        // max_count defaults to the raw min_count before clamping: min_count 0 with no max_count
        // ends as 0.01/0.01, and min 5 with max 2 ends as 5/5.
        e.maxCount = obj.has("max_count") ? obj.get("max_count").getAsFloat() : e.minCount;
        // The floor keeps every loaded random entry at a non-zero chance and totalWeight positive.
        e.weight   = Math.max(0.01f, e.weight);
        e.minCount = Math.max(0.01f, e.minCount);
        e.maxCount = Math.max(e.maxCount, e.minCount);
        // A missing nbt becomes an empty string here, not the "{}" default of
        // ChestConfig.ItemEntry.
        e.nbt      = obj.has("nbt") ? obj.get("nbt").getAsString() : "";
        if (isRandom) cfg.randomItems.add(e);
        else          cfg.guaranteedItems.add(e);
    }

    // ── Accessors ────────────────────────────────────────────────────────────

    public static ChestConfig get(String name) { return byName.get(name); }
    /**
     * This is a read-only view of the live list, so it shows later reloads instead of holding a
     * snapshot.
     */
    public static List<ChestConfig> getAll()   { return Collections.unmodifiableList(allList); }
    public static int getCount()               { return allList.size(); }
    public static Path getChestsDir()          { return chestsDir; }
    public static boolean exists(String n)     { return byName.containsKey(n); }

    // ── Roll items ───────────────────────────────────────────────────────────

    /**
     * Roll guaranteed items first, then randomly pick N items from the pool.
     * Returns a list of ItemStacks ready to be placed in the chest inventory.
     */
    public static List<ItemStack> rollItems(ChestConfig config, RandomSource rand) {
        List<ItemStack> result = new ArrayList<>();

        // 1. Guaranteed items
        for (ChestConfig.ItemEntry e : config.guaranteedItems) {
            // Guaranteed entries ignore weight; a null from resolveStack drops only that entry.
            ItemStack s = resolveStack(e, rand);
            if (s != null) result.add(s);
        }

        // 2. Random items via weighted picks
        if (!config.randomItems.isEmpty()) {
            float totalWeight = 0f;
            for (ChestConfig.ItemEntry e : config.randomItems) totalWeight += e.weight;
            // For the mythic sample (4 to 7 rolls) the bound passed is 7 - 4 + 1 = 4; when max
            // equals min the random source is not consulted.
            int rolls = config.minRandomRolls;
            if (config.maxRandomRolls > config.minRandomRolls)
                rolls += rand.m_188503_(config.maxRandomRolls - config.minRandomRolls + 1);
            // Entries built outside parseEntry can carry zero or negative weights; then no random
            // items are added.
            if (totalWeight > 0) {
                for (int i = 0; i < rolls; i++) {
                    ChestConfig.ItemEntry picked = weightedPick(config.randomItems, totalWeight, rand);
                    if (picked == null) continue;
                    ItemStack s = resolveStack(picked, rand);
                    if (s != null) result.add(s);
                }
            }
        }

        // Cap to chest capacity (27 slots)
        if (result.size() > 27) result = result.subList(0, 27);
        // Guaranteed stacks were added first, so a trim to 27 cuts random stacks first; a trimmed
        // result is a subList view.
        return result;
    }

    private static ItemStack resolveStack(ChestConfig.ItemEntry e, RandomSource rand) {
        // Use the shared helper with a 100% chance
        return SLIGlobalLootModifier.buildStack(
                e.item, 100f, e.minCount, e.maxCount, e.nbt, rand, "chest config");
    }

    private static ChestConfig.ItemEntry weightedPick(List<ChestConfig.ItemEntry> pool,
                                                       float totalWeight, RandomSource rand) {
        // Walks cumulative sums: with the mythic weights 30, 10, 5, 25, 20 (total 90), a roll of
        // 37 passes diamond (30) and stops at netherite (acc 40).
        float roll = rand.m_188501_() * totalWeight;
        float acc  = 0f;
        for (ChestConfig.ItemEntry e : pool) {
            acc += e.weight;
            if (roll < acc) return e;
        }
        // Reached when roll is not below the final sum, for example through float rounding, which
        // yields the last entry; an empty pool yields null.
        return pool.isEmpty() ? null : pool.get(pool.size() - 1);
    }

    // ── Save ─────────────────────────────────────────────────────────────────

    public static void saveConfig(ChestConfig cfg) {
        // With no source file or no initialised directory, nothing is written and nothing is
        // logged.
        if (cfg.sourceFile == null || chestsDir == null) return;
        // The file is rebuilt from these fields alone, so any other keys in the existing file are
        // lost when it is overwritten.
        JsonObject json = new JsonObject();
        json.addProperty("display_name",      cfg.displayName);
        json.addProperty("description",       cfg.description);
        json.addProperty("min_random_rolls",  cfg.minRandomRolls);
        json.addProperty("max_random_rolls",  cfg.maxRandomRolls);

        JsonArray guar = new JsonArray();
        JsonArray rand = new JsonArray();
        // Guaranteed entries are saved without weight, so a reload gives them the default 10,
        // which rollItems does not use for them.
        for (ChestConfig.ItemEntry e : cfg.guaranteedItems) guar.add(entryJson(e, false));
        for (ChestConfig.ItemEntry e : cfg.randomItems)     rand.add(entryJson(e, true));
        json.add("guaranteed_items", guar);
        json.add("random_items",     rand);

        try {
            Files.writeString(chestsDir.resolve(cfg.sourceFile),
                    GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (IOException e) {
            StructureLootMod.LOGGER.error("[SLI-Chest] Save failed '{}': {}", cfg.sourceFile, e.getMessage());
        }
    }

    private static JsonObject entryJson(ChestConfig.ItemEntry e, boolean withWeight) {
        JsonObject o = new JsonObject();
        o.addProperty("item",      e.item);
        if (withWeight) o.addProperty("weight", e.weight);
        o.addProperty("min_count", e.minCount);
        o.addProperty("max_count", e.maxCount);
        // Null or blank nbt is left out, and loading an entry without nbt gives an empty string
        // again, so the value round-trips.
        if (e.nbt != null && !e.nbt.isBlank()) o.addProperty("nbt", e.nbt);
        return o;
    }

    // ── Sample files ─────────────────────────────────────────────────────────

    private static void writeSampleIfAbsent(String name, String content) {
        Path p = chestsDir.resolve(name);
        if (!Files.exists(p)) {
            try { Files.writeString(p, content, StandardCharsets.UTF_8); }
            catch (IOException e) { StructureLootMod.LOGGER.warn("[SLI-Chest] Could not write sample '{}'", name); }
        }
    }

    /**
     * Mythic: bread always (2 to 5), then 4 to 7 picks over weights totalling 90, so each pick is
     * a diamond one time in three.
     */
    private static final String SAMPLE_MYTHIC = """
            {
              "display_name": "Mythic Chest",
              "description": "A chest filled with rare loot.",
              "min_random_rolls": 4,
              "max_random_rolls": 7,
              "guaranteed_items": [
                { "item": "minecraft:bread", "min_count": 2.0, "max_count": 5.0 }
              ],
              "random_items": [
                { "item": "minecraft:diamond",         "weight": 30.0, "min_count": 1.0, "max_count": 3.0 },
                { "item": "minecraft:netherite_ingot",  "weight": 10.0, "min_count": 1.0, "max_count": 2.0 },
                { "item": "minecraft:elytra",           "weight": 5.0,  "min_count": 1.0, "max_count": 1.0 },
                { "item": "minecraft:golden_apple",     "weight": 25.0, "min_count": 1.0, "max_count": 3.0 },
                { "item": "minecraft:enchanted_book",   "weight": 20.0, "min_count": 1.0, "max_count": 1.0 }
              ]
            }
            """;

    /**
     * Starter: beef and torches always, then 3 to 5 picks over weights totalling 100, so each pick
     * is an iron sword 40% of the time.
     */
    private static final String SAMPLE_STARTER = """
            {
              "display_name": "Starter Kit",
              "description": "Basic supplies for new players.",
              "min_random_rolls": 3,
              "max_random_rolls": 5,
              "guaranteed_items": [
                { "item": "minecraft:cooked_beef", "min_count": 5.0, "max_count": 10.0 },
                { "item": "minecraft:torch",        "min_count": 8.0, "max_count": 16.0 }
              ],
              "random_items": [
                { "item": "minecraft:iron_sword",      "weight": 40.0, "min_count": 1.0, "max_count": 1.0 },
                { "item": "minecraft:iron_pickaxe",    "weight": 40.0, "min_count": 1.0, "max_count": 1.0 },
                { "item": "minecraft:iron_chestplate", "weight": 20.0, "min_count": 1.0, "max_count": 1.0 }
              ]
            }
            """;
}
