/*
 * Holds the ARGB colour constants the client screens draw with. The top byte is alpha, so every
 * value here is fully opaque except BG_OVERLAY. The class has only static final ints and a private
 * constructor. Being compile-time constants, these values are copied into the classes that read
 * them, so changing one needs those classes recompiled. Several names hold identical values but
 * are separate constants, so editing one leaves its twins unchanged.
 */
package com.example.structureloot.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * SLI colour palette (ARGB) for the dark client screens.
 *
 * Palette: dark grey panels, light grey text,
 * single blue accent (#5CB8FF).
 */
@OnlyIn(Dist.CLIENT)
public final class SLITheme {

    // ── Screen background ─────────────────────────────────────────────────
    public static final int BG_OVERLAY      = 0xBB000000;   // translucent black overlay
    /**
     * BG_DEEP and BG_BOTTOMBAR hold the same value; BG_TOPBAR shares its value with BG_ICON and
     * DIALOG_TITLE_BG.
     */
    public static final int BG_DEEP         = 0xFF0F0F0F;
    /**
     * SLITextDialogScreen fills its panel with this, not DIALOG_BG, though both hold 0xFF1A1A1A.
     */
    public static final int BG_PANEL        = 0xFF1A1A1A;
    public static final int BG_SIDEBAR      = 0xFF141414;
    public static final int BG_TOPBAR       = 0xFF111111;
    public static final int BG_BOTTOMBAR    = 0xFF0F0F0F;

    // ── Rows & cards ──────────────────────────────────────────────────────
    public static final int BG_ROW          = 0xFF1C1C1C;
    /**
     * Same value as BTN_DARK_BG and BAR_TRACK.
     */
    public static final int BG_ROW_HOVER    = 0xFF222222;   // row hover
    public static final int BG_ACTIVE_RULE  = 0xFF1C2535;

    // ── Icon placeholder ──────────────────────────────────────────────────
    public static final int BG_ICON         = 0xFF111111;

    // ── Input fields ──────────────────────────────────────────────────────
    public static final int BG_INPUT        = 0xFF0D1520;

    // ── Buttons ───────────────────────────────────────────────────────────
    public static final int BTN_BLUE_BG     = 0xFF0D2840;
    public static final int BTN_GREEN_BG    = 0xFF0D2A0D;
    public static final int BTN_RED_BG      = 0xFF2A0D0D;
    public static final int BTN_AMBER_BG    = 0xFF2A1E0D;
    public static final int BTN_DARK_BG     = 0xFF222222;

    // ── Borders ───────────────────────────────────────────────────────────
    public static final int BORDER          = 0xFF252525;   // standard subtle border
    /**
     * SLITextDialogScreen uses this for the panel outline and BORDER for its title-bar rule and
     * button divider.
     */
    public static final int BORDER_LIGHT    = 0xFF333333;   // lighter border
    public static final int BORDER_ACCENT   = 0xFF1A4A7A;   // blue accent border
    public static final int BORDER_GREEN    = 0xFF1A4A1A;
    public static final int BORDER_RED      = 0xFF4A1A1A;
    public static final int BORDER_AMBER    = 0xFF4A3A1A;
    public static final int BORDER_SIDEBAR  = 0xFF1E1E1E;

    // ── Accent (blue) ─────────────────────────────────────────────────────
    public static final int ACCENT          = 0xFF5CB8FF;   // primary blue accent
    public static final int ACCENT_ACTIVE   = 0xFF5CB8FF;

    // ── Text ──────────────────────────────────────────────────────────────
    public static final int TEXT_PRIMARY    = 0xFFE0E0E0;
    public static final int TEXT_TITLE      = 0xFFDDDDDD;   // title / heading
    public static final int TEXT_ACCENT     = 0xFF5CB8FF;   // blue accent text
    public static final int TEXT_MUTED      = 0xFF888888;   // labels, captions
    public static final int TEXT_DARK       = 0xFF555555;
    public static final int TEXT_GREEN      = 0xFF5DB85D;
    /**
     * SLITextDialogScreen draws its validation warning in this colour; PILL_OFF_TEXT holds the
     * same red.
     */
    public static final int TEXT_RED        = 0xFFE06060;
    public static final int TEXT_AMBER      = 0xFFE0A830;
    public static final int TEXT_WHITE      = 0xFFFFFFFF;

    // ── Pill / ON / OFF ───────────────────────────────────────────────────
    public static final int PILL_ON_BG      = 0xFF1A3A1A;
    public static final int PILL_ON_TEXT    = 0xFF4CAF50;
    public static final int PILL_OFF_BG     = 0xFF3A1A1A;
    public static final int PILL_OFF_TEXT   = 0xFFE06060;

    // ── Progress bar ──────────────────────────────────────────────────────
    public static final int BAR_TRACK       = 0xFF222222;
    public static final int BAR_FILL        = 0xFF5CB8FF;

    // ── Tab active line ───────────────────────────────────────────────────
    public static final int TAB_ACTIVE_LINE = 0xFF5CB8FF;

    // ── Dialog / modal ────────────────────────────────────────────────────
    public static final int DIALOG_BG       = 0xFF1A1A1A;
    public static final int DIALOG_TITLE_BG = 0xFF111111;
    public static final int DIALOG_ACCENT   = 0xFF5CB8FF;

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private SLITheme() {}
}
