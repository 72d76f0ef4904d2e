// Stand-in for Minecraft's Item (stubs/, not part of the mod): one kind of item; its id is its key in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.getKey(this)); }
}
