// Stand-in for Minecraft's AbstractWidget (stubs/, not part of the mod): a rectangle on a screen that can take
// clicks, focus, keys and typed characters.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x, y, width, height;
    protected final Component message;
    protected boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    public void setFocused(boolean focused) { this.focused = focused; }

    /** Only called when the pointer is over the widget. */
    public abstract void onClick();

    public boolean keyPressed(int key) { return false; }

    public boolean charTyped(char c) { return false; }

    public abstract void render(GuiGraphics g, Font font);
}
