/*
 * Shows a chest-config manager as a two-pane panel: a scrollable sidebar lists every config from
 * ChestConfigLoader, and a detail pane lists the selected config's guaranteed and random items
 * with per-row edit and delete targets. Rendering and clicking share state: selected, cfgScroll
 * and itemScroll pick what is drawn, and each frame records drawn item rows in drawnRows so the
 * next click can hit-test them. Edits go through dialog screens whose callbacks change the
 * ChestConfig objects, save or reload through ChestConfigLoader, set a timed status message and
 * return to this screen. The sidebar GET pill and the Get Chest button send a chat command naming
 * the config instead of changing any file.
 */
package com.example.structureloot.client;

import com.example.structureloot.config.ChestConfig;
import com.example.structureloot.config.ChestConfigLoader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// ═══════════════════════════════════════════════════════════════════════════
//  MAIN CHEST MANAGER SCREEN
// ═══════════════════════════════════════════════════════════════════════════

/**
 * Full chest config manager: a sidebar of configs and a detail panel
 * listing the selected config's guaranteed and random items.
 * Clicking "GET" on any sidebar row requests the chest directly.
 */
@OnlyIn(Dist.CLIENT)
public class SLIChestScreen extends Screen {

    // ── Layout ────────────────────────────────────────────────────────────
    private static final int SIDEBAR_W   = 212;
    /**
     * Pixel heights shared by drawing and hit-testing; the sidebar list and the item list both end
     * at gy + gh - BOTTOMBAR_H - 28, and the mouse handler repeats that bound, so changing one
     * height means changing all three places.
     */
    private static final int TOPBAR_H    = 28;
    private static final int BOTTOMBAR_H = 32;
    private static final int CFG_ROW_H   = 38;   // sidebar config row height
    private static final int ITEM_ROW_H  = 26;   // detail item row height
    private static final int SEC_HDR_H   = 16;   // guaranteed / random section header

    /**
     * Screen shown again when Back is pressed.
     */
    private final Screen parent;

    // Panel bounds — computed at init
    private int gx, gy, gw, gh;

    // State
    int selected    = 0;
    /**
     * Index of the first config drawn in the sidebar; kept between 0 and size-1 by the scroll
     * handler.
     */
    int cfgScroll   = 0;
    /**
     * Number of item rows skipped from the top, counted across guaranteed then random items as one
     * list.
     */
    int itemScroll  = 0;
    String  statusMsg = "";
    /**
     * Time in milliseconds after which the status text is cleared; 0 means no message is pending.
     */
    long    statusExp = 0;
    boolean statusOk  = true;

    // Where each item row was drawn this frame: [section(0=guaranteed,1=random), index, baseY]
    private final List<int[]> drawnRows = new ArrayList<>();

    public SLIChestScreen(Screen parent) {
        super(Component.m_237113_("Custom Loot Chests"));
        this.parent = parent;
    }

    // ── Init ──────────────────────────────────────────────────────────────
    @Override protected void m_7856_() {
        // The panel takes 88% of each dimension, capped at 840 by 550, and is centred; for
        // f_96543_ = 1000, gw = min(880, 840) = 840 and gx = (1000 - 840) / 2 = 80.
        gw = Math.min((int)(f_96543_ * 0.88), 840);
        gh = Math.min((int)(f_96544_ * 0.88), 550);
        gx = (f_96543_ - gw) / 2;
        gy = (f_96544_ - gh) / 2;
        buildWidgets();
    }

