// Stand-in for Minecraft's client (stubs/, not part of the mod): the open screen and the player. Setting a screen
// initialises it at the GUI size; null closes it.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static Minecraft instance;

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    private final Font font = new Font();

    public Minecraft(LocalPlayer player) {
        this.f_91074_ = player;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /** setScreen */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(font, GUI_WIDTH, GUI_HEIGHT);
    }
}
