// Stand-in for Forge's RegistryObject (stubs/, not part of the mod): the handle DeferredRegister.register returns.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public record RegistryObject<T>(ResourceLocation id) {
}
