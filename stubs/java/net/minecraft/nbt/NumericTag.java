// Stand-in for Minecraft's numeric tags (stubs/, not part of the mod): byte, short, int, long, float or double,
// told apart by their SNBT suffix (b, s, none, L, f, d).
package net.minecraft.nbt;

public record NumericTag(Number value, String suffix) implements Tag {
    @Override public Tag copy() { return this; }

    @Override public String toString() { return value + suffix; }
}
