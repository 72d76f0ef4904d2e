// Stand-in for Minecraft's Items (stubs/, not part of the mod): the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item f_42009_ = BuiltInRegistries.f_257033_.getValue(new ResourceLocation("minecraft:chest"));
}
