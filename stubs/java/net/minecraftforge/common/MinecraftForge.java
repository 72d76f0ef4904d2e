// Stand-in for Forge's MinecraftForge (stubs/, not part of the mod): the game-wide event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The Forge bus. The example host gives each start a fresh one. */
    public static IEventBus EVENT_BUS = new EventBus();
}
