/*
 * Looks up phone item stacks on the server for packet handlers. getHeldPhone and findHeldPhone
 * start from a hand, findPhone and findAllPhones scan every inventory slot, and syncInventory
 * pushes changed stacks back to the client after a handler edits one. The stacks come straight
 * from the inventory, so callers change the player's actual items.
 */
package com.quaremex.network;

import com.quaremex.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;

/** Resolves phones for packets, falling back to any phone in the player's inventory. */
public final class PhonePacketUtil {
    private PhonePacketUtil() {
    }

    public static ItemStack getHeldPhone(ServerPlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // The hand only chooses which stack to check first; if it holds anything other than a
        // phone, the first phone found in the inventory is returned instead.
        return stack.func_77973_b() == ModItems.PHONE.get() ? stack : findPhone(player);
    }

    public static ItemStack findHeldPhone(ServerPlayerEntity player) {
        ItemStack mainHand = getHeldPhone(player, Hand.MAIN_HAND);
        // The off hand is tried only when the main-hand lookup, inventory scan included, returned
        // an empty stack.
        return mainHand.func_190926_b() ? getHeldPhone(player, Hand.OFF_HAND) : mainHand;
    }

    public static ItemStack findPhone(ServerPlayerEntity player) {
        // Returns the phone in the lowest-index slot, or EMPTY when none matches, so callers test
        // isEmpty rather than null.
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                return stack;
            }
        }
        return ItemStack.field_190927_a;
    }

    public static List<ItemStack> findAllPhones(ServerPlayerEntity player) {
        List<ItemStack> phones = new ArrayList<ItemStack>();
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                phones.add(stack);
            }
        }
        return phones;
    }

    public static void syncInventory(ServerPlayerEntity player) {
        // Sends changed slots of the player's inventory container to the client, so an edit made
        // to a phone stack shows up there.
        player.field_71069_bz.func_75142_b();
    }
}
