// Stand-in for Minecraft's StringTag (stubs/, not part of the mod): an NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public Tag copy() { return this; }

    @Override public String toString() { return quote(value); }

    /** In double quotes, or in single quotes when the text holds a double quote. */
    static String quote(String s) {
        String q = s.contains("\"") ? "'" : "\"";
        return q + s.replace("\\", "\\\\").replace(q, "\\" + q) + q;
    }
}
