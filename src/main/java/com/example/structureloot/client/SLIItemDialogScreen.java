/*
 * Collects one item entry: a namespaced item id, a weight when showWeight is true, a min and max
 * count and an optional SNBT tag. The constructor turns the starting numbers into text with fmt
 * and fills in defaults. The layout method builds the fields, placing min and max one column
 * further right when the weight field is present, and the render method draws matching labels.
 * Saving validates every field and hands the result to the callback with confirmed true, while
 * cancel hands it empty values with confirmed false. The screen never changes the current screen
 * itself, so the callback decides what happens next.
 */
package com.example.structureloot.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * Add/Edit item dialog:
 *   Pool  : Item ID | Weight | Min | Max   (weight required, default 10)
 *   Output: Item ID |          Min | Max   (no weight)
 */
@OnlyIn(Dist.CLIENT)
public class SLIItemDialogScreen extends Screen {

    /**
     * Receives the entered values once per save or cancel; when confirmed is false, every other
     * argument is empty or zero.
     */
    public interface Callback {
        void accept(String itemId, float weight, float minCount,
                    float maxCount, String nbt, boolean confirmed);
    }

    private static final int W = 360, H = 200;
    private static final int TITLE_H = 24;

    private final Screen   parent;
    private final String   dialogTitle;
    private final boolean  showWeight;   // true = Pool, false = Output
    private final Callback callback;

    /**
     * Starting values are already held as text, so the layout method can put them straight into
     * the fields.
     */
    private final String initItem, initWeight, initMin, initMax, initNbt;

    private EditBox fieldItem, fieldWeight, fieldMin, fieldMax, fieldNbt;
    private String  errorMsg = "";
    private int dx, dy;

    public SLIItemDialogScreen(Screen parent, String title, boolean showWeight,
                               String initItem, float initWeight,
                               float initMin, float initMax,
                               String initNbt, Callback callback) {
        super(Component.m_237113_(title));
        this.parent      = parent;
        this.dialogTitle = title;
        this.showWeight  = showWeight;
        this.initItem    = initItem != null ? initItem : "";
        // Non-positive starting numbers fall back to a weight of 10 and a min of 1.
        this.initWeight  = fmt(initWeight > 0 ? initWeight : 10f);
        this.initMin     = fmt(initMin    > 0 ? initMin    : 1f);
        // Max is raised to the effective min when it is below it: initMin 0 with initMax 0 gives
        // "1" and "1", and initMin 2 with initMax 1 gives a max of "2".
        this.initMax     = fmt(initMax    >= (initMin > 0 ? initMin : 1f) ? initMax : (initMin > 0 ? initMin : 1f));
        this.initNbt     = initNbt != null ? initNbt : "";
        this.callback    = callback;
    }

