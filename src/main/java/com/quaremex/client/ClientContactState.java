/*
 * Applies the server's answer to a contact change on the client. On success the local phone stack
 * gets the same add, rename or removal, and on failure the player sees a red chat message. In both
 * cases an open PhoneScreen is told the result.
 */
package com.quaremex.client;

import com.quaremex.item.ModItems;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ContactResultPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.screen.PhoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public final class ClientContactState {
	private ClientContactState() {
	}

	public static void handle(ContactResultPacket packet) {
		Minecraft minecraft = Minecraft.func_71410_x();
		if (minecraft.field_71439_g == null) {
			return;
		}

		if (packet.isSuccess()) {
			// Prefers the phone in the hand named by the packet. If that hand holds no phone, the
			// first phone in the inventory is used, and if there is none, nothing changes locally.
			ItemStack phone = minecraft.field_71439_g.func_184586_b(packet.getHand());
			if (phone.func_77973_b() != ModItems.PHONE.get()) {
				for (int slot = 0; slot < minecraft.field_71439_g.field_71071_by.func_70302_i_(); slot++) {
					ItemStack candidate = minecraft.field_71439_g.field_71071_by.func_70301_a(slot);
					if (candidate.func_77973_b() == ModItems.PHONE.get()) {
						phone = candidate;
						break;
					}
				}
			}

			if (phone.func_77973_b() == ModItems.PHONE.get()) {
				if (packet.getAction() == UpdateContactPacket.Action.ADD) {
					PhoneItem.addContact(phone, packet.getContactId(), packet.getContactName(),
							packet.getPhoneNumber());
				} else if (packet.getAction() == UpdateContactPacket.Action.RENAME) {
					PhoneItem.renameContact(phone, packet.getContactId(), packet.getContactName());
				} else {
					// Any action other than ADD or RENAME is treated as a removal.
					PhoneItem.removeContact(phone, packet.getContactId());
				}
			}
		} else {
			minecraft.field_71439_g.func_146105_b(
					new StringTextComponent("[Contacts] " + packet.getMessage()).func_240699_a_(TextFormatting.RED),
					false);
		}

		if (minecraft.field_71462_r instanceof PhoneScreen) {
			((PhoneScreen) minecraft.field_71462_r).onContactResult(packet.isSuccess(), packet.getAction(),
					packet.getContactName(), packet.getMessage());
		}
	}
}