    /**
     * Rebuilt after every selection change, reload or item delete, because the Edit, Delete and
     * add buttons capture the config selected at build time.
     */
    private void buildWidgets() {
        m_169413_();
        List<ChestConfig> all = ChestConfigLoader.getAll();

        // Close ×
        m_142416_(Button.m_253074_(Component.m_237113_("✕"), b -> m_7379_())
                .m_252987_(gx + gw - 24, gy + 5, 18, 18).m_253136_());

        // Add-bar row sits two pixels below the list bottom used in drawing (gh - 32 - 26 versus
        // gh - 32 - 28); with gy = 0 and gh = 550 the buttons span 492 to 512 and the bottom bar
        // starts at 518.
        int addBarY = gy + gh - BOTTOMBAR_H - ITEM_ROW_H;

        // + New Config  (sidebar bottom strip)
        m_142416_(Button.m_253074_(Component.m_237113_("+ New Config"), b -> openNewConfigDialog())
                .m_252987_(gx + 6, addBarY, SIDEBAR_W - 12, 20).m_253136_());

        // The per-config buttons are added only when selected points at an existing config, so an
        // empty list shows just New Config and the bottom bar.
        if (!all.isEmpty() && selected < all.size()) {
            ChestConfig sel = all.get(selected);
            int hdrY = gy + TOPBAR_H + 6;

            // ── Topbar right: Edit + Delete ───────────────────────────────
            m_142416_(Button.m_253074_(Component.m_237113_("Edit Config"), b -> openEditConfigScreen(sel))
                    .m_252987_(gx + SIDEBAR_W + 8, hdrY, 80, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Delete"), b -> openDeleteDialog(sel))
                    .m_252987_(gx + SIDEBAR_W + 94, hdrY, 58, 18).m_253136_());

            // ── Detail add bar (sits just above bottom bar) ───────────────
            m_142416_(Button.m_253074_(Component.m_237113_("+ Guaranteed"),
                    b -> openAddItemDialog(sel, false))
                    .m_252987_(gx + SIDEBAR_W + 8, addBarY, 100, 20).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237113_("+ Random"),
                    b -> openAddItemDialog(sel, true))
                    .m_252987_(gx + SIDEBAR_W + 114, addBarY, 84, 20).m_253136_());
        }

        // ── Bottom bar: Get Chest · Reload · Back ────────────────────────
        int bbY = gy + gh - BOTTOMBAR_H + 6;
        // Reads the list again at click time instead of capturing a config, so it follows whatever
        // selected holds then.
        m_142416_(Button.m_253074_(Component.m_237113_("⬜ Get Chest"), b -> {
            List<ChestConfig> a = ChestConfigLoader.getAll();
            if (!a.isEmpty() && selected < a.size()) sendGetCommand(a.get(selected));
        }).m_252987_(gx + SIDEBAR_W + 8, bbY, 90, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("↺ Reload"), b -> {
            // Reload may shrink the list, so clamp keeps selected in range before the widgets are
            // rebuilt against the new list.
            ChestConfigLoader.loadAll(); clamp(); itemScroll = 0;
            setStatus("Reloaded " + ChestConfigLoader.getCount() + " config(s)", true);
            buildWidgets();
        }).m_252987_(gx + gw - 216, bbY, 70, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("← Back"), b -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(gx + gw - 140, bbY, 62, 20).m_253136_());
    }

    // ── Render ────────────────────────────────────────────────────────────
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Order matters: drawnRows is emptied before drawPanel refills it, and the widgets drawn
        // by super appear above the panel.
        g.m_280509_(0, 0, f_96543_, f_96544_, SLITheme.BG_OVERLAY);
        drawnRows.clear();
        drawPanel(g, mx, my);
        super.m_88315_(g, mx, my, pt);
        // Expiry is checked once per frame, so a message lasts at least 4000 ms and goes on the
        // first frame after that.
        if (statusExp > 0 && System.currentTimeMillis() > statusExp) { statusMsg = ""; statusExp = 0; }
    }

    // ── Panel background + chrome ─────────────────────────────────────────
    private void drawPanel(GuiGraphics g, int mx, int my) {
        List<ChestConfig> all = ChestConfigLoader.getAll();

        g.m_280509_(gx, gy, gx+gw, gy+gh, SLITheme.BG_PANEL);
        box(g, gx, gy, gx+gw, gy+gh, SLITheme.BORDER);

        // Top bar
        g.m_280509_(gx, gy, gx+gw, gy+TOPBAR_H, SLITheme.BG_TOPBAR);
        hLine(g, gx, gx+gw, gy+TOPBAR_H, SLITheme.BORDER);
        g.m_280509_(gx+7, gy+5, gx+24, gy+23, SLITheme.BTN_AMBER_BG);
        box(g, gx+7, gy+5, gx+24, gy+23, SLITheme.BORDER_AMBER);
        g.m_280137_(f_96547_, "⬜", gx+16, gy+10, SLITheme.TEXT_AMBER);
        g.m_280056_(f_96547_, " Custom Loot Chests", gx+28, gy+10, SLITheme.TEXT_TITLE, false);

        // Pluralises by count: one config gives "● 1 config", three give "● 3 configs".
        String countText = "● " + all.size() + " config" + (all.size()==1?"":"s");
        g.m_280056_(f_96547_, countText, gx+gw-f_96547_.m_92895_(countText)-32, gy+10, SLITheme.TEXT_ACCENT, false);

        // Panels
        drawSidebar(g, all, mx, my);
        drawDetail(g, all, mx, my);

        // Bottom bar
        drawBottomBar(g);
    }

