/*
 * Asks the server to remove the active SIM from the phone in the given hand. Only the hand goes
 * over the wire, and handle runs queued on the server thread. It does nothing unless a phone is
 * held and has an active SIM; otherwise it releases the SIM, resyncs the inventory and tells the
 * player.
 */
package com.quaremex.network;

import com.quaremex.call.SimReleaseUtil;
import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.network.NetworkEvent;

/** Removes the active SIM from the currently held phone and releases its number. */
public final class EjectSimPacket {
	private final Hand hand;

	public EjectSimPacket(Hand hand) {
		this.hand = hand;
	}

	static void encode(EjectSimPacket packet, PacketBuffer buffer) {
		buffer.func_179249_a(packet.hand);
	}

	static EjectSimPacket decode(PacketBuffer buffer) {
		return new EjectSimPacket(buffer.func_179257_a(Hand.class));
	}

	static void handle(EjectSimPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayerEntity player = context.getSender();
			if (player == null) {
				return;
			}
			ItemStack phone = PhonePacketUtil.getHeldPhone(player, packet.hand);
			if (phone.func_190926_b() || !PhoneItem.hasActiveSim(phone)) {
				return;
			}

			// Release runs before syncInventory so the stack sent to the client already has the
			// SIM removed.
			SimReleaseUtil.release(player, phone);
			PhonePacketUtil.syncInventory(player);
			player.func_146105_b(new StringTextComponent("SIM ejected. The phone number was released."), false);
		});
		// Marked handled as soon as the work is queued; the lambda itself runs later on the server
		// thread.
		context.setPacketHandled(true);
	}
}
