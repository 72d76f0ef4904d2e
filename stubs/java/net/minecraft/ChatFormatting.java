// Stand-in for Minecraft's ChatFormatting (stubs/, not part of the mod): the text colours the mod uses.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    GOLD,
    GRAY;

    /** The colour's name in component JSON, e.g. "gold". */
    public String jsonName() { return name().toLowerCase(Locale.ROOT); }
}