    // ── Sidebar ───────────────────────────────────────────────────────────
    private void drawSidebar(GuiGraphics g, List<ChestConfig> all, int mx, int my) {
        int sx = gx, top = gy + TOPBAR_H;
        // Same bottom bound as drawDetail and the click handler's listBot, 28 pixels above the
        // bottom bar, leaving room for the New Config button.
        int bot = gy + gh - BOTTOMBAR_H - 28; // leave room for add-config btn

        g.m_280509_(sx, top, sx+SIDEBAR_W, gy+gh-BOTTOMBAR_H, SLITheme.BG_SIDEBAR);
        vLine(g, sx+SIDEBAR_W, top, gy+gh, SLITheme.BORDER);

        // Header
        g.m_280509_(sx, top, sx+SIDEBAR_W, top+18, SLITheme.BG_TOPBAR);
        hLine(g, sx, sx+SIDEBAR_W, top+18, SLITheme.BORDER_SIDEBAR);
        g.m_280056_(f_96547_, "CHEST CONFIGS", sx+10, top+5, SLITheme.TEXT_DARK, false);

        int listTop = top + 18;
        g.m_280588_(sx, listTop, sx+SIDEBAR_W, bot);

        // One extra row is allowed so a partly visible last row is still drawn and cut off by the
        // clip; with gh = 550 the list is 444 pixels high, giving 444 / 38 + 1 = 12 rows.
        int maxVis = (bot - listTop) / CFG_ROW_H + 1;
        for (int i = cfgScroll; i < all.size() && i < cfgScroll + maxVis; i++) {
            drawCfgRow(g, all.get(i), i, sx,
                    listTop + (i - cfgScroll) * CFG_ROW_H, mx, my);
        }
        g.m_280618_();

        // The hint is drawn after the clip ends and is centred on the 212-pixel sidebar at x +
        // 106.
        if (all.isEmpty()) {
            g.m_280137_(f_96547_, "No configs found.", sx+106, listTop+18, SLITheme.TEXT_DARK);
            g.m_280137_(f_96547_, "Create one below.", sx+106, listTop+30, SLITheme.TEXT_DARK);
        }

        hLine(g, sx, sx+SIDEBAR_W, bot, SLITheme.BORDER_SIDEBAR);
        // area between bot and add-config button
        g.m_280509_(sx, bot, sx+SIDEBAR_W, gy+gh-BOTTOMBAR_H, SLITheme.BG_SIDEBAR);
    }

    private void drawCfgRow(GuiGraphics g, ChestConfig cfg, int idx, int x, int y, int mx, int my) {
        boolean act = idx == selected;
        // Hover only changes the row fill; clicks are hit-tested in the mouse handler from the row
        // index, not from this flag.
        boolean hov = mx >= x && mx < x+SIDEBAR_W && my >= y && my < y+CFG_ROW_H;

        g.m_280509_(x, y, x+SIDEBAR_W, y+CFG_ROW_H,
                act ? SLITheme.BG_ACTIVE_RULE : hov ? SLITheme.BG_ROW_HOVER : SLITheme.BG_SIDEBAR);
        if (act) g.m_280509_(x, y, x+2, y+CFG_ROW_H, SLITheme.TEXT_AMBER);

        // Display name
        String name = cfg.displayName.length() > 24
                ? cfg.displayName.substring(0, 24) + "…" : cfg.displayName;
        g.m_280056_(f_96547_, name, x+10, y+5, act ? SLITheme.TEXT_AMBER : SLITheme.TEXT_PRIMARY, false);

        // Item/roll summary
        int total = cfg.guaranteedItems.size() + cfg.randomItems.size();
        // Summary such as "5 items  ·  1–3 rolls", counting both sections together.
        String meta = total + " item" + (total==1?"":"s")
                + "  ·  " + cfg.minRandomRolls + "–" + cfg.maxRandomRolls + " rolls";
        g.m_280056_(f_96547_, meta, x+10, y+18, act ? 0xFF6A4A22 : SLITheme.TEXT_DARK, false);

        // GET pill button
        String pill = "GET";
        // The pill is right-aligned five pixels from the sidebar edge and spans y+12 to y+26; the
        // mouse handler rebuilds the same rectangle, so both must change together.
        int pillW = f_96547_.m_92895_(pill) + 8;
        int pillX = x + SIDEBAR_W - pillW - 5;
        g.m_280509_(pillX, y+12, pillX+pillW, y+26, SLITheme.BTN_AMBER_BG);
        g.m_280056_(f_96547_, pill, pillX+4, y+15, SLITheme.TEXT_AMBER, false);

        hLine(g, x, x+SIDEBAR_W, y+CFG_ROW_H, SLITheme.BORDER_SIDEBAR);
    }

