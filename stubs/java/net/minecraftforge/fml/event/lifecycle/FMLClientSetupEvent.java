// Stand-in for Forge's FMLClientSetupEvent (stubs/, not part of the mod): client setup, posted after common setup.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
