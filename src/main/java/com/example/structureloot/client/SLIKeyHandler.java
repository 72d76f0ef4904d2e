/*
 * Defines a key mapping that defaults to K and opens SLIScreen when it fires in game. register
 * adds the mapping through the mod-bus registration event and puts an instance on the Forge bus,
 * so onKeyInput receives key events. Without the mod-bus listener the mapping is never registered.
 */
package com.example.structureloot.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

/**
 * K key: open config GUI in-world when no other screen is open.
 */
@OnlyIn(Dist.CLIENT)
public class SLIKeyHandler {

    public static final KeyMapping KEY_OPEN_GUI = new KeyMapping(
            "key.structureloot.open_gui",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.structureloot"
    );

    /** Call from the mod constructor, on the client only — wires both mod-bus and forge-bus. */
    public static void register() {
        FMLJavaModLoadingContext.get().getModEventBus()
                .addListener(SLIKeyHandler::onRegisterKeyMappings);
        MinecraftForge.EVENT_BUS.register(new SLIKeyHandler());
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KEY_OPEN_GUI);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        // Checked on every key event; a new SLIScreen opens only while mc.f_91080_ is null and
        // mc.f_91074_ is set, and otherwise the press is ignored.
        if (KEY_OPEN_GUI.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ == null && mc.f_91074_ != null) {
                mc.m_91152_(new SLIScreen());
            }
        }
    }
}
