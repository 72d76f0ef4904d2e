/*
 * Shows a centred modal panel with one text field and Confirm and Cancel buttons, and reports the
 * outcome only through the callback. m_7856_ computes the panel origin dx/dy and rebuilds the
 * widgets, and m_88315_ draws relative to that origin, so m_7856_ must run before the first draw.
 * Confirm and both Enter keys go through tryConfirm, while Cancel and Escape go through cancel.
 * Neither path changes the screen here; what follows is up to the callback.
 */
package com.example.structureloot.client;

import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * Modal text-input dialog.
 */
@OnlyIn(Dist.CLIENT)
public class SLITextDialogScreen extends Screen {

    /**
     * Receives the trimmed non-empty text with true on confirm, or an empty string with false on
     * cancel; a rejected confirm never reaches it.
     */
    private final BiConsumer<String, Boolean> callback;

    private static final int W       = 320;
    private static final int H       = 106;
    private static final int TITLE_H = 24;

    private final String dialogTitle;
    private final String fieldLabel;
    private final String defaultValue;

    private EditBox field;
    private String   errorMsg = "";
    /**
     * Top-left corner of the panel, recomputed on every m_7856_ pass; all widget positions and
     * drawing are offsets from it.
     */
    private int      dx, dy;

    public SLITextDialogScreen(Screen parent, String title, String fieldLabel,
                                String defaultValue,
                                BiConsumer<String, Boolean> callback) {
        super(Component.m_237113_(title));
        this.dialogTitle = title;
        this.fieldLabel  = fieldLabel;
        this.defaultValue = defaultValue != null ? defaultValue : "";
        this.callback    = callback;
    }

    @Override
    protected void m_7856_() {
        // Centres the 320x106 panel: with f_96543_ = 480 and f_96544_ = 270 this gives dx = 80 and
        // dy = 82.
        dx = (this.f_96543_  - W) / 2;
        dy = (this.f_96544_ - H) / 2;

        // The field starts 20 px below the 24 px title bar (dy+44 to dy+64); the buttons run from
        // dy+80 to dy+100.
        int fieldY = dy + TITLE_H + 20;
        int btnY   = dy + H - 26;

        // A resize runs this again, so text typed so far is carried into the new field.
        String text = field != null ? field.m_94155_() : defaultValue;
        field = this.m_142416_(new EditBox(this.f_96547_,
                dx + 10, fieldY, W - 20, 20, Component.m_237113_(fieldLabel)));
        field.m_94199_(256);
        field.m_94144_(text);
        field.m_94151_(s -> errorMsg = "");

        // Confirm spans dx+174 to dx+240 and Cancel spans dx+246 to dx+312, leaving a 6 px gap and
        // an 8 px right margin.
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Confirm"), b -> tryConfirm())
                  .m_252987_(dx + W - 146, btnY, 66, 20).m_253136_());
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Cancel"),  b -> cancel())
                  .m_252987_(dx + W -  74, btnY, 66, 20).m_253136_());

        this.m_264313_(field);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        // Fills are layered back to front: overlay, panel, outline, 3 px accent strip, then the
        // title bar over the panel's top 24 px.
        gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, SLITheme.BG_OVERLAY);

        gfx.m_280509_(dx, dy, dx + W, dy + H, SLITheme.BG_PANEL);
        box(gfx, dx, dy, dx + W, dy + H, SLITheme.BORDER_LIGHT);
        gfx.m_280509_(dx, dy, dx + 3, dy + H, SLITheme.ACCENT);

        gfx.m_280509_(dx, dy, dx + W, dy + TITLE_H, SLITheme.DIALOG_TITLE_BG);
        gfx.m_280509_(dx, dy + TITLE_H, dx + W, dy + TITLE_H + 1, SLITheme.BORDER);
        gfx.m_280056_(this.f_96547_, dialogTitle, dx + 10, dy + 8, SLITheme.TEXT_TITLE, false);

        gfx.m_280056_(this.f_96547_, fieldLabel, dx + 10, dy + TITLE_H + 7, SLITheme.TEXT_MUTED, false);

        // The divider at dy+73 and the warning at dy+77 sit between the field and the buttons at
        // dy+80.
        int divY = dy + H - 33;
        gfx.m_280509_(dx + 6, divY, dx + W - 6, divY + 1, SLITheme.BORDER);

        if (!errorMsg.isEmpty())
            gfx.m_280056_(this.f_96547_, "⚠ " + errorMsg, dx + 10, dy + H - 29, SLITheme.TEXT_RED, false);

        super.m_88315_(gfx, mx, my, pt);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape and both Enter keys return before super is called; every other key, including
        // typing, falls through.
        if (key == GLFW.GLFW_KEY_ESCAPE)  { cancel();      return true; }
        if (key == GLFW.GLFW_KEY_ENTER ||
            key == GLFW.GLFW_KEY_KP_ENTER){ tryConfirm();  return true; }
        return super.m_7933_(key, scan, mods);
    }
    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6913_() { return false; }

    private void tryConfirm() {
        // Spaces are trimmed before the check, so "   " counts as empty and sets the warning that
        // m_88315_ shows.
        String val = field.m_94155_().trim();
        if (val.isEmpty()) { errorMsg = "Field cannot be empty."; return; }
        callback.accept(val, true);
    }

    private void cancel() { callback.accept("", false); }

    /**
     * Four 1 px fills, one per edge, each ending at x2 or y2, so the whole outline stays within
     * the x1..x2, y1..y2 span.
     */
    private void box(GuiGraphics g, int x1, int y1, int x2, int y2, int c) {
        g.m_280509_(x1, y1,   x2, y1+1, c);
        g.m_280509_(x1, y2-1, x2, y2,   c);
        g.m_280509_(x1, y1,   x1+1, y2, c);
        g.m_280509_(x2-1, y1, x2, y2,   c);
    }
}
