/*
 * Client-to-server request for a contact change, encoded as hand, action, contact id and two
 * length-limited strings. On the main thread the server passes every field unchanged to
 * ContactManager.update. The two string-taking public constructors always build ADD, rename always
 * builds RENAME with an empty number, and the three-argument constructor leaves both strings
 * empty.
 */
package com.quaremex.network;

import com.quaremex.contact.ContactManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

/** Adds, renames or removes a contact on the player's phone. */
public final class UpdateContactPacket {
    public enum Action { ADD, RENAME, REMOVE }

    private final Hand hand;
    private final Action action;
    private final UUID contactId;
    private final String contactName;
    private final String phoneNumber;

    /**
     * Leaves the name and number empty, so it suits actions that need only the contact id.
     */
    public UpdateContactPacket(Hand hand, Action action, UUID contactId) {
        this(hand, action, contactId, "", "");
    }

    public UpdateContactPacket(Hand hand, String phoneNumber) {
        this(hand, Action.ADD, new UUID(0L, 0L), "", phoneNumber);
    }

    public UpdateContactPacket(Hand hand, String contactName, String phoneNumber) {
        this(hand, Action.ADD, new UUID(0L, 0L), contactName, phoneNumber);
    }

    public static UpdateContactPacket rename(Hand hand, UUID contactId, String name) {
        return new UpdateContactPacket(hand, Action.RENAME, contactId, name, "");
    }

    private UpdateContactPacket(Hand hand, Action action, UUID contactId, String contactName, String phoneNumber) {
        this.hand = hand;
        this.action = action;
        this.contactId = contactId;
        // The name is turned into an empty string when null, but phoneNumber is stored as given,
        // so callers must pass a non-null number for encode to succeed.
        this.contactName = contactName == null ? "" : contactName;
        this.phoneNumber = phoneNumber;
    }

    static void encode(UpdateContactPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        buffer.func_179252_a(packet.contactId);
        // The limits of 32 and 20 must match the reads in decode; a string longer than its limit
        // makes encoding throw.
        buffer.func_211400_a(packet.contactName, 32);
        buffer.func_211400_a(packet.phoneNumber, 20);
    }

    static UpdateContactPacket decode(PacketBuffer buffer) {
        return new UpdateContactPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Action.class),
                buffer.func_179253_g(), buffer.func_150789_c(32), buffer.func_150789_c(20));
    }

    static void handle(UpdateContactPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is read before the work is queued; it is null when the packet arrives on the
        // client side, and then nothing is queued.
        ServerPlayerEntity player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> ContactManager.update(player, packet.hand, packet.action,
                    packet.contactId, packet.contactName, packet.phoneNumber));
        }
        context.setPacketHandled(true);
    }
}
