package com.example.structureloot.config;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration for a specific Loot Table pool injection.
 */
public class PoolConfig {
    public String targetLootTable;
    public boolean enabled = true;
    public String comment = "";
    public List<ItemEntry> injectItems = new ArrayList<>();
    
    // Source file name of this config.
    public String sourceFile; 

    public static class ItemEntry {
        public String item; // plain string item ID
        public float weight = 10.0f;
        public float minCount = 1.0f;
        public float maxCount = 1.0f;
        /**
         * Defaults to an empty compound string.
         */
        public String nbt = "{}"; // default to empty compound if not specified
        /**
         * Conditions stay as raw JSON. Each entry gets its own empty array, so adding to one never
         * affects another.
         */
        public JsonArray conditions = new JsonArray(); // JSON conditions
    }
}
