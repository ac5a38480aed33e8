/*
 * Client-to-server request to dial a number. It carries the hand holding the phone and the number
 * as typed. handle passes both to CallManager.requestCall on the server thread, which does all the
 * checking and replies with a CallStatePacket.
 */
package com.quaremex.network;

import com.quaremex.call.CallManager;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

/** Asks the server to call the player who owns a phone number. */
public final class RequestCallPacket {
    private final Hand hand;
    private final String number;

    public RequestCallPacket(Hand hand, String number) {
        this.hand = hand;
        this.number = number;
    }

    static void encode(RequestCallPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        // The number is sent as typed, up to 20 characters; the server normalizes and checks it.
        buffer.func_211400_a(packet.number, 20);
    }

    static RequestCallPacket decode(PacketBuffer buffer) {
        return new RequestCallPacket(buffer.func_179257_a(Hand.class), buffer.func_150789_c(20));
    }

    static void handle(RequestCallPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // The request is ignored when the context has no sending player.
            if (player != null) {
                CallManager.requestCall(player, packet.hand, packet.number);
            }
        });
        context.setPacketHandled(true);
    }
}
