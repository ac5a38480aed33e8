// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.inventory.container;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** One inventory slot seen through a container. */
public class Slot {
    /** inventory */
    public final IInventory field_75224_c;
    private final int slotIndex;
    /** slotNumber: the index in the container. */
    public int field_75222_d;
    /** xPos */
    public final int field_75223_e;
    /** yPos */
    public final int field_75221_f;

    public Slot(IInventory inventory, int index, int x, int y) {
        this.field_75224_c = inventory;
        this.slotIndex = index;
        this.field_75223_e = x;
        this.field_75221_f = y;
    }

    /** getStack */
    public ItemStack func_75211_c() {
        return field_75224_c.func_70301_a(slotIndex);
    }

    /** getHasStack */
    public boolean func_75216_d() {
        return !func_75211_c().func_190926_b();
    }

    /** putStack */
    public void func_75215_d(ItemStack stack) {
        field_75224_c.func_70299_a(slotIndex, stack);
    }

    /** getSlotIndex */
    public int getSlotIndex() {
        return slotIndex;
    }
}
