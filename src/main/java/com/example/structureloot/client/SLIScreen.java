/*
 * Draws a two-pane editor over the rule list held by PoolConfigLoader: a sidebar of loot-table
 * rules, a tabbed detail pane for the selected rule, and a bottom bar of file actions.
 * buildWidgets recreates the buttons whenever the selection, the tab or a rule's state changes,
 * while the render method repaints the panel each frame from a fresh getAllRules() call. The
 * per-item E and X controls are painted rather than added as buttons, and the click handler
 * hit-tests them using the same offsets as drawItemRow. Dialog screens receive callbacks that save
 * through PoolConfigLoader, set a timed status message and switch back to this screen.
 * selectedRule, ruleScroll and itemScroll are indexes into the current rule and item lists, and
 * they are clamped after changes that can shrink those lists.
 */
package com.example.structureloot.client;

import com.example.structureloot.config.PoolConfig;
import com.example.structureloot.config.PoolConfigLoader;
import com.example.structureloot.util.ZipHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SLIScreen extends Screen {

    /**
     * Layout sizes in pixels. Drawing and click hit-testing both compute positions from these
     * sizes, so changing one moves painted regions and clickable regions together.
     */
    private static final int SIDEBAR_W  = 202;
    private static final int TOPBAR_H   = 28;
    private static final int BOTTOMBAR_H = 32;
    private static final int TABS_H     = 22;
    private static final int HDR_H      = 34;
    private static final int ADDBAR_H   = 28;
    private static final int RULE_ROW_H = 36;
    private static final int ITEM_ROW_H = 46;

    /**
     * Panel origin and size, set in m_7856_ and read by every draw and hit test.
     */
    private int gx, gy, gw, gh;

    /**
     * Index into getAllRules(). A reload can leave it past the end until clampSelection runs, so
     * every reader first checks it against the list size.
     */
    int selectedRule = 0;
    /**
     * Index of the first rule row drawn in the sidebar.
     */
    int ruleScroll   = 0;
    /**
     * Index of the first item row drawn in the Entries tab.
     */
    int itemScroll   = 0;
    /**
     * Tab index: 0 Entries, 1 Raw JSON, 2 Conditions. drawDetail multiplies it by 90 to place the
     * underline under the matching 90-px-spaced tab button.
     */
    int activeTab    = 0;

    String  statusMsg    = "";
    /**
     * 0 means no pending expiry. Otherwise it holds the time in milliseconds after which render
     * clears statusMsg.
     */
    long    statusExpiry = 0;
    boolean statusOk     = true;

    public SLIScreen() { super(Component.m_237113_("Structure Loot Injector")); }

    @Override
    protected void m_7856_() {
        // The panel takes 88% of each dimension, capped at 840 by 550, and is centred. For
        // example, 1000 by 600 gives gw = min(880, 840) = 840, gh = min(528, 550) = 528, gx = 80
        // and gy = 36.
        gw = Math.min((int)(f_96543_  * 0.88), 840);
        gh = Math.min((int)(f_96544_ * 0.88), 550);
        gx = (f_96543_  - gw) / 2;
        gy = (f_96544_ - gh) / 2;
        buildWidgets();
    }

    /**
     * Rebuilds every button from current state. Tab clicks, selection changes, enable toggles and
     * reloads call it again so that labels such as Enable/Disable and the tab-0-only Add Item
     * button stay in step.
     */
    private void buildWidgets() {
        m_169413_();
        List<PoolConfig> rules = PoolConfigLoader.getAllRules();
        int detailX = gx + SIDEBAR_W;
        int detailW = gw - SIDEBAR_W;

        // Close button, inset 24 px from the panel's right edge.
        m_142416_(Button.m_253074_(Component.m_237113_("✕"), b -> m_7379_())
            .m_252987_(gx + gw - 24, gy + 5, 18, 18).m_253136_());

        String[] tabs = {"Entries", "Raw JSON", "Conditions"};
        for (int i = 0; i < tabs.length; i++) {
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int ti = i;
            m_142416_(Button.m_253074_(Component.m_237113_(tabs[i]), b -> { activeTab = ti; buildWidgets(); })
                .m_252987_(detailX + i * 90, gy + TOPBAR_H, 88, TABS_H).m_253136_());
        }

        // Placed inside the add-bar strip just above the bottom bar, under the sidebar list.
        m_142416_(Button.m_253074_(Component.m_237113_("+ New Rule"), b -> openNewRuleDialog())
            .m_252987_(gx + 6, gy + gh - BOTTOMBAR_H - ADDBAR_H + 4, SIDEBAR_W - 12, 20).m_253136_());

        // Rule-specific buttons appear only when selectedRule points at an existing rule.
        if (!rules.isEmpty() && selectedRule < rules.size()) {
            PoolConfig sel = rules.get(selectedRule);
            // Lines up with the header band that drawDetail paints at top + TABS_H, offset 8 px
            // down.
            int hdrY = gy + TOPBAR_H + TABS_H + 8;

            m_142416_(Button.m_253074_(
                Component.m_237113_(sel.enabled ? "Disable" : "Enable"), b -> {
                // Flips the flag, saves the file immediately, then rebuilds so the button label
                // switches.
                sel.enabled = !sel.enabled;
                PoolConfigLoader.saveRule(sel);
                setStatus(sel.enabled ? "Rule enabled" : "Rule disabled", true);
                buildWidgets();
            }).m_252987_(detailX + detailW - 136, hdrY, 62, 18).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237113_("Delete"), b -> openDeleteDialog(sel))
                .m_252987_(detailX + detailW - 68, hdrY, 60, 18).m_253136_());

            if (activeTab == 0) {
                m_142416_(Button.m_253074_(Component.m_237113_("+ Add Item"), b -> openAddItemDialog(sel))
                    .m_252987_(detailX + 8, gy + gh - BOTTOMBAR_H - ADDBAR_H + 4, 84, 20).m_253136_());
            }
        }

        int bbY = gy + gh - BOTTOMBAR_H + 6;
        m_142416_(Button.m_253074_(Component.m_237113_("↺ Reload"), b -> {
            // loadAll can return fewer rules, so the selection is clamped before the widgets are
            // rebuilt.
            PoolConfigLoader.loadAll(); clampSelection();
            setStatus("Reloaded " + PoolConfigLoader.getRuleCount() + " rule(s)", true);
            buildWidgets();
        }).m_252987_(gx + 6, bbY, 68, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("↓ Export ZIP"), b -> openExportDialog())
            .m_252987_(gx + 80, bbY, 86, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("↑ Import ZIP"), b -> openImportDialog())
            .m_252987_(gx + 172, bbY, 86, 20).m_253136_());

        // Passes this screen to the chest screen it opens.
        m_142416_(Button.m_253074_(Component.m_237113_("⬜ Chests"), b ->
                Minecraft.m_91087_().m_91152_(new SLIChestScreen(this)))
            .m_252987_(gx + 264, bbY, 68, 20).m_253136_());
    }

    // ── Master render ─────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        // Full-screen overlay first, then the hand-drawn panel, then super, so the buttons end up
        // on top of the painted panel.
        gfx.m_280509_(0, 0, f_96543_, f_96544_, SLITheme.BG_OVERLAY);
        drawPanel(gfx, mx, my);
        super.m_88315_(gfx, mx, my, pt);

        // The status is cleared lazily, on the first frame after its expiry time.
        if (statusExpiry > 0 && System.currentTimeMillis() > statusExpiry) {
            statusMsg = ""; statusExpiry = 0;
        }
    }

    private void drawPanel(GuiGraphics gfx, int mx, int my) {
        List<PoolConfig> rules = PoolConfigLoader.getAllRules();

        // Background
        gfx.m_280509_(gx, gy, gx+gw, gy+gh, SLITheme.BG_PANEL);
        box(gfx, gx, gy, gx+gw, gy+gh, SLITheme.BORDER);

        // Topbar
        gfx.m_280509_(gx, gy, gx+gw, gy+TOPBAR_H, SLITheme.BG_TOPBAR);
        hLine(gfx, gx, gx+gw, gy+TOPBAR_H, SLITheme.BORDER);

        // Logo
        gfx.m_280509_(gx+7, gy+5, gx+24, gy+23, SLITheme.BTN_BLUE_BG);
        box(gfx, gx+7, gy+5, gx+24, gy+23, SLITheme.BORDER_ACCENT);
        gfx.m_280056_(f_96547_, "☆", gx+11, gy+10, SLITheme.TEXT_ACCENT, false);
        gfx.m_280056_(f_96547_, "SLI", gx+28, gy+10, SLITheme.TEXT_ACCENT, false);
        gfx.m_280056_(f_96547_, " Structure Loot Injector", gx+43, gy+10, SLITheme.TEXT_PRIMARY, false);

        // Topbar stats
        long active = rules.stream().filter(r -> r.enabled).count();
        // Pluralises the count, for example "● 1 rule active" versus "● 3 rules active".
        String countText = "● " + active + " rule" + (active == 1 ? "" : "s") + " active";
        // Right-aligned, leaving 32 px of room for the close button.
        gfx.m_280056_(f_96547_, countText, gx+gw-f_96547_.m_92895_(countText)-32, gy+10,
            active > 0 ? SLITheme.TEXT_GREEN : SLITheme.TEXT_DARK, false);

        drawSidebar(gfx, rules, mx, my);
        drawDetail(gfx, rules, mx, my);
        drawBottomBar(gfx);
    }

    // ── Sidebar ───────────────────────────────────────────────────────────────

    private void drawSidebar(GuiGraphics gfx, List<PoolConfig> rules, int mx, int my) {
        // bot is the top of the add bar, where the rule list ends.
        int sx = gx, top = gy + TOPBAR_H, bot = gy + gh - BOTTOMBAR_H - ADDBAR_H;
        gfx.m_280509_(sx, top, sx+SIDEBAR_W, gy+gh-BOTTOMBAR_H, SLITheme.BG_SIDEBAR);
        vLine(gfx, sx+SIDEBAR_W, top, gy+gh, SLITheme.BORDER);

        gfx.m_280509_(sx, top, sx+SIDEBAR_W, top+18, SLITheme.BG_TOPBAR);
        hLine(gfx, sx, sx+SIDEBAR_W, top+18, SLITheme.BORDER_SIDEBAR);
        gfx.m_280056_(f_96547_, "LOOT POOLS", sx+10, top+5, SLITheme.TEXT_DARK, false);

        int listTop = top + 18, listBot = bot;
        gfx.m_280588_(sx, listTop, sx+SIDEBAR_W, listBot);
        // The +1 lets a partly visible last row be drawn. For example, a 300 px list gives 300 /
        // 36 = 8, plus 1, so 9 rows.
        int maxVis = (listBot - listTop) / RULE_ROW_H + 1;
        // Rows are drawn between the m_280588_ call with the list bounds and the matching
        // m_280618_.
        for (int i = ruleScroll; i < rules.size() && i < ruleScroll + maxVis; i++)
            drawRuleRow(gfx, rules.get(i), i, sx, listTop + (i - ruleScroll)*RULE_ROW_H, mx, my);
        gfx.m_280618_();

        if (rules.isEmpty()) {
            gfx.m_280137_(f_96547_, "No rules. Add JSON to",  sx+SIDEBAR_W/2, listTop+18, SLITheme.TEXT_DARK);
            gfx.m_280137_(f_96547_, "config/structureloot/pools/", sx+SIDEBAR_W/2, listTop+30, SLITheme.TEXT_DARK);
        }

        hLine(gfx, sx, sx+SIDEBAR_W, bot, SLITheme.BORDER_SIDEBAR);
        gfx.m_280509_(sx, bot, sx+SIDEBAR_W, gy+gh-BOTTOMBAR_H, SLITheme.BG_SIDEBAR);
    }

    private void drawRuleRow(GuiGraphics gfx, PoolConfig rule, int idx, int x, int y, int mx, int my) {
        boolean act = idx == selectedRule;
        // Half-open bounds, so the boundary pixel between rows belongs to the row below.
        boolean hov = mx >= x && mx < x+SIDEBAR_W && my >= y && my < y+RULE_ROW_H;
        gfx.m_280509_(x, y, x+SIDEBAR_W, y+RULE_ROW_H,
            act ? SLITheme.BG_ACTIVE_RULE : hov ? SLITheme.BG_ROW_HOVER : SLITheme.BG_SIDEBAR);
        if (act) gfx.m_280509_(x, y, x+2, y+RULE_ROW_H, SLITheme.ACCENT_ACTIVE);

        String raw = rule.targetLootTable;
        // Keeps the text after the last slash. For example, "minecraft:chests/stronghold_library"
        // becomes "stronghold_library" (18 chars, so no cut). Names longer than 22 chars are cut
        // to 22 and get an ellipsis.
        String shortName = raw.contains("/") ? raw.substring(raw.lastIndexOf('/')+1) : raw;
        if (shortName.length() > 22) shortName = shortName.substring(0,22)+"…";
        gfx.m_280056_(f_96547_, shortName, x+10, y+5,  act ? SLITheme.TEXT_ACCENT : SLITheme.TEXT_PRIMARY, false);

        // The namespace is the text before the first colon, or "mc" when there is no colon.
        String ns = raw.contains(":") ? raw.split(":")[0] : "mc";
        String meta = ns + " · " + rule.injectItems.size() + " item" + (rule.injectItems.size()==1?"":"s");
        gfx.m_280056_(f_96547_, meta, x+10, y+18, act ? 0xFF3A6A99 : SLITheme.TEXT_DARK, false);

        String pill = rule.enabled ? "ON" : "OFF";
        int pillBg  = rule.enabled ? SLITheme.PILL_ON_BG : SLITheme.PILL_OFF_BG;
        int pillTx  = rule.enabled ? SLITheme.PILL_ON_TEXT : SLITheme.PILL_OFF_TEXT;
        // The pill is the text width plus 8, giving 4 px of padding each side, and it is
        // right-aligned 5 px in from the sidebar edge.
        int pillW   = f_96547_.m_92895_(pill)+8;
        int pillX   = x + SIDEBAR_W - pillW - 5;
        gfx.m_280509_(pillX, y+15, pillX+pillW, y+27, pillBg);
        gfx.m_280056_(f_96547_, pill, pillX+4, y+18, pillTx, false);

        hLine(gfx, x, x+SIDEBAR_W, y+RULE_ROW_H, SLITheme.BORDER_SIDEBAR);
    }

    // ── Detail ────────────────────────────────────────────────────────────────

    private void drawDetail(GuiGraphics gfx, List<PoolConfig> rules, int mx, int my) {
        int dx = gx+SIDEBAR_W, dw = gw-SIDEBAR_W, top = gy+TOPBAR_H;

        gfx.m_280509_(dx, top, dx+dw, top+TABS_H, SLITheme.BG_TOPBAR);
        hLine(gfx, dx, dx+dw, top+TABS_H, SLITheme.BORDER);
        // Underline under the active tab, 88 px wide to match the tab buttons.
        gfx.m_280509_(dx+activeTab*90, top+TABS_H-2, dx+activeTab*90+88, top+TABS_H, SLITheme.TAB_ACTIVE_LINE);

        // The same validity test used in buildWidgets. Without a valid selection, only the prompt
        // is drawn.
        if (rules.isEmpty() || selectedRule >= rules.size()) {
            gfx.m_280137_(f_96547_, "Select a rule on the left or create a new one.",
                dx+dw/2, gy+gh/2, SLITheme.TEXT_DARK);
            return;
        }

        PoolConfig sel = rules.get(selectedRule);
        int hdrY = top+TABS_H;
        gfx.m_280509_(dx, hdrY, dx+dw, hdrY+HDR_H, SLITheme.BG_PANEL);
        hLine(gfx, dx, dx+dw, hdrY+HDR_H, SLITheme.BORDER);

        String shortName = sel.targetLootTable.contains("/")
            ? sel.targetLootTable.substring(sel.targetLootTable.lastIndexOf('/')+1)
            : sel.targetLootTable;
        gfx.m_280056_(f_96547_, shortName, dx+10, hdrY+5,  SLITheme.TEXT_TITLE, false);
        gfx.m_280056_(f_96547_, sel.targetLootTable, dx+10, hdrY+18, SLITheme.TEXT_ACCENT, false);

        // contentBot matches the sidebar's bot, so both panes share the add-bar strip.
        int contentY = hdrY + HDR_H, contentBot = gy+gh-BOTTOMBAR_H-ADDBAR_H;
        switch (activeTab) {
            case 0 -> drawEntriesTab(gfx, sel, dx, dw, contentY, contentBot, mx, my);
            case 1 -> drawJsonTab(gfx, sel, dx, dw, contentY, contentBot);
            case 2 -> drawConditionsTab(gfx, dx, dw, contentY);
        }

        hLine(gfx, dx, dx+dw, contentBot, SLITheme.BORDER);
        gfx.m_280509_(dx, contentBot, dx+dw, gy+gh-BOTTOMBAR_H, SLITheme.BG_SIDEBAR);
        String hint = switch (activeTab) {
            case 0 -> "weight = % chance (0.01-100)  ·  counts accept floats (e.g. 1.5)";
            case 1 -> "Read-only live JSON view — edit the file to make changes permanent";
            default -> "Edit conditions directly in the JSON file";
        };
        // On the Entries tab the hint is shifted 96 px right to clear the Add Item button, which
        // sits at detailX + 8 and is 84 px wide.
        gfx.m_280056_(f_96547_, hint, dx+(activeTab==0?96:10), contentBot+9, SLITheme.TEXT_DARK, false);
    }

    private void drawEntriesTab(GuiGraphics gfx, PoolConfig rule, int dx, int dw, int top, int bot, int mx, int my) {
        gfx.m_280056_(f_96547_, "INJECTED ITEMS", dx+10, top+7, SLITheme.TEXT_DARK, false);
        // listTop (content top + 20) must equal itemListTop in the click handler, or the E/X hit
        // boxes would drift from the painted buttons.
        int listTop = top+20, maxVis = (bot-listTop)/ITEM_ROW_H+1;
        gfx.m_280588_(dx, listTop, dx+dw, bot);
        for (int i = itemScroll; i < rule.injectItems.size() && i < itemScroll+maxVis; i++)
            drawItemRow(gfx, rule.injectItems.get(i), dx, dw, listTop+(i-itemScroll)*ITEM_ROW_H, mx, my);
        gfx.m_280618_();
        if (rule.injectItems.isEmpty())
            gfx.m_280137_(f_96547_, "No items — click '+ Add Item'.", dx+dw/2, listTop+22, SLITheme.TEXT_DARK);
    }

    private void drawItemRow(GuiGraphics gfx, PoolConfig.ItemEntry e, int dx, int dw, int y, int mx, int my) {
        // Skips rows lying entirely outside the panel.
        if (y+ITEM_ROW_H < gy || y > gy+gh) return;
        boolean hov = mx >= dx+6 && mx < dx+dw-6 && my >= y && my < y+ITEM_ROW_H-3;
        gfx.m_280509_(dx+6, y, dx+dw-6, y+ITEM_ROW_H-3, hov?SLITheme.BG_ROW_HOVER:SLITheme.BG_ROW);
        box(gfx, dx+6, y, dx+dw-6, y+ITEM_ROW_H-3, hov?SLITheme.BORDER_LIGHT:SLITheme.BORDER);

        gfx.m_280509_(dx+10, y+7, dx+42, y+ITEM_ROW_H-10, SLITheme.BG_ICON);
        box(gfx, dx+10, y+7, dx+42, y+ITEM_ROW_H-10, 0xFF2A2A2A);
        gfx.m_280137_(f_96547_, "?", dx+26, y+15, SLITheme.TEXT_DARK);

        String[] parts = e.item.split(":");
        // Builds a display name from the id path. For example, "minecraft:golden_apple" becomes
        // "Golden apple", since cap uppercases only the first char. Ids without a colon are shown
        // unchanged.
        String name = parts.length>1 ? cap(parts[1].replace('_',' ')) : e.item;
        if (name.length()>28) name = name.substring(0,28)+"…";
        gfx.m_280056_(f_96547_, name, dx+48, y+8,  SLITheme.TEXT_TITLE, false);
        gfx.m_280056_(f_96547_, e.item, dx+48, y+20, SLITheme.TEXT_DARK, false);

        int barX = dx+dw-200, barW = 52;
        // The fill is weight/100 of the 52 px bar, capped at full. Weight 25 gives 13 px, and any
        // weight of 100 or more fills the bar.
        int filled = Math.min(barW, (int)(e.weight/100f*barW));
        gfx.m_280509_(barX, y+9, barX+barW, y+13, SLITheme.BAR_TRACK);
        gfx.m_280509_(barX, y+9, barX+filled, y+13, SLITheme.BAR_FILL);
        gfx.m_280137_(f_96547_, SLIItemDialogScreen.fmt(e.weight)+"%", barX+barW/2, y+15, SLITheme.TEXT_AMBER);
        gfx.m_280137_(f_96547_, "weight", barX+barW/2, y+26, SLITheme.TEXT_DARK);

        int cntX = barX+66;
        gfx.m_280137_(f_96547_, SLIItemDialogScreen.fmt(e.minCount)+"–"+SLIItemDialogScreen.fmt(e.maxCount),
            cntX, y+12, SLITheme.TEXT_GREEN);
        gfx.m_280137_(f_96547_, "count", cntX, y+24, SLITheme.TEXT_DARK);

        // The E and X boxes are drawn here. m_6375_ hit-tests the same x ranges (dw-48..dw-30 and
        // dw-26..dw-8) and y range (+13..+31), so the two must change together.
        gfx.m_280509_(dx+dw-48, y+13, dx+dw-30, y+31, SLITheme.BTN_DARK_BG);
        box(gfx, dx+dw-48, y+13, dx+dw-30, y+31, SLITheme.BORDER);
        gfx.m_280137_(f_96547_, "E", dx+dw-39, y+19, SLITheme.TEXT_ACCENT);

        gfx.m_280509_(dx+dw-26, y+13, dx+dw-8, y+31, SLITheme.BTN_DARK_BG);
        box(gfx, dx+dw-26, y+13, dx+dw-8, y+31, SLITheme.BORDER);
        gfx.m_280137_(f_96547_, "X", dx+dw-17, y+19, SLITheme.TEXT_RED);
    }

    private void drawJsonTab(GuiGraphics gfx, PoolConfig rule, int dx, int dw, int top, int bot) {
        int px = dx+8, py = top+8, pw = dw-16, ph = bot-top-14;
        gfx.m_280509_(px, py, px+pw, py+ph, SLITheme.BG_TOPBAR);
        box(gfx, px, py, px+pw, py+ph, SLITheme.BORDER);

        // Rebuilds JSON-shaped text from the in-memory rule fields rather than reading the file.
        StringBuilder sb = new StringBuilder("{\n");
        sb.append("  \"target_loot_table\": \"").append(rule.targetLootTable).append("\",\n");
        sb.append("  \"enabled\": ").append(rule.enabled).append(",\n");
        // The comment line is emitted only when the comment is non-empty.
        if (!rule.comment.isEmpty())
            sb.append("  \"comment\": \"").append(rule.comment).append("\",\n");
        sb.append("  \"inject_items\": [\n");
        for (int i = 0; i < rule.injectItems.size(); i++) {
            PoolConfig.ItemEntry e = rule.injectItems.get(i);
            sb.append("    { \"item\": \"").append(e.item)
              .append("\", \"weight\": ").append(SLIItemDialogScreen.fmt(e.weight))
              .append(", \"min_count\": ").append(SLIItemDialogScreen.fmt(e.minCount))
              .append(", \"max_count\": ").append(SLIItemDialogScreen.fmt(e.maxCount))
              .append(" }");
            // A comma follows every entry except the last.
            if (i < rule.injectItems.size()-1) sb.append(",");
            sb.append("\n");
        }
        sb.append("  ]\n}");

        gfx.m_280588_(px+2, py+2, px+pw-2, py+ph-2);
        int lineY = py+6;
        for (String line : sb.toString().split("\n")) {
            // There is no scrolling here; lines that would fall below the box are not drawn.
            if (lineY > py+ph-6) break;
            int color = SLITheme.TEXT_PRIMARY;
            // The colour checks run in order and later matches win. A line containing true or
            // false turns green even after matching the key rule, and item lines end amber.
            if (line.trim().startsWith("\"") && line.contains(":")) color = SLITheme.TEXT_ACCENT;
            if (line.contains("true") || line.contains("false")) color = SLITheme.TEXT_GREEN;
            if (line.trim().startsWith("{ \"item\"")) color = SLITheme.TEXT_AMBER;
            gfx.m_280056_(f_96547_, line, px+8, lineY, color, false);
            lineY += 10;
        }
        gfx.m_280618_();
    }

    private void drawConditionsTab(GuiGraphics gfx, int dx, int dw, int top) {
        gfx.m_280137_(f_96547_, "Edit conditions directly in the JSON file.", dx+dw/2, top+40, SLITheme.TEXT_DARK);
    }

    private void drawBottomBar(GuiGraphics gfx) {
        int bbY = gy+gh-BOTTOMBAR_H;
        gfx.m_280509_(gx, bbY, gx+gw, gy+gh, SLITheme.BG_BOTTOMBAR);
        hLine(gfx, gx, gx+gw, bbY, 0xFF222222);
        // The status text is right-aligned in the bottom bar and coloured by statusOk.
        if (!statusMsg.isEmpty()) {
            String s = "● "+statusMsg;
            gfx.m_280056_(f_96547_, s, gx+gw-f_96547_.m_92895_(s)-8, bbY+11,
                statusOk ? SLITheme.TEXT_GREEN : SLITheme.TEXT_RED, false);
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        List<PoolConfig> rules = PoolConfigLoader.getAllRules();
        int listTop = gy+TOPBAR_H+18, listBot = gy+gh-BOTTOMBAR_H-ADDBAR_H;

        if (mx >= gx && mx < gx+SIDEBAR_W && my >= listTop && my < listBot) {
            // Converts the y offset to a row. For example, with ruleScroll 2 and a click 80 px
            // below listTop, the row is 2 + 80 / 36 = 4.
            int clicked = ruleScroll + (int)(my-listTop)/RULE_ROW_H;
            if (clicked >= 0 && clicked < rules.size()) {
                // itemScroll is reset because the newly selected rule has its own item list.
                selectedRule = clicked; itemScroll = 0; buildWidgets(); return true;
            }
        }

        // Hit-test the per-row edit (E) and remove (X) buttons drawn in drawItemRow
        if (activeTab == 0 && !rules.isEmpty() && selectedRule < rules.size()) {
            PoolConfig sel = rules.get(selectedRule);
            int dx = gx+SIDEBAR_W, dw = gw-SIDEBAR_W;
            // The same list top that drawEntriesTab uses: header top + HDR_H + 20.
            int itemListTop = gy+TOPBAR_H+TABS_H+HDR_H+20;
            for (int i = itemScroll; i < sel.injectItems.size(); i++) {
                int rowY = itemListTop+(i-itemScroll)*ITEM_ROW_H;
                // Only rows that fit fully above the add bar respond. The partial row drawn
                // because of maxVis's +1 gets no hits.
                if (rowY+ITEM_ROW_H > gy+gh-BOTTOMBAR_H-ADDBAR_H) break;
                if (mx >= dx+dw-26 && mx < dx+dw-8 && my >= rowY+13 && my < rowY+31) {
                    // Removes the item, then clamps itemScroll to the new last index. When the
                    // list becomes empty, max(0, min(s, -1)) gives 0.
                    sel.injectItems.remove(i);
                    itemScroll = Math.max(0, Math.min(itemScroll, sel.injectItems.size() - 1));
                    PoolConfigLoader.saveRule(sel);
                    setStatus("Item removed", true); buildWidgets(); return true;
                }
                if (mx >= dx+dw-48 && mx < dx+dw-30 && my >= rowY+13 && my < rowY+31) {
                    // Opens the editor for this index, then returns so no other handler sees the
                    // click.
                    openEditItemDialog(sel, i); return true;
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        List<PoolConfig> rules = PoolConfigLoader.getAllRules();
        if (mx >= gx && mx < gx+SIDEBAR_W) {
            // A positive delta lowers the scroll index. The result is clamped to 0..size-1, so the
            // last rule can still be scrolled to the top.
            ruleScroll = Math.max(0, Math.min(ruleScroll-(int)delta, Math.max(0, rules.size()-1)));
            return true;
        }
        // Outside the sidebar, scrolling moves the item list whenever a valid rule is selected,
        // even when the pointer is not over the detail pane.
        if (!rules.isEmpty() && selectedRule < rules.size()) {
            int max = Math.max(0, rules.get(selectedRule).injectItems.size()-1);
            itemScroll = Math.max(0, Math.min(itemScroll-(int)delta, max));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override public boolean m_7043_() { return false; }

    // ── Dialogs ───────────────────────────────────────────────────────────────

    private void openAddItemDialog(PoolConfig rule) {
        // A new item defaults to weight 10 and counts 1–1. The callback switches back to this
        // screen whether the dialog was confirmed or cancelled.
        Minecraft.m_91087_().m_91152_(new SLIItemDialogScreen(
            this, "Add Item", true, "", 10f, 1f, 1f, "",
            (item, w, min, max, nbt, ok) -> {
                if (ok) {
                    PoolConfig.ItemEntry e = new PoolConfig.ItemEntry();
                    e.item=item; e.weight=w; e.minCount=min; e.maxCount=max; e.nbt=nbt;
                    rule.injectItems.add(e);
                    PoolConfigLoader.saveRule(rule);
                    setStatus("Item added and saved", true);
                }
                Minecraft.m_91087_().m_91152_(this);
            }));
    }

    private void openEditItemDialog(PoolConfig rule, int idx) {
        // The entry object is captured directly, so the callback mutates the same instance held in
        // rule.injectItems, and no index lookup is needed when saving.
        PoolConfig.ItemEntry entry = rule.injectItems.get(idx);
        Minecraft.m_91087_().m_91152_(new SLIItemDialogScreen(
            this, "Edit Item", true, entry.item, entry.weight, entry.minCount, entry.maxCount, entry.nbt,
            (item, w, min, max, nbt, ok) -> {
                if (ok) {
                    entry.item=item; entry.weight=w; entry.minCount=min; entry.maxCount=max; entry.nbt=nbt;
                    PoolConfigLoader.saveRule(rule);
                    setStatus("Item saved", true);
                }
                Minecraft.m_91087_().m_91152_(this);
            }));
    }

    private void openExportDialog() {
        Minecraft.m_91087_().m_91152_(new SLITextDialogScreen(
            this, "Export Profile", "Profile name (e.g. myprofile):", "myprofile",
            (val, ok) -> {
                if (ok) {
                    try {
                        // Zips the pools directory into exportsDir/<name>.zip. The returned count
                        // is shown in the status message.
                        int n = ZipHelper.export(PoolConfigLoader.getPoolsDir(),
                            PoolConfigLoader.getExportsDir().resolve(val+".zip"));
                        // Any IOException becomes a red status message instead of being thrown.
                        setStatus("Exported "+n+" file(s) → "+val+".zip", true);
                    } catch (IOException e) { setStatus("Export failed: "+e.getMessage(), false); }
                }
                Minecraft.m_91087_().m_91152_(this);
            }));
    }

    private void openImportDialog() {
        Minecraft.m_91087_().m_91152_(new SLITextDialogScreen(
            this, "Import Profile", "Profile name:", "",
            (val, ok) -> {
                if (ok) {
                    try {
                        // Unpacks exportsDir/<name>.zip into the pools directory, then reloads and
                        // clamps, because the set of rule files may have changed.
                        int n = ZipHelper.importZip(PoolConfigLoader.getExportsDir().resolve(val+".zip"),
                            PoolConfigLoader.getPoolsDir());
                        PoolConfigLoader.loadAll(); clampSelection();
                        setStatus("Imported "+n+" file(s), rules reloaded.", true);
                    } catch (IOException e) { setStatus("Import failed: "+e.getMessage(), false); }
                }
                Minecraft.m_91087_().m_91152_(this);
            }));
    }

    private void openNewRuleDialog() {
        Minecraft.m_91087_().m_91152_(new SLITextDialogScreen(
            this, "New Rule", "Target loot table (e.g. minecraft:chests/stronghold_library):",
            "minecraft:chests/", (val, ok) -> {
                if (ok) {
                    // ':' and '/' become '_', so "minecraft:chests/x" becomes
                    // "minecraft_chests_x.json". CREATE_NEW refuses an existing file of that name,
                    // so its items are kept and the error is shown instead.
                    String safeName = val.replace(':','_').replace('/','_')+".json";
                    Path target = PoolConfigLoader.getPoolsDir().resolve(safeName);
                    String content = "{\n  \"target_loot_table\": \""+val+
                        "\",\n  \"enabled\": true,\n  \"inject_items\": []\n}\n";
                    try {
                        Files.writeString(target, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
                        // After the write, the rules are reloaded and the new rule is found by
                        // matching its sourceFile against safeName, which selects it.
                        PoolConfigLoader.loadAll();
                        List<PoolConfig> r = PoolConfigLoader.getAllRules();
                        for (int i = 0; i < r.size(); i++)
                            if (r.get(i).sourceFile.equals(safeName)) { selectedRule=i; break; }
                        setStatus("Created "+safeName, true);
                    } catch (IOException e) { setStatus("Error: "+e.getMessage(), false); }
                }
                Minecraft.m_91087_().m_91152_(this);
            }));
    }

    private void openDeleteDialog(PoolConfig rule) {
        Minecraft.m_91087_().m_91152_(new SLITextDialogScreen(
            this, "Confirm Delete", "Type 'yes' to delete: "+rule.sourceFile, "",
            (val, ok) -> {
                // Only the literal "yes", in any case, deletes. Any other input, or cancelling,
                // just returns to this screen.
                if (ok && val.equalsIgnoreCase("yes")) {
                    try {
                        // deleteIfExists treats an already missing file as success, so the reload
                        // and status message still happen.
                        Files.deleteIfExists(PoolConfigLoader.getPoolsDir().resolve(rule.sourceFile));
                        PoolConfigLoader.loadAll(); clampSelection();
                        setStatus("Deleted "+rule.sourceFile, true);
                    } catch (IOException e) { setStatus("Delete failed: "+e.getMessage(), false); }
                }
                Minecraft.m_91087_().m_91152_(this);
            }));
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    void setStatus(String msg, boolean ok) {
        // The message stays up for 4000 ms after the latest call, and each call replaces the
        // previous message.
        statusMsg = msg; statusOk = ok; statusExpiry = System.currentTimeMillis()+4000;
    }

    private void clampSelection() {
        int n = PoolConfigLoader.getAllRules().size();
        // Pulls the index back inside the list. For example, selected 5 with 3 rules left gives 2,
        // and an empty list gives 0, which the size checks elsewhere treat as nothing selected.
        selectedRule = n==0 ? 0 : Math.min(selectedRule, n-1);
    }

    private void hLine(GuiGraphics g, int x1, int x2, int y, int c) { g.m_280509_(x1,y,x2,y+1,c); }
    private void vLine(GuiGraphics g, int x, int y1, int y2, int c) { g.m_280509_(x,y1,x+1,y2,c); }
    /**
     * Draws four 1 px edges just inside the given rectangle, so a filled rectangle drawn with the
     * same bounds stays framed.
     */
    private void box(GuiGraphics g, int x1, int y1, int x2, int y2, int c) {
        g.m_280509_(x1,y1,x2,y1+1,c); g.m_280509_(x1,y2-1,x2,y2,c);
        g.m_280509_(x1,y1,x1+1,y2,c); g.m_280509_(x2-1,y1,x2,y2,c);
    }
    private String cap(String s) {
        // Uppercases only the first char. A null or empty input is returned unchanged.
        return s==null||s.isEmpty() ? s : Character.toUpperCase(s.charAt(0))+s.substring(1);
    }
}
