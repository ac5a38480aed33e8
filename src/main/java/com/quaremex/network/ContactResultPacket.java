/*
 * Tells the client the outcome of a contact change requested through UpdateContactPacket. It
 * carries the hand, the requested action, whether it succeeded, the contact's id, name and number,
 * and a message. encode and decode fix the order on the wire, and handle passes the packet to
 * ClientContactState on the client's main thread.
 */
package com.quaremex.network;

import com.quaremex.client.ClientContactState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/** Server-to-client result of a contact edit, successful or not. */
public final class ContactResultPacket {
    private final Hand hand;
    private final UpdateContactPacket.Action action;
    private final boolean success;
    private final UUID contactId;
    private final String contactName;
    private final String phoneNumber;
    private final String message;

    public ContactResultPacket(Hand hand, UpdateContactPacket.Action action, boolean success, UUID contactId,
            String contactName, String phoneNumber, String message) {
        this.hand = hand;
        this.action = action;
        this.success = success;
        this.contactId = contactId;
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    /**
     * Order and the limits of 32 for the name, 20 for the number and 96 for the message must match
     * decode.
     */
    static void encode(ContactResultPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        // The success flag sits between the two enums and the contact id, and decode reads a
        // boolean at the same place.
        buffer.writeBoolean(packet.success);
        buffer.func_179252_a(packet.contactId);
        buffer.func_211400_a(packet.contactName, 32);
        buffer.func_211400_a(packet.phoneNumber, 20);
        buffer.func_211400_a(packet.message, 96);
    }

    static ContactResultPacket decode(PacketBuffer buffer) {
        // Reads each field in encode's order with the same length limits, so a change to one side
        // needs the matching change to the other.
        return new ContactResultPacket(buffer.func_179257_a(Hand.class),
                buffer.func_179257_a(UpdateContactPacket.Action.class), buffer.readBoolean(), buffer.func_179253_g(),
                buffer.func_150789_c(32), buffer.func_150789_c(20), buffer.func_150789_c(96));
    }

    static void handle(ContactResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The inner supplier runs only on the client, so ClientContactState is never called on a
        // dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientContactState.handle(packet)));
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * These getters are how ClientContactState reads the result; no field changes after
     * construction.
     */
    public Hand getHand() {
        return hand;
    }

    public UpdateContactPacket.Action getAction() {
        return action;
    }

    public boolean isSuccess() {
        return success;
    }

    public UUID getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMessage() {
        return message;
    }
}
