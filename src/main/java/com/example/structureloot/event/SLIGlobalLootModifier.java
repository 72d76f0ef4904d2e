package com.example.structureloot.event;

import com.example.structureloot.StructureLootMod;
import com.example.structureloot.config.PoolConfig;
import com.example.structureloot.config.PoolConfigLoader;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Global loot modifier that injects configured items into loot tables
 * matched by {@link PoolConfigLoader}.
 */
public class SLIGlobalLootModifier extends LootModifier {

    // ─── Item rolling helper ─────────────────────────────────────────────────

    /**
     * Attempt to roll one ItemStack from the given spec parameters.
     *
     * @param rawItemId  Raw item resource-location string (trimmed and lowercased here)
     * @param weight     0.0 – 100.0 percent injection chance
     * @param minCount   minimum count
     * @param maxCount   maximum count  (if not above minCount the count is fixed)
     * @param nbt        optional NBT SNBT string, may be null or blank
     * @param rand       RandomSource to use for chance and count rolls
     * @param ctx        human-readable context string for log messages
     * @return           the ItemStack if the weight roll passes, or null if it was
     *                   skipped or the item ID could not be resolved/parsed
     */
    @Nullable
    public static ItemStack buildStack(String rawItemId, float weight,
                                        float minCount, float maxCount,
                                        @Nullable String nbt,
                                        RandomSource rand, String ctx) {
        // ── Validate the raw string before touching any registry API ──────────
        String itemId = rawItemId == null ? "" : rawItemId.trim().toLowerCase(Locale.ROOT);
        // A null or whitespace-only ID becomes empty here and is skipped with a warning, before
        // any registry call.
        if (itemId.isEmpty()) {
            StructureLootMod.LOGGER.warn("[SLI] Empty item id in {} — skipping.", ctx);
            return null;
        }

        // ── Build ResourceLocation — catches “Not lowercase” / “Bad namespace” ──
        ResourceLocation rl;
        try {
            // The ID was already lowercased, so mixed-case config values are accepted. Any other
            // invalid character makes this throw and the entry is skipped.
            rl = new ResourceLocation(itemId);
        } catch (Exception e) {
            StructureLootMod.LOGGER.warn(
                    "[SLI] Malformed item id '{}' in {} — skipping.\n" +
                    "      Format must be 'modid:item_name'  e.g.  minecraft:diamond  or  examplemod:custom_item",
                    itemId, ctx);
            return null;
        }

        // ── Three-stage registry lookup ───────────────────────────────────────
        Item item = resolveItem(rl, itemId, ctx);
        if (item == null) return null;           // an appropriate warning has been logged

        // ── Independent weight (chance) roll ─────────────────────────────────
        float prob = Math.max(0f, Math.min(100f, weight)) / 100f;
        // Resolution runs before this roll, so a bad ID is reported every time the table is
        // rolled, even when its weight would have missed. Weight is clamped to 0–100 first: 25
        // gives 0.25, 150 gives 1.0 and -5 gives 0.
        if (rand.m_188501_() > prob) return null;   // normal miss, not a warning

        // ── Count roll ───────────────────────────────────────────────────────
        float fCount = minCount;
        // The second random value is drawn only when the range is non-empty, so fixed-count
        // entries consume one fewer value from the shared source. The span is one wider and capped
        // at max, so the truncated count can reach max: min 1 and max 3 give 1, 2 or 3.
        if (maxCount > minCount)
            fCount = Math.min(maxCount, minCount + rand.m_188501_() * (maxCount - minCount + 1));
        // The cast truncates toward zero and the floor keeps at least one item. min 2.7 with max
        // 2.7 gives 2, and min 0 or any negative min with no higher max gives 1.
        int count = Math.max(1, (int) fCount);

        // ── Build ItemStack ───────────────────────────────────────────────────
        ItemStack stack = new ItemStack(item, count);

        // ── NBT ───────────────────────────────────────────────────────────────
        if (nbt != null && !nbt.isBlank() && !nbt.equals("{}")) {
            try {
                CompoundTag tag = TagParser.m_129359_(nbt);
                // A parse failure leaves the stack as built, so the item still drops, only without
                // the tag.
                stack.m_41784_().m_128391_(tag);
            } catch (Exception e) {
                // NBT failure is a warning but does NOT prevent the item from spawning
                StructureLootMod.LOGGER.warn(
                        "[SLI] Failed to parse NBT '{}' for '{}': {} — item added without NBT.",
                        nbt, itemId, e.getMessage());
            }
        }

        StructureLootMod.LOGGER.debug("[SLI] Rolled {}x '{}' nbt={}", count, itemId,
                (nbt != null && !nbt.isBlank()) ? nbt : "none");
        return stack;
    }

    /**
     * Resolve a ResourceLocation to an Item using three fallback paths.
     * Logs a diagnostic warning when the item is not found.
     */
    @Nullable
    private static Item resolveItem(ResourceLocation rl, String itemId, String ctx) {
        // ── Stage 1: ForgeRegistries.ITEMS ───────────────────────────────────
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        if (item != null) {
            StructureLootMod.LOGGER.debug("[SLI] Stage-1 resolved '{}' via ForgeRegistries.", itemId);
            return item;
        }

        // ── Stage 2: BuiltInRegistries optional path ─────────────────────────
        Optional<Item> opt = BuiltInRegistries.f_257033_.m_6612_(rl);
        if (opt.isPresent()) {
            StructureLootMod.LOGGER.debug("[SLI] Stage-2 resolved '{}' via BuiltInRegistries.getOptional.", itemId);
            return opt.get();
        }

        // ── Stage 3: Linear scan over all registry entries ───────────────────
        for (Map.Entry<ResourceKey<Item>, Item> entry
                : ForgeRegistries.ITEMS.getEntries()) {
            // Namespace and path are compared on their own rather than as whole keys, as a last
            // resort after both direct lookups returned nothing.
            if (entry.getKey().m_135782_().m_135827_().equals(rl.m_135827_())
                    && entry.getKey().m_135782_().m_135815_().equals(rl.m_135815_())) {
                StructureLootMod.LOGGER.warn(
                        "[SLI] Stage-3 linear scan found '{}' — registry key equality check is unusual, " +
                        "this may indicate a hash collision or mod bug.", itemId);
                return entry.getValue();
            }
        }

        // ── All stages failed — log with diagnostic hints ─────────────────────
        logItemNotFound(rl, itemId, ctx);
        return null;
    }

