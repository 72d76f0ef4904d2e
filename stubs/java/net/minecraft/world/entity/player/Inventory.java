// Stand-in for Minecraft's Inventory (stubs/, not part of the mod): a player's 36 slots.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];
    private final Consumer<String> events;

    public Inventory(Consumer<String> events) { this.events = events; }

    /** add: into the first empty slot; false when every slot is taken. */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = stack;
                events.accept("received " + stack);
                return true;
            }
        }
        return false;
    }
}
