// Stand-in for Forge's FMLCommonSetupEvent (stubs/, not part of the mod): common setup; queued work runs after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable runnable) { work.add(runnable); }

    /** Called by the host once every listener has had the event, as Forge does on the main thread. */
    public void runQueuedWork() { work.forEach(Runnable::run); }
}
