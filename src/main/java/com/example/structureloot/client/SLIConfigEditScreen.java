/*
 * Lets a player edit one ChestConfig's display name, description and min and max roll counts in a
 * fixed-size panel. Construction only stores the parent screen, the config and a callback. The
 * layout method builds four edit boxes and two buttons, and the render method draws the frame and
 * labels at the same offsets around them. Saving validates every field first and changes nothing
 * on any error; on success it writes the new values into the given config object in place, saves
 * it through ChestConfigLoader, runs onSaved and returns to the parent. Cancel returns to the
 * parent without touching the config.
 */
package com.example.structureloot.client;

import com.example.structureloot.config.ChestConfig;
import com.example.structureloot.config.ChestConfigLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * Edit config GUI.
 *
 * Fields:
 *   Row 1 — Display Name
 *   Row 2 — Description
 *   Row 3 — Min Rolls | Max Rolls
 */
@OnlyIn(Dist.CLIENT)
public class SLIConfigEditScreen extends Screen {

    /**
     * Panel size; every position below is an offset from dx and dy inside this panel.
     */
    private static final int W = 380, H = 178;
    private static final int TITLE_H = 24;

    private final Screen      parent;
    private final ChestConfig config;
    private final Runnable    onSaved;

    private EditBox fieldName, fieldDesc, fieldMin, fieldMax;
    /**
     * Drawn under the divider while non-empty; any edit to any field clears it again.
     */
    private String  errorMsg = "";
    private int dx, dy;

    public SLIConfigEditScreen(Screen parent, ChestConfig config, Runnable onSaved) {
        super(Component.m_237113_("Edit Chest Config"));
        this.parent  = parent;
        this.config  = config;
        this.onSaved = onSaved;
    }

