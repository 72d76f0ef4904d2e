// Stand-in for Minecraft's Style (stubs/, not part of the mod): a text colour and italic flag; each change gives a new style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic) {
    public static final Style EMPTY = new Style(null, null);

    /** applyFormat */
    public Style m_131140_(ChatFormatting format) { return new Style(format, italic); }

    /** withItalic */
    public Style m_131155_(Boolean italic) { return new Style(color, italic); }
}
