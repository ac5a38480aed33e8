package com.quaremex.network;

import com.quaremex.sms.SmsManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

/** Sends a text message from the player's phone to another player. */
public final class SendSmsPacket {
    private final Hand hand;
    private final UUID targetId;
    private final String message;

    public SendSmsPacket(Hand hand, UUID targetId, String message) {
        this.hand = hand;
        this.targetId = targetId;
        this.message = message;
    }

    /**
     * The 256 limit is above SmsManager.MAX_MESSAGE_LENGTH, so a longer message is cut by
     * SmsManager rather than refused here. It must match decode.
     */
    static void encode(SendSmsPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179252_a(packet.targetId);
        buffer.func_211400_a(packet.message, 256);
    }

    static SendSmsPacket decode(PacketBuffer buffer) {
        return new SendSmsPacket(buffer.func_179257_a(Hand.class), buffer.func_179253_g(), buffer.func_150789_c(256));
    }

    static void handle(SendSmsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayerEntity player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> SmsManager.send(player, packet.hand, packet.targetId, packet.message));
        }
        context.setPacketHandled(true);
    }
}
