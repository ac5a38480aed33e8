// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.NonNullList;

/**
 * A player's items. Slots 0-8 are the hotbar and 9-35 the rest of the main inventory, 36-39 armour
 * and 40 the off hand.
 */
public class PlayerInventory {
    public static final int OFF_HAND_SLOT = 40;

    /** mainInventory */
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    /** armorInventory */
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    /** offHandInventory */
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    /** currentItem: the selected hotbar slot. */
    public int field_70461_c;

    /** getSizeInventory */
    public int func_70302_i_() {
        return 41;
    }

    /** getStackInSlot */
    public ItemStack func_70301_a(int index) {
        if (index < 0 || index >= func_70302_i_()) {
            return ItemStack.field_190927_a;
        }
        if (index < 36) {
            return field_70462_a.get(index);
        }
        if (index < 40) {
            return field_70460_b.get(index - 36);
        }
        return field_184439_c.get(0);
    }

    /** setInventorySlotContents */
    public void func_70299_a(int index, ItemStack stack) {
        if (index < 0 || index >= func_70302_i_()) {
            return;
        }
        if (index < 36) {
            field_70462_a.set(index, stack);
        } else if (index < 40) {
            field_70460_b.set(index - 36, stack);
        } else {
            field_184439_c.set(0, stack);
        }
    }

    /** getCurrentItem: the stack in the selected hotbar slot. */
    public ItemStack func_70448_g() {
        return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    /**
     * addItemStackToInventory: tops up main-inventory stacks of the same item and tag, then fills
     * empty slots. The stack shrinks by what went in; returns whether anything went in.
     */
    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        int before = stack.func_190916_E();
        int max = stack.func_77976_d();
        for (int i = 0; i < 36 && !stack.func_190926_b(); i++) {
            ItemStack slot = field_70462_a.get(i);
            if (!slot.func_190926_b() && ItemStack.func_77970_a(slot, stack) && slot.func_190916_E() < max) {
                int n = Math.min(max - slot.func_190916_E(), stack.func_190916_E());
                slot.func_190917_f(n);
                stack.func_190918_g(n);
            }
        }
        for (int i = 0; i < 36 && !stack.func_190926_b(); i++) {
            if (field_70462_a.get(i).func_190926_b()) {
                int n = Math.min(max, stack.func_190916_E());
                ItemStack put = stack.func_77946_l();
                put.func_190920_e(n);
                field_70462_a.set(i, put);
                stack.func_190918_g(n);
            }
        }
        return stack.func_190916_E() < before;
    }

    /** clear */
    public void func_174888_l() {
        field_70462_a.clear();
        field_70460_b.clear();
        field_184439_c.clear();
    }

    /** write: each non-empty slot as a stack with a Slot byte. */
    public ListNBT func_70442_a(ListNBT list) {
        for (int i = 0; i < func_70302_i_(); i++) {
            ItemStack stack = func_70301_a(i);
            if (!stack.func_190926_b()) {
                CompoundNBT nbt = new CompoundNBT();
                nbt.func_74774_a("Slot", (byte) i);
                stack.func_77955_b(nbt);
                list.add(nbt);
            }
        }
        return list;
    }

    /** read: replaces every slot with the list's stacks. */
    public void func_70443_b(ListNBT list) {
        func_174888_l();
        for (int i = 0; i < list.size(); i++) {
            CompoundNBT nbt = list.func_150305_b(i);
            func_70299_a(nbt.func_74771_c("Slot") & 255, ItemStack.func_199557_a(nbt));
        }
    }
}