    // ── Detail panel ──────────────────────────────────────────────────────
    private void drawDetail(GuiGraphics g, List<ChestConfig> all, int mx, int my) {
        int dx  = gx + SIDEBAR_W;
        int dw  = gw - SIDEBAR_W;
        int top = gy + TOPBAR_H;
        // Item rows stop 28 pixels above the bottom bar so they never cover the add-bar buttons.
        int bot = gy + gh - BOTTOMBAR_H - 28; // items clip above add bar

        // Covers both an empty list and a selected index left past the end.
        if (all.isEmpty() || selected >= all.size()) {
            g.m_280137_(f_96547_, "Select or create a chest config.",
                    dx + dw/2, gy + gh/2, SLITheme.TEXT_DARK);
            return;
        }
        ChestConfig sel = all.get(selected);

        // ── Selected config header strip ──────────────────────────────────
        int hdrH = 40;
        g.m_280509_(dx, top, dx+dw, top+hdrH, SLITheme.BG_PANEL);
        hLine(g, dx, dx+dw, top+hdrH, SLITheme.BORDER);

        // Name + description
        g.m_280056_(f_96547_, sel.displayName, dx+8, top+5, SLITheme.TEXT_AMBER, false);
        if (!sel.description.isEmpty())
            g.m_280056_(f_96547_, sel.description, dx+8, top+17, SLITheme.TEXT_DARK, false);

        // Rolls on right
        String rollStr = "Rolls: " + sel.minRandomRolls + "–" + sel.maxRandomRolls;
        g.m_280056_(f_96547_, rollStr, dx+dw-f_96547_.m_92895_(rollStr)-10, top+5, SLITheme.TEXT_ACCENT, false);

        // Source file
        g.m_280056_(f_96547_, sel.sourceFile, dx+dw-f_96547_.m_92895_(sel.sourceFile)-10, top+18, SLITheme.TEXT_DARK, false);

        // ── Item list (clipped) ───────────────────────────────────────────
        int cy = top + hdrH;
        int itemsAreaTop = cy;
        // One skip counter runs through both sections, so scrolling passes all guaranteed rows
        // before any random ones; with 3 guaranteed, 5 random and itemScroll 4, the guaranteed
        // header still draws, no guaranteed rows do, and random rows start at index 1.
        int skip = itemScroll;

        g.m_280588_(dx, itemsAreaTop, dx+dw, bot);

        // Guaranteed section
        if (!sel.guaranteedItems.isEmpty()) {
            // A section header is drawn only if space remains, and it is never skipped by
            // scrolling.
            if (cy < bot) {
                g.m_280509_(dx, cy, dx+dw, cy+SEC_HDR_H, SLITheme.BG_TOPBAR);
                hLine(g, dx, dx+dw, cy+SEC_HDR_H, SLITheme.BORDER);
                g.m_280056_(f_96547_, "GUARANTEED  (always in chest)",
                        dx+10, cy+4, SLITheme.TEXT_GREEN, false);
                if (itemScroll > 0)
                    g.m_280056_(f_96547_, "▲ scroll up", dx+dw-70, cy+4, SLITheme.TEXT_DARK, false);
                cy += SEC_HDR_H;
            }
            for (int i = 0; i < sel.guaranteedItems.size(); i++) {
                if (skip > 0) { skip--; continue; }
                if (cy >= bot) break;
                // Each visible row records its section, index and top edge for the next click to
                // hit-test.
                drawnRows.add(new int[]{0, i, cy});
                drawItemRow(g, sel.guaranteedItems.get(i), false, dx, dw, cy, mx, my);
                cy += ITEM_ROW_H;
            }
        }

        // Random section
        if (!sel.randomItems.isEmpty()) {
            if (cy < bot) {
                g.m_280509_(dx, cy, dx+dw, cy+SEC_HDR_H, SLITheme.BG_TOPBAR);
                hLine(g, dx, dx+dw, cy+SEC_HDR_H, SLITheme.BORDER);
                g.m_280056_(f_96547_, "RANDOM POOL  (weighted draw, one per roll)",
                        dx+10, cy+4, SLITheme.TEXT_ACCENT, false);
                cy += SEC_HDR_H;
            }
            for (int i = 0; i < sel.randomItems.size(); i++) {
                if (skip > 0) { skip--; continue; }
                if (cy >= bot) break;
                drawnRows.add(new int[]{1, i, cy});
                drawItemRow(g, sel.randomItems.get(i), true, dx, dw, cy, mx, my);
                cy += ITEM_ROW_H;
            }
        }

        g.m_280618_();

        // Scroll indicator
        boolean moreBelow = cy >= bot &&
                (sel.guaranteedItems.size() + sel.randomItems.size() > itemScroll + (bot - itemsAreaTop)/ITEM_ROW_H);
        if (moreBelow)
            g.m_280137_(f_96547_, "▼ scroll for more", dx+dw/2, bot-10, SLITheme.TEXT_DARK);

        // Shown only when both sections are empty, in which case neither header is drawn.
        if (sel.guaranteedItems.isEmpty() && sel.randomItems.isEmpty()) {
            g.m_280137_(f_96547_, "No items yet.  Use '+ Guaranteed' or '+ Random'.",
                    dx+dw/2, itemsAreaTop+30, SLITheme.TEXT_DARK);
        }

        // ── Add-bar region (just hint text; buttons drawn by widgets) ─────
        hLine(g, dx, dx+dw, bot, SLITheme.BORDER);
        g.m_280509_(dx, bot, dx+dw, gy+gh-BOTTOMBAR_H, SLITheme.BG_SIDEBAR);
        g.m_280056_(f_96547_, "weight = relative draw chance  ·  counts + weight accept floats  ·  scroll to see more items",
                dx+SIDEBAR_W, bot+8, SLITheme.TEXT_DARK, false);
    }

