/*
 * Sends a text message between players on the server. send runs a series of checks in fixed order;
 * the first one that fails sends a single error packet to the sender and stops. On success it
 * stores the message in PhoneServerData and delivers it as an SmsDeliveryPacket to the sender as
 * an outgoing echo. It also delivers it to the recipient, but only when the recipient is online
 * and PhonePacketUtil.findPhone finds a phone.
 */
package com.quaremex.sms;

import com.quaremex.data.PhoneServerData;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhonePacketUtil;
import com.quaremex.network.SmsDeliveryPacket;

import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;

public final class SmsManager {
    /**
     * Maximum length, applied after line breaks are replaced and the text is trimmed.
     */
    public static final int MAX_MESSAGE_LENGTH = 120;

    private SmsManager() {
    }

    public static void send(ServerPlayerEntity sender, Hand hand, UUID targetId, String rawMessage) {
        if (PhonePacketUtil.getHeldPhone(sender, hand).func_190926_b()) {
            sendError(sender, "Keep the phone in your inventory to send a message.");
            return;
        }
        // Comparing with targetId comes before any profile lookup, so messaging yourself fails
        // even without a SIM.
        if (sender.func_110124_au().equals(targetId)) {
            sendError(sender, "You cannot message yourself.");
            return;
        }

        String message = sanitize(rawMessage);
        if (message.isEmpty()) {
            sendError(sender, "Message cannot be empty.");
            return;
        }

        PhoneServerData data = PhoneServerData.get(sender.func_184102_h());
        PhoneServerData.PhoneProfile senderProfile = data.getPhoneProfile(sender.func_110124_au());
        if (senderProfile == null) {
            sendError(sender, "You need an active SIM to send messages.");
            return;
        }

        PhoneServerData.PhoneProfile recipientProfile = data.getPhoneProfile(targetId);
        if (recipientProfile == null) {
            sendError(sender, "That phone number is not registered.");
            return;
        }

        // One timestamp is shared by the stored record and both deliveries so they match.
        long timestamp = System.currentTimeMillis();
        // The message is stored before any delivery, so it is kept even when the recipient is
        // offline.
        data.addMessage(sender.func_110124_au(), sender.func_146103_bH().getName(), recipientProfile.ownerId,
                recipientProfile.ownerName, message, timestamp);
        sendDelivery(sender, recipientProfile.ownerId, recipientProfile.ownerName, message, true, timestamp);

        // An offline owner gives null here, and no packet is sent to them.
        ServerPlayerEntity recipient = sender.func_184102_h().func_184103_al().func_177451_a(recipientProfile.ownerId);
        // Delivery also needs findPhone's stack not to report func_190926_b; otherwise only the
        // stored copy remains.
        if (recipient != null && !PhonePacketUtil.findPhone(recipient).func_190926_b()) {
            sendDelivery(recipient, sender.func_110124_au(), sender.func_146103_bH().getName(), message, false, timestamp);
        }
    }

    private static String sanitize(String rawMessage) {
        if (rawMessage == null) {
            return "";
        }
        // Line breaks become spaces before trimming, so "  hi\n" gives "hi". Truncation comes
        // after trimming, so a 130-character message keeps its first 120 characters, and a space
        // may be left at the end.
        String message = rawMessage.replace('\n', ' ').replace('\r', ' ').trim();
        return message.length() <= MAX_MESSAGE_LENGTH ? message : message.substring(0, MAX_MESSAGE_LENGTH);
    }

    private static void sendDelivery(ServerPlayerEntity receiver, UUID otherId, String otherName, String message,
                                     boolean outgoing, long timestamp) {
        // PacketDistributor.PLAYER sends the packet to that one player only.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                SmsDeliveryPacket.message(otherId, otherName, message, outgoing, timestamp));
    }

    private static void sendError(ServerPlayerEntity player, String error) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), SmsDeliveryPacket.error(error));
    }
}
