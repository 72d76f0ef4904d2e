// Stand-in for Minecraft's ItemStack (stubs/, not part of the mod): an item, a count and an optional NBT tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public class ItemStack {
    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return item; }

    public int getCount() { return count; }

    /** The tag, or null when the stack has none. */
    public CompoundTag getTag() { return tag; }

    /** save: writes id, Count (a byte) and tag into the compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128365_("id", StringTag.m_129297_(item.toString()));
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getOrCreateTagElement: a compound under that key of the tag. */
    public CompoundTag m_41698_(String key) {
        if (m_41784_().get(key) instanceof CompoundTag c) return c;
        CompoundTag c = new CompoundTag();
        tag.m_128365_(key, c);
        return c;
    }

    /** addTagElement */
    public void m_41700_(String key, Tag value) { m_41784_().m_128365_(key, value); }

    /** setHoverName: display.Name as component JSON. */
    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128365_("Name", StringTag.m_129297_(Component.Serializer.m_130703_(name)));
        return this;
    }

    @Override public String toString() { return count + " x " + item + (tag != null ? " " + tag : ""); }
}