    // ── Single item row ────────────────────────────────────────────────────
    private void drawItemRow(GuiGraphics g, ChestConfig.ItemEntry e, boolean showWeight,
                             int dx, int dw, int y, int mx, int my) {
        // Hover stops two pixels short of the next row, matching the gap left by the row fill.
        boolean hov = mx >= dx+6 && mx < dx+dw-6 && my >= y && my < y+ITEM_ROW_H-2;
        g.m_280509_(dx+6, y, dx+dw-6, y+ITEM_ROW_H-2, hov ? SLITheme.BG_ROW_HOVER : SLITheme.BG_ROW);
        box(g, dx+6, y, dx+dw-6, y+ITEM_ROW_H-2, hov ? SLITheme.BORDER_LIGHT : SLITheme.BORDER);

        // Readable name (strip namespace)
        String[] parts = e.item.split(":");
        // The namespace prefix is dropped and underscores become spaces, so "minecraft:oak_log"
        // shows as "Oak log"; an id with no colon is shown as it is.
        String name = parts.length > 1 ? cap(parts[1].replace('_',' ')) : e.item;
        if (name.length() > 26) name = name.substring(0, 26) + "…";

        // A null, blank or "{}" NBT string is all treated as having no NBT tag.
        boolean hasNbt = e.nbt != null && !e.nbt.isBlank() && !e.nbt.equals("{}");
        String nameDisplay = hasNbt ? name + " §a[NBT]" : name;
        g.m_280056_(f_96547_, nameDisplay, dx+12, y+3, SLITheme.TEXT_TITLE, false);
        g.m_280056_(f_96547_, e.item, dx+12, y+14, SLITheme.TEXT_DARK, false);

        // Weight bar (random section only)
        if (showWeight) {
            int barX = dx+dw-210, barW = 48;
            // The bar treats 100 as full and caps there; weight 20 fills (int)(0.2 * 48) = 9
            // pixels, and weight 150 fills all 48.
            int filled = Math.min(barW, (int)(e.weight / 100f * barW));
            g.m_280509_(barX, y+6, barX+barW, y+10, SLITheme.BAR_TRACK);
            g.m_280509_(barX, y+6, barX+filled, y+10, SLITheme.TEXT_AMBER);
            g.m_280137_(f_96547_, SLIItemDialogScreen.fmt(e.weight), barX+barW/2, y+12, SLITheme.TEXT_AMBER);
        }

        // Count range
        int cntX = dx+dw-150;
        g.m_280137_(f_96547_, SLIItemDialogScreen.fmt(e.minCount)+"–"+SLIItemDialogScreen.fmt(e.maxCount),
                cntX, y+4, SLITheme.TEXT_GREEN);
        g.m_280137_(f_96547_, "count", cntX, y+14, SLITheme.TEXT_DARK);

        // Edit (E)
        g.m_280509_(dx+dw-48, y+3, dx+dw-30, y+22, SLITheme.BTN_DARK_BG);
        box(g, dx+dw-48, y+3, dx+dw-30, y+22, SLITheme.BORDER);
        g.m_280137_(f_96547_, "E", dx+dw-39, y+9, SLITheme.TEXT_ACCENT);

        // Delete (X)
        g.m_280509_(dx+dw-26, y+3, dx+dw-8, y+22, SLITheme.BTN_DARK_BG);
        box(g, dx+dw-26, y+3, dx+dw-8, y+22, SLITheme.BORDER);
        g.m_280137_(f_96547_, "X", dx+dw-17, y+9, SLITheme.TEXT_RED);
    }