    /**
     * Diagnose and log a clear warning for a missing item.
     * Checks: (a) does the namespace have any items, (b) are there similarly-named items.
     */
    private static void logItemNotFound(ResourceLocation rl, String itemId, String ctx) {
        String ns = rl.m_135827_();

        // Check if any items belong to this namespace
        List<String> examples = ForgeRegistries.ITEMS.getKeys().stream()
                .filter(k -> k.m_135827_().equals(ns))
                .map(ResourceLocation::toString)
                .sorted()
                .limit(8)
                .toList();

        // The namespace compare here is case-sensitive, unlike getItemsInNamespace.
        if (examples.isEmpty()) {
            StructureLootMod.LOGGER.warn(
                    "[SLI] Item '{}' not found in {} — namespace '{}' has NO registered items.\n" +
                    "      Is the mod loaded? Check your mod list with /forge mods or the mods screen.",
                    itemId, ctx, ns);
        } else {
            // Find items whose path contains the search term (or vice versa) for a helpful hint
            String path = rl.m_135815_();
            // The match runs both ways, so "sword" matches "iron_sword" and "iron_sword_hilt"
            // matches "iron_sword". These results keep registry order and are not sorted, unlike
            // the example list.
            List<String> similar = ForgeRegistries.ITEMS.getKeys().stream()
                    .filter(k -> k.m_135827_().equals(ns)
                            && (k.m_135815_().contains(path) || path.contains(k.m_135815_())))
                    .map(ResourceLocation::toString)
                    .limit(5)
                    .toList();

            String hint = similar.isEmpty()
                    ? "First 8 items from '" + ns + "': " + examples
                    : "Similar items: " + similar;

            StructureLootMod.LOGGER.warn(
                    "[SLI] Item '{}' not found in {}.\n" +
                    "      Mod '{}' IS loaded. The item path might be wrong.\n" +
                    "      {}\n" +
                    "      Tip: run  /structureloot debug items {}  to list all items from this mod.",
                    itemId, ctx, ns, hint, ns);
        }
    }

    // ─── Debug utilities ─────────────────────────────────────────────────────

    /**
     * Validate a single item resource-location string against the item registries.
     * Returns the Item if found, null otherwise.
     * Does NOT log.
     */
    @Nullable
    public static Item validateItemId(String rawItemId) {
        if (rawItemId == null || rawItemId.isBlank()) return null;
        String id = rawItemId.trim().toLowerCase(Locale.ROOT);
        try {
            ResourceLocation rl = new ResourceLocation(id);
            // Forge map is primary, BuiltInRegistries is the fallback; no logging
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            // This uses only the two direct lookups, without the linear scan, and never logs. It
            // can return null for an ID that buildStack would still resolve.
            if (item == null)
                item = BuiltInRegistries.f_257033_.m_6612_(rl).orElse(null);
            return item;
        } catch (Exception ignored) {
            // Any parse or lookup exception is reported only as "not found".
            return null;
        }
    }

    /**
     * Return up to {@code limit} item resource-location strings that belong to
     * the given {@code namespace} (case-insensitive), sorted alphabetically.
     */
    public static List<String> getItemsInNamespace(String namespace, int limit) {
        return ForgeRegistries.ITEMS.getKeys().stream()
                .filter(k -> k.m_135827_().equalsIgnoreCase(namespace))
                .map(ResourceLocation::toString)
                .sorted()
                .limit(limit)
                .toList();
    }

    // ─── Codec (required by IGlobalLootModifier) ─────────────────────────────

    public static final Supplier<Codec<SLIGlobalLootModifier>> CODEC =
            Suppliers.memoize(() ->
                    RecordCodecBuilder.create(i -> codecStart(i).apply(i, SLIGlobalLootModifier::new))
            );

    public SLIGlobalLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    @NotNull
    protected ObjectArrayList<ItemStack> doApply(
            ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {

        ResourceLocation tableId = context.getQueriedLootTableId();
        // With no queried table ID there is nothing to match rules against, so the loot passes
        // through unchanged.
        if (tableId == null) return generatedLoot;

        List<PoolConfig> rules = PoolConfigLoader.getRulesForTable(tableId);
        if (rules.isEmpty()) return generatedLoot;

        // One RandomSource from the context is shared by every chance and count roll in this call.
        RandomSource rand = context.m_230907_();

        // Stacks are appended after the table's own loot, in rule order and then entry order. Each
        // entry rolls independently, so one rule can add none, some or all of its items.
        for (PoolConfig rule : rules) {
            if (!rule.enabled) continue;

            for (PoolConfig.ItemEntry entry : rule.injectItems) {
                ItemStack stack = buildStack(
                        entry.item, entry.weight,
                        entry.minCount, entry.maxCount,
                        entry.nbt, rand,
                        "pool → " + tableId
                );
                if (stack != null) generatedLoot.add(stack);
            }
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
