package com.quaremex.network;

import com.quaremex.client.ClientSmsState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/**
 * Server-to-client delivery of one text message, or of an error about a message that was not
 * sent.
 */
public final class SmsDeliveryPacket {
    private final boolean error;
    private final UUID otherPlayerId;
    private final String otherPlayerName;
    private final String message;
    private final boolean outgoing;
    private final long timestamp;

    private SmsDeliveryPacket(boolean error, UUID otherPlayerId, String otherPlayerName, String message,
            boolean outgoing, long timestamp) {
        this.error = error;
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
        this.message = message;
        this.outgoing = outgoing;
        this.timestamp = timestamp;
    }

    public static SmsDeliveryPacket message(UUID otherPlayerId, String otherPlayerName, String text, boolean outgoing,
            long timestamp) {
        return new SmsDeliveryPacket(false, otherPlayerId, otherPlayerName, text, outgoing, timestamp);
    }

    /**
     * The id is always written, and an error names no player, so a fixed UUID fills it.
     */
    public static SmsDeliveryPacket error(String text) {
        return new SmsDeliveryPacket(true, new UUID(0L, 0L), "", text, false, 0L);
    }

    /**
     * Order and the limits of 64 for the name and 120 for the text must match decode.
     */
    static void encode(SmsDeliveryPacket packet, PacketBuffer buffer) {
        buffer.writeBoolean(packet.error);
        buffer.func_179252_a(packet.otherPlayerId);
        buffer.func_211400_a(packet.otherPlayerName, 64);
        buffer.func_211400_a(packet.message, 120);
        buffer.writeBoolean(packet.outgoing);
        buffer.writeLong(packet.timestamp);
    }

    static SmsDeliveryPacket decode(PacketBuffer buffer) {
        return new SmsDeliveryPacket(buffer.readBoolean(), buffer.func_179253_g(), buffer.func_150789_c(64),
                buffer.func_150789_c(120), buffer.readBoolean(), buffer.readLong());
    }

    static void handle(SmsDeliveryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSmsState.handle(packet)));
        context.setPacketHandled(true);
    }

    public boolean isError() {
        return error;
    }

    public UUID getOtherPlayerId() {
        return otherPlayerId;
    }

    public String getOtherPlayerName() {
        return otherPlayerName;
    }

    /** The message text, or the error text for an error. */
    public String getMessage() {
        return message;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