    @Override
    protected void m_7856_() {
        // dx and dy are half of what f_96543_ and f_96544_ leave beyond W and H, so 480 by 300
        // gives dx 50 and dy 61.
        dx = (f_96543_ - W) / 2;
        dy = (f_96544_ - H) / 2;

        // Rows are 36 apart, giving y0 = dy+42, y1 = dy+78, y2 = dy+114 and buttons at dy+152; the
        // render method recomputes the same three rows, so both places must change together.
        int y0   = dy + TITLE_H + 18;
        int y1   = y0 + 36;
        int y2   = y1 + 36;
        int btnY = dy + H - 26;

        // A resize runs this again, so values typed so far are carried into the new fields.
        String name = fieldName != null ? fieldName.m_94155_() : config.displayName;
        String desc = fieldDesc != null ? fieldDesc.m_94155_() : config.description;
        String min  = fieldMin  != null ? fieldMin.m_94155_()  : String.valueOf(config.minRandomRolls);
        String max  = fieldMax  != null ? fieldMax.m_94155_()  : String.valueOf(config.maxRandomRolls);

        // ── Display Name ───────────────────────────────────────
        fieldName = m_142416_(new EditBox(f_96547_, dx+10, y0, 360, 20, Component.m_237113_("Display Name")));
        fieldName.m_94199_(80); fieldName.m_94144_(name);
        fieldName.m_94151_(s -> errorMsg = "");

        // ── Description ────────────────────────────────────────
        fieldDesc = m_142416_(new EditBox(f_96547_, dx+10, y1, 360, 20, Component.m_237113_("Description")));
        fieldDesc.m_94199_(120); fieldDesc.m_94144_(desc);
        fieldDesc.m_94151_(s -> errorMsg = "");

        // ── Min / Max rolls ────────────────────────────────────
        fieldMin = m_142416_(new EditBox(f_96547_, dx+10,  y2, 80, 20, Component.m_237113_("Min Rolls")));
        // Four characters cap each roll field, so the largest count that can be typed is 9999.
        fieldMin.m_94199_(4); fieldMin.m_94144_(min);
        fieldMin.m_94151_(s -> errorMsg = "");

        fieldMax = m_142416_(new EditBox(f_96547_, dx+106, y2, 80, 20, Component.m_237113_("Max Rolls")));
        fieldMax.m_94199_(4); fieldMax.m_94144_(max);
        fieldMax.m_94151_(s -> errorMsg = "");

        // ── Buttons ────────────────────────────────────────────
        m_142416_(Button.m_253074_(Component.m_237113_("Save"),   b -> trySave())
                .m_252987_(dx + W - 148, btnY, 66, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> cancel())
                .m_252987_(dx + W -  76, btnY, 66, 20).m_253136_());

        m_264313_(fieldName);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280509_(0, 0, f_96543_, f_96544_, SLITheme.BG_OVERLAY);
        g.m_280509_(dx, dy, dx+W, dy+H, SLITheme.BG_PANEL);
        box(g, dx, dy, dx+W, dy+H, SLITheme.BORDER_LIGHT);
        g.m_280509_(dx, dy, dx+3, dy+H, SLITheme.TEXT_AMBER);
        g.m_280509_(dx, dy, dx+W, dy+TITLE_H, SLITheme.DIALOG_TITLE_BG);
        g.m_280509_(dx, dy+TITLE_H, dx+W, dy+TITLE_H+1, SLITheme.BORDER);
        g.m_280056_(f_96547_, "Edit Chest Config  ·  " + config.sourceFile, dx+10, dy+8, SLITheme.TEXT_TITLE, false);

        int y0 = dy + TITLE_H + 18;
        int y1 = y0 + 36;
        int y2 = y1 + 36;

        // Each label is drawn 22 below the row above it, which puts it just above the field it
        // names; the name label uses TITLE_H+6, twelve above y0.
        g.m_280056_(f_96547_, "Display Name",             dx+10,  dy+TITLE_H+6,  SLITheme.TEXT_MUTED, false);
        g.m_280056_(f_96547_, "Description (optional)",    dx+10,  y0+22,          SLITheme.TEXT_MUTED, false);
        g.m_280056_(f_96547_, "Min Rolls",                 dx+10,  y1+22,          SLITheme.TEXT_MUTED, false);
        g.m_280056_(f_96547_, "Max Rolls",                 dx+106, y1+22,          SLITheme.TEXT_MUTED, false);

        g.m_280056_(f_96547_, "Each roll picks one random item from the pool.",
                dx+202, y1+26, SLITheme.TEXT_DARK, false);

        g.m_280509_(dx+6, dy+H-34, dx+W-6, dy+H-33, SLITheme.BORDER);

        if (!errorMsg.isEmpty())
            g.m_280056_(f_96547_, "⚠ "+errorMsg, dx+10, dy+H-30, SLITheme.TEXT_RED, false);

        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape cancels, Enter or keypad Enter saves; any other key goes to the focused field.
        if (key == GLFW.GLFW_KEY_ESCAPE) { cancel(); return true; }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { trySave(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }

    /**
     * Checks run in order and the first failure sets errorMsg and returns, so the config is
     * written only when all of them pass. Example: min 3 with max 2 parses fine but stops with
     * "Max rolls must be ≥ min rolls (3)", and "2.5" fails as not a whole number.
     */
    private void trySave() {
        errorMsg = "";
        String name = fieldName.m_94155_().trim();
        if (name.isEmpty()) { errorMsg = "Display name cannot be empty."; return; }

        int min, max;
        try { min = Integer.parseInt(fieldMin.m_94155_().trim()); }
        catch (NumberFormatException e) { errorMsg = "Min rolls must be a whole number."; return; }
        try { max = Integer.parseInt(fieldMax.m_94155_().trim()); }
        catch (NumberFormatException e) { errorMsg = "Max rolls must be a whole number."; return; }
        if (min < 1) { errorMsg = "Min rolls must be ≥ 1"; return; }
        if (max < min) { errorMsg = "Max rolls must be ≥ min rolls (" + min + ")"; return; }

        // The config object the caller passed in is changed here, so the caller sees the new
        // values even before onSaved runs; the description may be left empty.
        config.displayName    = name;
        config.description    = fieldDesc.m_94155_().trim();
        config.minRandomRolls = min;
        config.maxRandomRolls = max;

        // saveConfig returns before onSaved runs, and only then is the parent shown again.
        ChestConfigLoader.saveConfig(config);
        onSaved.run();
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void cancel() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Draws an outline from x1,y1 to x2,y2 as four strips one unit wide along the top, bottom,
     * left and right edges.
     */
    private void box(GuiGraphics g, int x1,int y1,int x2,int y2,int c) {
        g.m_280509_(x1,y1,x2,y1+1,c); g.m_280509_(x1,y2-1,x2,y2,c);
        g.m_280509_(x1,y1,x1+1,y2,c); g.m_280509_(x2-1,y1,x2,y2,c);
    }
}
