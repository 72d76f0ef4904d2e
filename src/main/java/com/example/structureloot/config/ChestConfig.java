package com.example.structureloot.config;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory representation of a single custom loot chest JSON file.
 * Loaded from, and mapped directly to, config/structureloot/chests/*.json.
 */
public class ChestConfig {

    /** Chest key derived from the JSON filename, without .json extension. */
    public String configName;

    /**
     * Used only when built directly. The loader falls back to the file name when display_name is
     * absent.
     */
    public String displayName = "Custom Loot Chest";
    public String description = "";

    /** Items always added to the chest (subject to min/max count). */
    public List<ItemEntry> guaranteedItems = new ArrayList<>();

    /** Randomly-selected pool of items for variety. */
    public List<ItemEntry> randomItems = new ArrayList<>();

    /** How many times to roll from the random pool (inclusive range). */
    public int minRandomRolls = 3;
    /**
     * Both ends are inclusive; the loader does not enforce min ≤ max.
     */
    public int maxRandomRolls = 6;

    /** Source file name (relative to chests/ directory), used when saving. */
    public String sourceFile;

    // ── Item entry ───────────────────────────────────────────────────────────

    public static class ItemEntry {
        public String item;
        public float weight    = 10f;
        public float minCount  = 1f;
        public float maxCount  = 1f;
        /**
         * The loader stores "" when the JSON has no nbt key, and saving omits blank values.
         */
        public String nbt      = "{}";
    }
}
