// Stand-in for Minecraft's Tag (stubs/, not part of the mod): an NBT value; toString() gives its SNBT.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