    @Override
    protected void m_7856_() {
        dx = (f_96543_ - W) / 2;
        dy = (f_96544_ - H) / 2;

        // These give y0 = dy+46, y1 = dy+86, y2 = dy+124 and buttons at dy+172; the render method
        // recomputes y0 to y2 the same way, so both places must change together.
        int y0   = dy + TITLE_H + 22;  // item field
        int y1   = y0 + 40;            // weight / min/max row
        int y2   = y1 + 38;            // nbt field
        int btnY = dy + H - 28;

        // A resize runs this again, so values typed so far are carried into the new fields.
        String item   = fieldItem   != null ? fieldItem.m_94155_()   : initItem;
        String weight = fieldWeight != null ? fieldWeight.m_94155_() : initWeight;
        String min    = fieldMin    != null ? fieldMin.m_94155_()    : initMin;
        String max    = fieldMax    != null ? fieldMax.m_94155_()    : initMax;
        String nbt    = fieldNbt    != null ? fieldNbt.m_94155_()    : initNbt;

        fieldItem = m_142416_(new EditBox(f_96547_, dx+10, y0, 340, 20,
                Component.m_237113_("Item ID")));
        fieldItem.m_94199_(256); fieldItem.m_94144_(item);
        fieldItem.m_94151_(s -> errorMsg = "");

        // When showWeight is false, fieldWeight stays null; the resize copy above checks for null,
        // and trySave reads it only under showWeight.
        if (showWeight) {
            fieldWeight = m_142416_(new EditBox(f_96547_, dx+10, y1, 78, 20,
                    Component.m_237113_("Weight")));
            fieldWeight.m_94199_(10); fieldWeight.m_94144_(weight);
            fieldWeight.m_94151_(s -> errorMsg = "");
        }

        // Min and max move one 94-wide column left when there is no weight field, so the row has
        // no gap; the labels in render use the same x values.
        int minX = showWeight ? dx+104 : dx+10;
        int maxX = showWeight ? dx+198 : dx+104;

        fieldMin = m_142416_(new EditBox(f_96547_, minX, y1, 78, 20,
                Component.m_237113_("Min")));
        fieldMin.m_94199_(10); fieldMin.m_94144_(min);
        fieldMin.m_94151_(s -> errorMsg = "");

        fieldMax = m_142416_(new EditBox(f_96547_, maxX, y1, 78, 20,
                Component.m_237113_("Max")));
        fieldMax.m_94199_(10); fieldMax.m_94144_(max);
        fieldMax.m_94151_(s -> errorMsg = "");

        fieldNbt = m_142416_(new EditBox(f_96547_, dx+10, y2, 340, 20,
                Component.m_237113_("NBT")));
        // The NBT field takes up to 512 characters and the item field 256, so longer text cannot
        // be entered.
        fieldNbt.m_94199_(512); fieldNbt.m_94144_(nbt);
        fieldNbt.m_94151_(s -> errorMsg = "");

        m_142416_(Button.m_253074_(Component.m_237113_("Save"),   b -> trySave())
                .m_252987_(dx + W - 150, btnY, 68, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> cancel())
                .m_252987_(dx + W -  76, btnY, 68, 20).m_253136_());

        m_264313_(fieldItem);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280509_(0, 0, f_96543_, f_96544_, SLITheme.BG_OVERLAY);
        g.m_280509_(dx, dy, dx+W, dy+H, SLITheme.BG_PANEL);
        box(g, dx, dy, dx+W, dy+H, SLITheme.BORDER_LIGHT);
        // Left edge bar
        g.m_280509_(dx, dy, dx+3, dy+H, SLITheme.ACCENT);

        // Header
        g.m_280509_(dx, dy, dx+W, dy+TITLE_H, SLITheme.DIALOG_TITLE_BG);
        g.m_280509_(dx, dy+TITLE_H, dx+W, dy+TITLE_H+1, SLITheme.BORDER);
        g.m_280056_(f_96547_, dialogTitle, dx+10, dy+8, SLITheme.TEXT_TITLE, false);

        int y0 = dy + TITLE_H + 22;
        int y1 = y0 + 40;
        int y2 = y1 + 38;

        g.m_280056_(f_96547_, "Item Registry ID  (modid:item_name)", dx+10, dy+TITLE_H+8, SLITheme.TEXT_MUTED, false);

        int lbl1 = y1 - 10;
        if (showWeight) {
            g.m_280056_(f_96547_, "Weight %",   dx+10,  lbl1, SLITheme.TEXT_MUTED, false);
            g.m_280056_(f_96547_, "Min Count",   dx+104, lbl1, SLITheme.TEXT_MUTED, false);
            g.m_280056_(f_96547_, "Max Count",   dx+198, lbl1, SLITheme.TEXT_MUTED, false);
            g.m_280056_(f_96547_, "0.01-100", dx+294, lbl1, SLITheme.TEXT_DARK, false);
        } else {
            g.m_280056_(f_96547_, "Min Count",  dx+10,  lbl1, SLITheme.TEXT_MUTED, false);
            g.m_280056_(f_96547_, "Max Count",  dx+104, lbl1, SLITheme.TEXT_MUTED, false);
            g.m_280056_(f_96547_, "Floats ok",  dx+198, lbl1, SLITheme.TEXT_DARK, false);
        }

        int lbl2 = y2 - 10;
        g.m_280056_(f_96547_, "NBT Tag  (optional)", dx+10, lbl2, SLITheme.TEXT_MUTED, false);
        g.m_280056_(f_96547_, "Enable F3+H in-game to see an item's full NBT in its tooltip",
                dx+10, y2+22, SLITheme.TEXT_DARK, false);

        g.m_280509_(dx+6, dy+H-36, dx+W-6, dy+H-35, SLITheme.BORDER);

        if (!errorMsg.isEmpty())
            g.m_280056_(f_96547_, "⚠ "+errorMsg, dx+10, dy+H-32, SLITheme.TEXT_RED, false);

        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Same keys as the config screen: Escape cancels, Enter or keypad Enter saves.
        if (key == GLFW.GLFW_KEY_ESCAPE) { cancel(); return true; }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { trySave(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override public boolean m_6913_() { return false; }
    @Override public boolean m_7043_() { return false; }

    /**
     * Checks run in order and stop at the first failure, with errorMsg set and no callback. An id
     * only needs some colon, so "minecraft:diamond" passes and "diamond" fails; whether the item
     * exists is not checked here.
     */
    private void trySave() {
        errorMsg = "";
        String item = fieldItem.m_94155_().trim();

        if (item.isEmpty()) { errorMsg = "Item ID cannot be empty."; return; }
        if (!item.contains(":")) { errorMsg = "Must include namespace, e.g.  minecraft:diamond  or  modid:item_name"; return; }

        // Output entries have no weight field, so they always report 10.
        float weight = 10f;
        if (showWeight) {
            try { weight = Float.parseFloat(fieldWeight.m_94155_().trim()); }
            catch (NumberFormatException e) { errorMsg = "Weight must be a number, e.g. 10.0"; return; }
            // A weight of 0, -1 or 150 is rejected, while 0.01 and 100 pass.
            if (weight <= 0 || weight > 100) { errorMsg = "Weight must be > 0 and ≤ 100"; return; }
        }

        float min, max;
        try { min = Float.parseFloat(fieldMin.m_94155_().trim()); }
        catch (NumberFormatException e) { errorMsg = "Min count must be a number, e.g. 1.0"; return; }
        try { max = Float.parseFloat(fieldMax.m_94155_().trim()); }
        catch (NumberFormatException e) { errorMsg = "Max count must be a number, e.g. 3.0"; return; }
        // Counts are floats, so min 0.5 with max 1.5 passes, while min 0 fails, and min 3 with max
        // 2 fails showing "(3)" through fmt.
        if (min <= 0) { errorMsg = "Min count must be > 0"; return; }
        if (max < min) { errorMsg = "Max count must be ≥ min count (" + fmt(min) + ")"; return; }

        String nbt = fieldNbt.m_94155_().trim();
        // An empty tag or "{}" skips parsing and is passed on as typed; anything else must start
        // with "{" and then parse through TagParser, whose exception message is shown on failure.
        if (!nbt.isEmpty() && !nbt.equals("{}")) {
            if (!nbt.startsWith("{")) {
                errorMsg = "NBT must be an SNBT compound, e.g. {display:{Name:'\"Label\"'}}";
                errorMsg += "  Enable F3+H to copy NBT from item tooltips.";
                return;
            }
            try { TagParser.m_129359_(nbt); }
            catch (Exception e) { errorMsg = "Invalid NBT: " + e.getMessage(); return; }
        }

        callback.accept(item, weight, min, max, nbt, true);
    }

    /**
     * Sends confirmed false with blank values; going back to the parent is left to the callback.
     */
    private void cancel() { callback.accept("", 0, 0, 0, "", false); }

    /**
     * Whole values print without decimals and others in full with a dot in any locale, so they
     * parse back unchanged: 10f gives "10", 2.5f gives "2.5", 0.04f gives "0.04".
     */
    public static String fmt(float f) {
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }

    /**
     * The same outline helper as the config screen: four one-unit strips along the edges from
     * x1,y1 to x2,y2.
     */
    private void box(GuiGraphics g, int x1,int y1,int x2,int y2,int c) {
        g.m_280509_(x1,y1,x2,y1+1,c); g.m_280509_(x1,y2-1,x2,y2,c);
        g.m_280509_(x1,y1,x1+1,y2,c); g.m_280509_(x2-1,y1,x2,y2,c);
    }
}
