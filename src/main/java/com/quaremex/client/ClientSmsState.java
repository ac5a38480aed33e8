/*
 * Keeps the client's SMS conversations keyed by the other player's id. They are fed one message at
 * a time by delivery packets and rebuilt entirely by server history syncs. handle also records
 * delivery errors, echoes messages to field_71439_g as coloured [Phone] lines, plays the
 * notification sound and tells an open PhoneScreen to refresh. Each conversation keeps at most 50
 * messages, dropping the oldest first.
 */
package com.quaremex.client;

import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.SmsDeliveryPacket;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public final class ClientSmsState {

    /**
     * Trimming removes from index 0, so adding a 51st message drops the first one.
     */
    private static final int MAX_MESSAGES_PER_CONVERSATION = 50;
    private static final Map<UUID, Conversation> CONVERSATIONS = new LinkedHashMap<>();
    private static String lastError = "";

    private ClientSmsState() {}

    /**
     * An error packet only sets lastError and shows it in red. A normal packet appends to its
     * conversation, creating it if needed. An incoming message counts as unread unless the open
     * PhoneScreen is already showing that player's conversation, but the sound and the chat echo
     * happen either way. The screen refresh at the end runs for both branches.
     */
    public static void handle(SmsDeliveryPacket packet) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (packet.isError()) {
            lastError = packet.getMessage();
            if (minecraft.field_71439_g != null) {
                minecraft.field_71439_g.func_146105_b(new StringTextComponent("[Phone] " + lastError).func_240699_a_(TextFormatting.RED), false);
            }
        } else {
            lastError = "";
            Conversation conversation = CONVERSATIONS.computeIfAbsent(
                packet.getOtherPlayerId(), id -> new Conversation(id, packet.getOtherPlayerName()));
            // The packet's name overwrites the stored one even for an existing conversation.
            conversation.name = packet.getOtherPlayerName();
            // Live messages are always stored with read set to false; the UI reads the
            // conversation's unreadCount instead.
            conversation.messages.add(new SmsMessage(packet.getMessage(), packet.isOutgoing(), packet.getTimestamp(), false));
            while (conversation.messages.size() > MAX_MESSAGES_PER_CONVERSATION) conversation.messages.remove(0);
            if (!packet.isOutgoing()) {
                boolean viewing = minecraft.field_71462_r instanceof PhoneScreen
                    && ((PhoneScreen) minecraft.field_71462_r).isViewingSmsConversation(packet.getOtherPlayerId());
                if (!viewing) conversation.unreadCount++;
                PhoneSoundPlayer.playNotification();
                if (minecraft.field_71439_g != null) {
                    minecraft.field_71439_g.func_146105_b(new StringTextComponent("[Phone] " + packet.getOtherPlayerName()
                        + ": " + packet.getMessage()).func_240699_a_(TextFormatting.AQUA), false);
                }
            }
        }
        if (minecraft.field_71462_r instanceof PhoneScreen) {
            ((PhoneScreen) minecraft.field_71462_r).onSmsStateChanged();
        }
    }

    /**
     * Creates and stores an empty conversation when none exists, so opening a chat adds it to
     * getConversations. A null or empty name never replaces a known one.
     */
    public static Conversation getConversation(UUID playerId, String playerName) {
        Conversation conversation = CONVERSATIONS.computeIfAbsent(playerId, id -> new Conversation(id, playerName));
        if (playerName != null && !playerName.isEmpty()) conversation.name = playerName;
        return conversation;
    }

    public static List<Conversation> getConversations() {
        List<Conversation> conversations = new ArrayList<>(CONVERSATIONS.values());
        // Newest last message first; conversations with no messages have timestamp 0 and go to the
        // end.
        conversations.sort(Comparator.comparingLong(Conversation::getLastTimestamp).reversed());
        return conversations;
    }

    public static void markRead(UUID playerId) {
        Conversation conversation = CONVERSATIONS.get(playerId);
        if (conversation != null) conversation.unreadCount = 0;
    }

    public static int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : CONVERSATIONS.values()) count += conversation.unreadCount;
        return count;
    }

    /**
     * Rebuilds from scratch. Unread counts come from each entry's read flag, not from earlier
     * local counts, and the cap is applied after each entry. Because trimming drops from the
     * front, entries need to arrive oldest-first for the newest 50 to survive.
     */
    public static void replaceServerHistory(List<PhoneDataSyncPacket.MessageEntry> entries) {
        CONVERSATIONS.clear();
        for (PhoneDataSyncPacket.MessageEntry entry : entries) {
            Conversation conversation = CONVERSATIONS.computeIfAbsent(
                entry.otherPlayerId, id -> new Conversation(id, entry.otherPlayerName));
            conversation.name = entry.otherPlayerName;
            conversation.messages.add(new SmsMessage(entry.text, entry.outgoing, entry.timestamp, entry.read));
            if (!entry.outgoing && !entry.read) conversation.unreadCount++;
            while (conversation.messages.size() > MAX_MESSAGES_PER_CONVERSATION) conversation.messages.remove(0);
        }
        lastError = "";
    }

    /**
     * Returns the last error once, then empties it.
     */
    public static String consumeLastError() { String error = lastError; lastError = ""; return error; }

    public static void clear() { CONVERSATIONS.clear(); lastError = ""; }

    public static final class Conversation {
        private final UUID playerId; private String name; private final List<SmsMessage> messages = new ArrayList<>(); private int unreadCount;
        private Conversation(UUID playerId, String name) { this.playerId = playerId; this.name = name; }
        public UUID getPlayerId() { return playerId; } public String getName() { return name; }
        public List<SmsMessage> getMessages() { return Collections.unmodifiableList(messages); }
        public long getLastTimestamp() { return messages.isEmpty() ? 0L : messages.get(messages.size()-1).timestamp; }
        public int getUnreadCount() { return unreadCount; }
    }

    public static final class SmsMessage {
        private final String text; private final boolean outgoing; private final long timestamp; private final boolean read;
        private SmsMessage(String text, boolean outgoing, long timestamp, boolean read) {
            this.text = text; this.outgoing = outgoing; this.timestamp = timestamp; this.read = read;
        }
        public String getText() { return text; } public boolean isOutgoing() { return outgoing; }
        public long getTimestamp() { return timestamp; } public boolean isRead() { return read; }
    }
}