    // ── Bottom bar ────────────────────────────────────────────────────────
    private void drawBottomBar(GuiGraphics g) {
        int bbY = gy + gh - BOTTOMBAR_H;
        g.m_280509_(gx, bbY, gx+gw, gy+gh, SLITheme.BG_BOTTOMBAR);
        // The separator colour is a literal instead of a SLITheme constant.
        hLine(g, gx, gx+gw, bbY, 0xFF222222);
        if (!statusMsg.isEmpty()) {
            String s = "● " + statusMsg;
            g.m_280056_(f_96547_, s, gx+gw-f_96547_.m_92895_(s)-8, bbY+11,
                    statusOk ? SLITheme.TEXT_GREEN : SLITheme.TEXT_RED, false);
        }
    }

    // ── Mouse ─────────────────────────────────────────────────────────────
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        List<ChestConfig> all = ChestConfigLoader.getAll();
        // listTop and listBot repeat drawSidebar's list bounds so clicks map onto the rows that
        // were drawn.
        int listTop = gy + TOPBAR_H + 18;
        int listBot = gy + gh - BOTTOMBAR_H - 28;

        // ── Sidebar click ──────────────────────────────────────────────
        if (mx >= gx && mx < gx+SIDEBAR_W && my >= listTop && my < listBot) {
            // Maps the click's height to a config index; with cfgScroll 2 and a click 80 pixels
            // below listTop, 80 / 38 = 2 gives index 4.
            int clicked = cfgScroll + (int)(my - listTop) / CFG_ROW_H;
            // A click below the last config falls through to the item and widget handling.
            if (clicked >= 0 && clicked < all.size()) {
                ChestConfig cfg = all.get(clicked);
                // GET pill hit test
                int pillW = f_96547_.m_92895_("GET") + 8;
                int pillX = gx + SIDEBAR_W - pillW - 5;
                int rowY  = listTop + (clicked - cfgScroll) * CFG_ROW_H;
                // A pill click also selects the row but does not rebuild the widgets, so buttons
                // built earlier still hold the config that was selected before.
                if (mx >= pillX && mx < pillX+pillW && my >= rowY+12 && my < rowY+26) {
                    selected = clicked;
                    sendGetCommand(cfg);
                    return true;
                }
                // Otherwise select
                if (selected != clicked) itemScroll = 0;
                selected = clicked;
                buildWidgets();
                return true;
            }
        }

