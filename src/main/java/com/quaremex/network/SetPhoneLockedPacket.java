/*
 * Sets the lock flag of the phone in the hand the client names. handle looks up the stack with
 * PhonePacketUtil.getHeldPhone, stores the flag with PhoneItem.setLocked and then calls
 * PhonePacketUtil.syncInventory, so the client's copy of the stack matches.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class SetPhoneLockedPacket {
    private final Hand hand;
    private final boolean locked;

    public SetPhoneLockedPacket(Hand hand, boolean locked) {
        this.hand = hand;
        this.locked = locked;
    }

    /**
     * Writes the hand and then the flag; decode must read them in that order, since the buffer
     * holds no field names.
     */
    static void encode(SetPhoneLockedPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.writeBoolean(packet.locked);
    }

    static SetPhoneLockedPacket decode(PacketBuffer buffer) {
        return new SetPhoneLockedPacket(buffer.func_179257_a(Hand.class), buffer.readBoolean());
    }

    static void handle(SetPhoneLockedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, packet.hand);
            // When func_190926_b is true for the stack, the hand holds no phone, so nothing is
            // changed or synced.
            if (phone.func_190926_b()) {
                return;
            }

            PhoneItem.setLocked(phone, packet.locked);
            // The sync runs after the change, so the client receives the new lock state.
            PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
