// Stand-in for Forge's RegisterEvent (stubs/, not part of the mod): posted by the host on the mod bus, once per
// registry; values registered for that registry's key go into it.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<?> key;
    private final MappedRegistry<?> registry;

    public <T> RegisterEvent(ResourceKey<? extends Registry<T>> key, MappedRegistry<T> registry) {
        this.key = key;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> value) {
        if (key.equals(this.key)) ((MappedRegistry<T>) registry).register(name, value.get());
    }
}