        if (!all.isEmpty() && selected < all.size()) {
            ChestConfig sel = all.get(selected);
            int dx = gx + SIDEBAR_W;
            int dw = gw - SIDEBAR_W;

            // Uses the rows from the last frame; the index check skips entries made stale by a
            // list that shrank since then.
            for (int[] row : drawnRows) {
                boolean isRandom = row[0] == 1;
                int idx   = row[1];
                int rowY  = row[2];
                List<ChestConfig.ItemEntry> list = isRandom ? sel.randomItems : sel.guaranteedItems;
                if (idx >= list.size()) continue;

                // Delete X
                if (mx >= dx+dw-26 && mx < dx+dw-8 && my >= rowY+3 && my < rowY+22) {
                    // The entry is removed from the live config and the whole config is saved at
                    // once; itemScroll is then clamped to the new total minus one, or 0 when
                    // empty.
                    list.remove(idx); ChestConfigLoader.saveConfig(sel);
                    int totalItems = sel.guaranteedItems.size() + sel.randomItems.size();
                    itemScroll = Math.max(0, Math.min(itemScroll, totalItems - 1));
                    setStatus("Item removed and saved", true);
                    buildWidgets(); return true;
                }
                // Edit E
                if (mx >= dx+dw-48 && mx < dx+dw-30 && my >= rowY+3 && my < rowY+22) {
                    openEditItemDialog(sel, list.get(idx), isRandom);
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        List<ChestConfig> all = ChestConfigLoader.getAll();
        if (mx >= gx && mx < gx+SIDEBAR_W) {
            // delta is cut to an int, so a wheel step below 1 moves nothing; positive delta
            // scrolls up, and the result stays between 0 and size-1.
            cfgScroll = Math.max(0, Math.min(cfgScroll - (int)delta,
                    Math.max(0, all.size()-1)));
            return true;
        }
        // Scroll item list
        if (mx >= gx+SIDEBAR_W && !all.isEmpty() && selected < all.size()) {
            ChestConfig sel = all.get(selected);
            int total = sel.guaranteedItems.size() + sel.randomItems.size();
            // Items scroll the same way, bounded by the combined count of both sections.
            itemScroll = Math.max(0, Math.min(itemScroll - (int)delta, Math.max(0, total-1)));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override public boolean m_7043_() { return false; }

    // ── Dialog launchers ──────────────────────────────────────────────────

    private void openEditConfigScreen(ChestConfig cfg) {
        // The status is set only through the edit screen's callback, after it reports a save.
        Minecraft.m_91087_().m_91152_(
                new SLIConfigEditScreen(this, cfg, () ->
                        setStatus("Config saved: " + cfg.displayName, true)));
    }

    private void openAddItemDialog(ChestConfig owner, boolean isRandom) {
        // A new entry starts with weight 10, counts of 1 and no NBT.
        Minecraft.m_91087_().m_91152_(new SLIItemDialogScreen(
                this, isRandom ? "Add Random Item" : "Add Guaranteed Item",
                isRandom, "", 10f, 1f, 1f, "",
                (item, w, min, max, nbt, ok) -> {
                    // On confirm the entry is added to the chosen section and the whole config is
                    // saved; cancel or confirm both return to this screen.
                    if (ok) {
                        ChestConfig.ItemEntry e = new ChestConfig.ItemEntry();
                        e.item = item; e.weight = w; e.minCount = min; e.maxCount = max; e.nbt = nbt;
                        if (isRandom) owner.randomItems.add(e); else owner.guaranteedItems.add(e);
                        ChestConfigLoader.saveConfig(owner);
                        setStatus("Item added and saved", true);
                    }
                    Minecraft.m_91087_().m_91152_(this);
                }));
    }

    /**
     * The existing entry is changed in place, so the change shows at once and is then saved; a
     * null NBT is shown in the dialog as an empty string.
     */
    private void openEditItemDialog(ChestConfig owner, ChestConfig.ItemEntry entry, boolean isRandom) {
        Minecraft.m_91087_().m_91152_(new SLIItemDialogScreen(
                this, "Edit Item", isRandom,
                entry.item, entry.weight, entry.minCount, entry.maxCount, entry.nbt != null ? entry.nbt : "",
                (item, w, min, max, nbt, ok) -> {
                    if (ok) {
                        entry.item    = item;   entry.weight  = w;
                        entry.minCount = min;   entry.maxCount = max; entry.nbt = nbt;
                        ChestConfigLoader.saveConfig(owner);
                        setStatus("Item saved", true);
                    }
                    Minecraft.m_91087_().m_91152_(this);
                }));
    }

    private void openNewConfigDialog() {
        Minecraft.m_91087_().m_91152_(new SLITextDialogScreen(
                this, "New Chest Config",
                "Config name (letters, numbers, underscores):",
                "my_chest",
                (val, ok) -> {
                    if (ok) {
                        // Every character outside a-z, 0-9 and underscore becomes '_'. "My Chest!"
                        // becomes "my_chest_.json", and blank input becomes ".json". An existing
                        // file with that name is kept and the error is shown.
                        String safeName = val.trim().toLowerCase()
                                .replaceAll("[^a-z0-9_]", "_") + ".json";
                        // The display name keeps the typed case apart from the first letter and
                        // turns underscores into spaces: "my_chest" becomes "My chest".
                        String displayName = cap(val.trim().replace('_', ' '));
                        // escape for embedding in a JSON string literal
                        String displayNameJson = displayName.replace("\\", "\\\\").replace("\"", "\\\"");
                        // New configs start with 3 to 6 random rolls, no guaranteed items, and one
                        // diamond entry of weight 20 and count 1 to 2.
                        String content =
                                "{\n"
                                        + "  \"display_name\": \"" + displayNameJson + "\",\n"
                                        + "  \"description\": \"\",\n"
                                        + "  \"min_random_rolls\": 3,\n"
                                        + "  \"max_random_rolls\": 6,\n"
                                        + "  \"guaranteed_items\": [],\n"
                                        + "  \"random_items\": [\n"
                                        + "    { \"item\": \"minecraft:diamond\", \"weight\": 20.0, \"min_count\": 1.0, \"max_count\": 2.0 }\n"
                                        + "  ]\n"
                                        + "}\n";
                        try {
                            Files.writeString(ChestConfigLoader.getChestsDir().resolve(safeName),
                                    content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
                            // After the reload the new file is found by sourceFile and selected;
                            // if no loaded config has that name, the selection stays as it was.
                            ChestConfigLoader.loadAll();
                            List<ChestConfig> a = ChestConfigLoader.getAll();
                            for (int i = 0; i < a.size(); i++)
                                if (a.get(i).sourceFile.equals(safeName)) { selected = i; itemScroll = 0; break; }
                            setStatus("Created " + safeName, true);
                        } catch (IOException e) { setStatus("Error: " + e.getMessage(), false); }
                    }
                    Minecraft.m_91087_().m_91152_(this);
                }));
    }

    private void openDeleteDialog(ChestConfig cfg) {
        Minecraft.m_91087_().m_91152_(new SLITextDialogScreen(
                this, "Confirm Delete",
                "Type 'yes' to delete: " + cfg.sourceFile, "",
                (val, ok) -> {
                    // Only "yes" in any case confirms; surrounding spaces are not trimmed, so "
                    // yes" does nothing.
                    if (ok && val.equalsIgnoreCase("yes")) {
                        try {
                            // deleteIfExists gives no error when the file is already gone, and the
                            // reload and clamp still run.
                            Files.deleteIfExists(ChestConfigLoader.getChestsDir().resolve(cfg.sourceFile));
                            ChestConfigLoader.loadAll(); clamp(); itemScroll = 0;
                            setStatus("Deleted " + cfg.sourceFile, true);
                        } catch (IOException e) { setStatus("Delete failed: " + e.getMessage(), false); }
                    }
                    Minecraft.m_91087_().m_91152_(this);
                }));
    }

    // ── Get Chest command ─────────────────────────────────────────────────
    private void sendGetCommand(ChestConfig cfg) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player the request is dropped quietly and no status is shown.
        if (mc.f_91074_ == null) return;
        // The command uses configName, not the display name or file name.
        mc.f_91074_.f_108617_.m_246623_("structureloot chest get " + cfg.configName);
        setStatus("Requested: " + cfg.displayName, true);
    }

    // ── Helpers ───────────────────────────────────────────────────────────
    void setStatus(String msg, boolean ok) {
        statusMsg = msg; statusOk = ok; statusExp = System.currentTimeMillis() + 4000;
    }

    private void clamp() {
        int n = ChestConfigLoader.getAll().size();
        // An empty list resets selected to 0; otherwise it is cut to the last index. cfgScroll is
        // left as it is.
        selected = n == 0 ? 0 : Math.min(selected, n-1);
    }

    private void hLine(GuiGraphics g, int x1, int x2, int y, int c)     { g.m_280509_(x1,y,x2,y+1,c); }
    private void vLine(GuiGraphics g, int x, int y1, int y2, int c)     { g.m_280509_(x,y1,x+1,y2,c); }
    /**
     * Draws a one-pixel outline inside the given rectangle as four edge strips.
     */
    private void box(GuiGraphics g, int x1,int y1,int x2,int y2,int c) {
        g.m_280509_(x1,y1,x2,y1+1,c); g.m_280509_(x1,y2-1,x2,y2,c);
        g.m_280509_(x1,y1,x1+1,y2,c); g.m_280509_(x2-1,y1,x2,y2,c);
    }
    /**
     * Null and empty strings are returned unchanged; only the first character is raised to upper
     * case.
     */
    private String cap(String s) { return s==null||s.isEmpty()?s : Character.toUpperCase(s.charAt(0))+s.substring(1); }
}
