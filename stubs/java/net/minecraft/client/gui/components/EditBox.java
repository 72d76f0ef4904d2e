// Stand-in for Minecraft's EditBox (stubs/, not part of the mod): a one-line text field. Its value is capped at
// its max length, typing appends, Backspace deletes, and every change reaches the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    /** setValue */
    public void m_94144_(String text) { change(text.length() > maxLength ? text.substring(0, maxLength) : text); }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** getValue */
    public String m_94155_() { return value; }

    private void change(String newValue) {
        value = newValue;
        if (responder != null) responder.accept(newValue);
    }

    @Override public void onClick() { }

    /**
     * Only Backspace is handled here, and it deletes at the end of the value. The game edits at a
     * cursor position.
     */
    @Override public boolean keyPressed(int key) {
        if (key != GLFW.GLFW_KEY_BACKSPACE || !focused) return false;
        if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
        return true;
    }

    /**
     * Characters are always appended at the end. Unlike the game, this returns false when the
     * value is full, and it lets § and DEL through.
     */
    @Override public boolean charTyped(char c) {
        if (!focused || c < ' ' || value.length() >= maxLength) return false;
        change(value + c);
        return true;
    }

    @Override public void render(GuiGraphics g, Font font) {
        g.m_280509_(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        g.m_280056_(font, value + (focused ? "_" : ""), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
