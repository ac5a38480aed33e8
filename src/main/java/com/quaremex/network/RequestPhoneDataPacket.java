/*
 * Answers a client's request, which carries no fields, by sending that player a full
 * PhoneDataSyncPacket built from PhoneServerData. It only replies when
 * PhonePacketUtil.findHeldPhone finds a phone, and it needs no hand.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneServerData;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

/** Asks the server for a full PhoneDataSyncPacket. Carries no payload. */
public final class RequestPhoneDataPacket {
    public RequestPhoneDataPacket() {
    }

    /**
     * Nothing is written and decode reads nothing, so both sides agree on an empty body.
     */
    static void encode(RequestPhoneDataPacket packet, PacketBuffer buffer) {
    }

    static RequestPhoneDataPacket decode(PacketBuffer buffer) {
        return new RequestPhoneDataPacket();
    }

    /**
     * Answered only when the sender has a phone somewhere on them.
     */
    static void handle(RequestPhoneDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lookup and reply run later on the server's main thread; the handled flag below is
        // set before this work runs.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.findHeldPhone(player).func_190926_b()) {
                return;
            }

            PhoneServerData data = PhoneServerData.get(player.func_184102_h());
            // The sync goes to this sender alone.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
        });
        context.setPacketHandled(true);
    }
}
