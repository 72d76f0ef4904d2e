// Stand-in for Forge's InputEvent (stubs/, not part of the mod): posted on the Forge bus for in-world input.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** A key was pressed with no screen open, after the key mappings bound to it were clicked. */
    public static class Key extends InputEvent {
    }
}
