// Stand-in for Minecraft's BuiltInRegistries (stubs/, not part of the mod): the item registry, filled from the
// plain list of vanilla item ids in stubs/resources/stubs/items.txt.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final MappedRegistry<Item> f_257033_ =
            new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("item")));

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BuiltInRegistries.class.getResourceAsStream("/stubs/items.txt"), StandardCharsets.UTF_8))) {
            in.lines().map(String::trim).filter(l -> !l.isEmpty())
                    .forEach(id -> f_257033_.register(new ResourceLocation(id), new Item()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
