// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.inventory.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/** Slots seen together, with copies of what the listeners were last told. */
public abstract class Container {
    /** inventorySlots */
    public final List<Slot> field_75151_b = new ArrayList<>();
    /** inventoryItemStacks: copies of the stacks last sent. */
    private final NonNullList<ItemStack> field_75153_a = NonNullList.func_191196_a();
    private final List<IContainerListener> listeners = new ArrayList<>();

    /** addSlot */
    protected Slot func_75146_a(Slot slot) {
        field_75151_b.add(slot);
        field_75153_a.add(ItemStack.field_190927_a);
        return slot;
    }

    /** getSlot */
    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    /** getInventory: the current stacks, slot by slot. */
    public NonNullList<ItemStack> func_75138_a() {
        NonNullList<ItemStack> list = NonNullList.func_191196_a();
        for (Slot slot : field_75151_b) {
            list.add(slot.func_75211_c());
        }
        return list;
    }

    /** addListener: tells it every slot at once. */
    public void func_75132_a(IContainerListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        listener.func_71110_a(this, func_75138_a());
        for (int i = 0; i < field_75151_b.size(); i++) {
            field_75153_a.set(i, field_75151_b.get(i).func_75211_c().func_77946_l());
        }
    }

    /** removeListener */
    public void func_82847_b(IContainerListener listener) {
        listeners.remove(listener);
    }

    /**
     * detectAndSendChanges: compares every slot by value with the copy last sent and tells the
     * listeners of each slot that differs.
     */
    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack current = field_75151_b.get(i).func_75211_c();
            if (!ItemStack.func_77989_b(field_75153_a.get(i), current)) {
                ItemStack copy = current.func_77946_l();
                field_75153_a.set(i, copy);
                for (IContainerListener listener : listeners) {
                    listener.func_71111_a(this, i, copy);
                }
            }
        }
    }

    /** putStackInSlot: sets a slot from a received update. */
    public void func_75141_a(int slotId, ItemStack stack) {
        func_75139_a(slotId).func_75215_d(stack);
    }
}
