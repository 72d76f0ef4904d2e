// Stand-in for Minecraft's Screen (stubs/, not part of the mod): a GUI screen with its widgets. A click reaches
// the widget under the pointer and focuses it; keys and typed characters reach the focused widget; Tab moves the
// focus on; Esc closes a screen that allows it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected int f_96543_;
    protected int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { }

    /** Sizes the screen and builds its widgets afresh. */
    public final void init(Font font, int width, int height) {
        f_96547_ = font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init */
    protected void m_7856_() { }

    /** render: the widgets. */
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        for (AbstractWidget w : widgets) w.render(g, f_96547_);
    }

    /** keyPressed */
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB && !widgets.isEmpty()) {
            setFocused(widgets.get((widgets.indexOf(focused) + 1) % widgets.size()));
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    /** mouseClicked */
    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.isMouseOver(mx, my)) {
                setFocused(w);
                w.onClick();
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mx, double my, double delta) { return false; }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** onClose */
    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    /** setInitialFocus */
    protected void m_264313_(AbstractWidget widget) { setFocused(widget); }

    private void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        widget.setFocused(true);
    }
}
