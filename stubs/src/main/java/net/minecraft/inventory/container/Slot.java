// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.item.ItemStack;

/** One inventory slot seen through a container. */
public class Slot {
    /** inventory */
    public final PlayerInventory field_75224_c;
    private final int slotIndex;

    public Slot(PlayerInventory inventory, int index) {
        this.field_75224_c = inventory;
        this.slotIndex = index;
    }

    /** getStack */
    public ItemStack func_75211_c() {
        return field_75224_c.func_70301_a(slotIndex);
    }

    /** putStack */
    public void func_75215_d(ItemStack stack) {
        field_75224_c.func_70299_a(slotIndex, stack);
    }
}
