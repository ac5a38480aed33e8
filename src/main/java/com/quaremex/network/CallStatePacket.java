/*
 * Carries one party's view of a call from CallManager to the client: the status, the other party's
 * id, name and number, and a message. The server builds it with the constructor or with error.
 * encode and decode write and read the fields in a fixed order. handle passes the decoded packet
 * to ClientCallState on the client's main thread.
 */
package com.quaremex.network;

import com.quaremex.call.CallStatus;
import com.quaremex.client.ClientCallState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/**
 * Server-to-client call state for one party: the status, the other party and a message.
 */
public final class CallStatePacket {
    /**
     * The client's sentinel for no other party.
     */
    private static final UUID EMPTY_UUID = new UUID(0L, 0L);

    private final CallStatus status;
    private final UUID otherPlayerId;
    private final String otherPlayerName;
    private final String otherPhoneNumber;
    private final String message;

    public CallStatePacket(CallStatus status, UUID otherPlayerId, String otherPlayerName, String otherPhoneNumber,
            String message) {
        this.status = status;
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
        this.otherPhoneNumber = otherPhoneNumber;
        this.message = message;
    }

    /**
     * An ERROR state with no other party, for a refused request.
     */
    public static CallStatePacket error(String message) {
        return new CallStatePacket(CallStatus.ERROR, EMPTY_UUID, "", "", message);
    }

    /**
     * The string limits of 64, 20 and 128 must stay in step with decode.
     */
    static void encode(CallStatePacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.status);
        buffer.func_179252_a(packet.otherPlayerId);
        buffer.func_211400_a(packet.otherPlayerName, 64);
        buffer.func_211400_a(packet.otherPhoneNumber, 20);
        buffer.func_211400_a(packet.message, 128);
    }

    static CallStatePacket decode(PacketBuffer buffer) {
        // Reads the fields in encode's order (status, id, name, number, message) with the same
        // limits.
        return new CallStatePacket(buffer.func_179257_a(CallStatus.class), buffer.func_179253_g(),
                buffer.func_150789_c(64), buffer.func_150789_c(20), buffer.func_150789_c(128));
    }

    static void handle(CallStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued onto the main thread first. DistExecutor then runs the
        // ClientCallState call only on the client, so a dedicated server never reaches it.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCallState.handle(packet)));
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * These getters are how ClientCallState reads the packet, which has no setters after
     * construction.
     */
    public CallStatus getStatus() {
        return status;
    }

    public UUID getOtherPlayerId() {
        return otherPlayerId;
    }

    public String getOtherPlayerName() {
        return otherPlayerName;
    }

    public String getOtherPhoneNumber() {
        return otherPhoneNumber;
    }

    public String getMessage() {
        return message;
    }
}
