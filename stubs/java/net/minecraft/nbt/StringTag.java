// Stand-in for Minecraft's StringTag (stubs/, not part of the mod): an NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public Tag copy() { return this; }

    @Override public String toString() { return quote(value); }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
