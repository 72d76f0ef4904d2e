// Stand-in for Minecraft's Registry (stubs/, not part of the mod): values looked up by id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    Optional<T> m_6612_(ResourceLocation id);
}
