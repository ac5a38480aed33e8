/*
 * Sends a player's direct-message list and unread count from server to client, together with a
 * short status text. forPlayer builds it from the server data for one viewer, and encode and
 * decode move it over the wire in matching order. handle swaps the client's messages for the new
 * list and passes the status to an open PhoneScreen. Unlike the full feed packet, it carries only
 * messages.
 */
package com.quaremex.network;

import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.data.PhoneGramServerData;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class PhoneGramMessagesPacket {
    private final int unreadCount; private final String status; private final List<Message> messages;

    private PhoneGramMessagesPacket(int unreadCount, String status, List<Message> messages) { this.unreadCount = unreadCount; this.status = status; this.messages = messages; }

    /**
     * Direction follows the same rule as the feed packet: a message is outgoing when the viewer is
     * the sender, and its counterpart becomes otherId. A null status becomes an empty string, so
     * encode always has a string to write.
     */
    public static PhoneGramMessagesPacket forPlayer(UUID viewer, PhoneGramServerData data, String status) {
        List<Message> messages = new ArrayList<Message>();
        for (PhoneGramServerData.PhoneGramMessage message : data.getMessages(viewer)) {
            boolean outgoing = message.senderId.equals(viewer);
            messages.add(new Message(outgoing ? message.recipientId : message.senderId, outgoing ? message.recipientName : message.senderName, message.text, message.createdAt, outgoing, message.read));
        }
        return new PhoneGramMessagesPacket(data.getUnreadMessageCount(viewer), status == null ? "" : status, messages);
    }

    static void encode(PhoneGramMessagesPacket packet, PacketBuffer buffer) {
        // Status is limited to 96 characters, the same limit decode reads with. Then come a
        // message count and each message's fields in the order decode expects.
        buffer.func_150787_b(packet.unreadCount); buffer.func_211400_a(packet.status, 96); buffer.func_150787_b(packet.messages.size());
        for (Message message : packet.messages) {
            buffer.func_179252_a(message.otherId); buffer.func_211400_a(message.otherUsername, PhoneGramServerData.MAX_USERNAME_LENGTH); buffer.func_211400_a(message.text, PhoneGramServerData.MAX_MESSAGE_LENGTH); buffer.writeLong(message.createdAt); buffer.writeBoolean(message.outgoing); buffer.writeBoolean(message.read);
        }
    }

    static PhoneGramMessagesPacket decode(PacketBuffer buffer) {
        int unread = buffer.func_150792_a(); String status = buffer.func_150789_c(96); int size = buffer.func_150792_a();
        // The feed packet clamps its counts, but this one rejects a count outside 0 to 100 by
        // throwing, so nothing is read past a bad count. The limit of 100 matches the message cap
        // used by the feed packet's decode.
        if (size < 0 || size > 100) throw new IllegalArgumentException("Invalid PhoneGram message count");
        List<Message> messages = new ArrayList<Message>(size);
        for (int index = 0; index < size; index++) messages.add(new Message(buffer.func_179253_g(), buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH), buffer.func_150789_c(PhoneGramServerData.MAX_MESSAGE_LENGTH), buffer.readLong(), buffer.readBoolean(), buffer.readBoolean()));
        return new PhoneGramMessagesPacket(unread, status, messages);
    }

    /**
     * On the client's main thread, the wire messages are turned into client state messages and
     * replaceMessages installs them with the unread count. The screen callback runs after that,
     * and only when the open screen is a PhoneScreen. The packet is marked handled outside the
     * queued work.
     */
    static void handle(PhoneGramMessagesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            List<ClientPhoneGramState.Message> messages = new ArrayList<ClientPhoneGramState.Message>();
            for (Message message : packet.messages) messages.add(new ClientPhoneGramState.Message(message.otherId, message.otherUsername, message.text, message.createdAt, message.outgoing, message.read));
            ClientPhoneGramState.replaceMessages(messages, packet.unreadCount);
            Minecraft minecraft = Minecraft.func_71410_x();
            if (minecraft.field_71462_r instanceof PhoneScreen) ((PhoneScreen) minecraft.field_71462_r).onPhoneGramMessagesSynced(packet.status);
        }));
        context.setPacketHandled(true);
    }

    private static final class Message { private final UUID otherId; private final String otherUsername; private final String text; private final long createdAt; private final boolean outgoing; private final boolean read; private Message(UUID otherId, String otherUsername, String text, long createdAt, boolean outgoing, boolean read) { this.otherId = otherId; this.otherUsername = otherUsername; this.text = text; this.createdAt = createdAt; this.outgoing = outgoing; this.read = read; } }
}
