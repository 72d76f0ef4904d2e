// Stand-in for Forge's IEventBus (stubs/, not part of the mod): listeners by event type, and post.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the event type that the consumer takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Adds every @SubscribeEvent method of the object. */
    void register(Object target);

    /** Hands the event to each listener of its type. */
    void post(Event event);
}
