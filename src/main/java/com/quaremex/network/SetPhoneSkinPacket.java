/*
 * Changes the skin number of the phone in the hand the client names, then calls
 * PhonePacketUtil.syncInventory. It follows the same lookup, store and sync steps as the lock
 * packet, on the server's main thread.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class SetPhoneSkinPacket {
    private final Hand hand;
    private final int skin;

    public SetPhoneSkinPacket(Hand hand, int skin) {
        this.hand = hand;
        this.skin = skin;
    }

    static void encode(SetPhoneSkinPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        // The skin is written with func_150787_b and read back with func_150792_a in decode; the
        // two must stay paired.
        buffer.func_150787_b(packet.skin);
    }

    static SetPhoneSkinPacket decode(PacketBuffer buffer) {
        return new SetPhoneSkinPacket(buffer.func_179257_a(Hand.class), buffer.func_150792_a());
    }

    static void handle(SetPhoneSkinPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The stack is edited inside queued work, so the change happens on the main thread and not
        // on the network thread.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, packet.hand);
            if (phone.func_190926_b()) {
                return;
            }

            // The number is stored as received; this handler checks no range.
            PhoneItem.setSkin(phone, packet.skin);
            PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
