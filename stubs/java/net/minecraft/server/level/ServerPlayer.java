// Stand-in for Minecraft's ServerPlayer (stubs/, not part of the mod): a named player with an inventory and a
// position; what it receives or drops is reported to the host.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer {
    private final String name;
    private final Consumer<String> events;
    private final Inventory inventory;
    private final BlockPos position = new BlockPos(0, 64, 0);

    public ServerPlayer(String name, Consumer<String> events) {
        this.name = name;
        this.events = events;
        this.inventory = new Inventory(e -> events.accept(name + " " + e));
    }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** drop: the stack lands at the player's feet. */
    public void m_36176_(ItemStack stack, boolean traceItem) {
        events.accept(name + " dropped " + stack + " at " + position);
    }

    /** getDisplayName */
    public Component m_5446_() { return Component.m_237113_(name); }
}
