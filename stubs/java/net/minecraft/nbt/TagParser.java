// Stand-in for Minecraft's TagParser (stubs/, not part of the mod): reads an SNBT compound (nesting, lists,
// "..." and '...' strings, bare words, numbers with b/s/l/f/d suffixes, true/false).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String s;
    private int pos;

    private TagParser(String s) { this.s = s; }

    /** parseTag */
    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser p = new TagParser(snbt);
        CompoundTag tag = p.compound();
        p.skipWhitespace();
        if (p.pos < snbt.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (!peek('}')) {
            do {
                skipWhitespace();
                // A comma right before the closing brace fails here with Expected key, while the
                // game's parser accepts a trailing comma.
                if (pos >= s.length() || s.charAt(pos) == '}') throw error("Expected key");
                String key = s.charAt(pos) == '"' || s.charAt(pos) == '\'' ? quoted() : bareWord();
                if (key.isEmpty()) throw error("Expected key");
                expect(':');
                tag.m_128365_(key, value());
            } while (accept(','));
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.m_129297_(quoted());
        String word = bareWord();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private ListTag list() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        if (!peek(']')) {
            // Typed arrays such as [I;1,2] and a trailing comma both fail here, although the
            // game's parser accepts them. Lists mixing element types are kept here, although the
            // game rejects them.
            do list.add(value()); while (accept(','));
        }
        expect(']');
        return list;
    }

    private static Tag typed(String w) {
        try {
            if (w.matches("[-+]?(0|[1-9][0-9]*)[bB]")) return new NumericTag(Byte.parseByte(w.substring(0, w.length() - 1)), "b");
            if (w.matches("[-+]?(0|[1-9][0-9]*)[sS]")) return new NumericTag(Short.parseShort(w.substring(0, w.length() - 1)), "s");
            if (w.matches("[-+]?(0|[1-9][0-9]*)[lL]")) return new NumericTag(Long.parseLong(w.substring(0, w.length() - 1)), "L");
            if (w.matches("[-+]?(0|[1-9][0-9]*)")) return new NumericTag(Integer.parseInt(w), "");
            String decimal = "[-+]?([0-9]+[.]?|[0-9]*[.][0-9]+)([eE][-+]?[0-9]+)?";
            if (w.matches(decimal + "[fF]")) return new NumericTag(Float.parseFloat(w.substring(0, w.length() - 1)), "f");
            if (w.matches(decimal + "[dD]")) return new NumericTag(Double.parseDouble(w.substring(0, w.length() - 1)), "d");
            if (w.matches("[-+]?([0-9]+[.]|[0-9]*[.][0-9]+)([eE][-+]?[0-9]+)?")) return new NumericTag(Double.parseDouble(w), "d");
        } catch (NumberFormatException outOfRange) {
            // a number too large for its type stays a string, as in the game
        }
        if (w.equalsIgnoreCase("true")) return new NumericTag((byte) 1, "b");
        if (w.equalsIgnoreCase("false")) return new NumericTag((byte) 0, "b");
        return StringTag.m_129297_(w);
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == q) return out.toString();
            if (c == '\\') {
                if (pos >= s.length() || (s.charAt(pos) != q && s.charAt(pos) != '\\')) throw error("Invalid escape sequence");
                c = s.charAt(pos++);
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String bareWord() {
        int start = pos;
        while (pos < s.length() && String.valueOf(s.charAt(pos)).matches("[A-Za-z0-9._+-]")) pos++;
        return s.substring(start, pos);
    }

    private void skipWhitespace() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipWhitespace();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private boolean accept(char c) {
        if (!peek(c)) return false;
        pos++;
        return true;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!accept(c)) throw error("Expected '" + c + "'");
    }

    private CommandSyntaxException error(String what) {
        return new CommandSyntaxException(what + " at position " + pos + ": " + s.substring(0, Math.min(pos, s.length())) + "<--[HERE]");
    }
}
