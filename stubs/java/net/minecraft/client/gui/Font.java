// Stand-in for Minecraft's Font (stubs/, not part of the mod): text measured and drawn with one AWT font.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    private final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

    public java.awt.Font awt() { return awt; }

    /** width */
    public int m_92895_(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, CONTEXT).getWidth());
    }
}
