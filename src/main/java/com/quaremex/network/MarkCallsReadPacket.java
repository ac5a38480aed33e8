/*
 * Lets the client clear the missed-call state for its own player. The packet carries only the
 * hand. handle checks that the sender holds a phone in it and asks PhoneServerData to mark missed
 * calls read. Only if that call returns true does it send the sender a full PhoneDataSyncPacket.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneServerData;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class MarkCallsReadPacket {
    private final Hand hand;

    public MarkCallsReadPacket(Hand hand) {
        this.hand = hand;
    }

    static void encode(MarkCallsReadPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
    }

    static MarkCallsReadPacket decode(PacketBuffer buffer) {
        return new MarkCallsReadPacket(buffer.func_179257_a(Hand.class));
    }

    static void handle(MarkCallsReadPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }

            PhoneServerData data = PhoneServerData.get(player.func_184102_h());
            // The sync depends on this boolean, so a request that returns false, such as a repeat,
            // sends no data back.
            if (!data.markMissedCallsRead(player.func_110124_au())) {
                return;
            }

            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
        });
        context.setPacketHandled(true);
    }
}
