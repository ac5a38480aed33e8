/*
 * Builds a snapshot of one player's messages, call log, notes and calendar events from
 * PhoneServerData on the server, writes it to a buffer, and reads it back on the client, where it
 * replaces four client-side stores. forPlayer turns the server records into the nested entry
 * types. encode and decode must walk the four lists in the same order, with the same field order
 * inside each entry. handle applies the result on the client's main thread and then tells an open
 * PhoneScreen to refresh, while the getters expose read-only views of the lists.
 */
package com.quaremex.network;

import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.data.PhoneServerData;
import com.quaremex.screen.PhoneScreen;
import com.quaremex.sms.SmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/**
 * Server-to-client full synchronization of a player's server-backed phone app data.
 */
public final class PhoneDataSyncPacket {
    /**
     * The constructor stores these lists as given, without copying, so whoever builds the packet
     * owns them; the getters only wrap them in read-only views.
     */
    private final List<MessageEntry> messages;
    private final List<CallEntry> calls;
    private final List<NoteEntry> notes;
    private final List<CalendarEventEntry> calendarEvents;

    private PhoneDataSyncPacket(List<MessageEntry> messages, List<CallEntry> calls, List<NoteEntry> notes,
            List<CalendarEventEntry> calendarEvents) {
        this.messages = messages;
        this.calls = calls;
        this.notes = notes;
        this.calendarEvents = calendarEvents;
    }

    /**
     * Views every record from the player's side. A message whose sender is playerId is marked
     * outgoing and keyed by its recipient; any other message is incoming and keyed by its sender.
     * For example, a record from A to B yields an outgoing entry for B when built for A, and an
     * incoming entry for A when built for B. Each list keeps the order PhoneServerData returns.
     */
    public static PhoneDataSyncPacket forPlayer(UUID playerId, PhoneServerData data) {
        List<MessageEntry> messages = new ArrayList<MessageEntry>();
        for (PhoneServerData.MessageRecord m : data.getMessages(playerId)) {
            boolean outgoing = m.senderId.equals(playerId);
            UUID other = outgoing ? m.recipientId : m.senderId;
            String name = outgoing ? m.recipientName : m.senderName;
            messages.add(new MessageEntry(other, name, m.text, outgoing, m.timestamp, m.read));
        }

        List<CallEntry> calls = new ArrayList<CallEntry>();
        for (PhoneServerData.CallRecord c : data.getCalls(playerId)) {
            // The server's call type is mapped by constant name, and valueOf throws
            // IllegalArgumentException if that name is missing from CallType, so the two enums
            // must keep matching names.
            calls.add(new CallEntry(c.otherId, c.otherName, c.otherPhoneNumber,
                    CallType.valueOf(c.type.name()), c.timestamp, c.read));
        }

        List<NoteEntry> notes = new ArrayList<NoteEntry>();
        for (PhoneServerData.NoteRecord n : data.getNotes(playerId)) {
            notes.add(new NoteEntry(n.noteId, n.title, n.body, n.updatedAt));
        }

        List<CalendarEventEntry> events = new ArrayList<CalendarEventEntry>();
        for (PhoneServerData.CalendarEventRecord e : data.getCalendarEvents(playerId)) {
            events.add(new CalendarEventEntry(e.eventId, e.worldDay, e.title, e.createdAt));
        }
        return new PhoneDataSyncPacket(messages, calls, notes, events);
    }

    /**
     * Each list is written as a var-int count followed by its entries, with fields in exactly the
     * order decode reads them; each string is written with a maximum length.
     */
    static void encode(PhoneDataSyncPacket packet, PacketBuffer buf) {
        buf.func_150787_b(packet.messages.size());
        for (MessageEntry m : packet.messages) {
            buf.func_179252_a(m.otherPlayerId);
            // Each limit passed with a string here is paired with the same limit for that field in
            // decode. Keep each pair equal.
            buf.func_211400_a(m.otherPlayerName, 64);
            buf.func_211400_a(m.text, SmsManager.MAX_MESSAGE_LENGTH);
            buf.writeBoolean(m.outgoing);
            buf.writeLong(m.timestamp);
            buf.writeBoolean(m.read);
        }
        buf.func_150787_b(packet.calls.size());
        for (CallEntry c : packet.calls) {
            buf.func_179252_a(c.otherPlayerId);
            buf.func_211400_a(c.otherPlayerName, 64);
            buf.func_211400_a(c.otherPhoneNumber, 20);
            // The call type is written as an enum constant index, so both sides need the same
            // CallType constant order.
            buf.func_179249_a(c.type);
            buf.writeLong(c.timestamp);
            buf.writeBoolean(c.read);
        }
        buf.func_150787_b(packet.notes.size());
        for (NoteEntry n : packet.notes) {
            buf.func_179252_a(n.noteId);
            buf.func_211400_a(n.title, 64);
            buf.func_211400_a(n.body, 256);
            buf.writeLong(n.updatedAt);
        }
        buf.func_150787_b(packet.calendarEvents.size());
        for (CalendarEventEntry e : packet.calendarEvents) {
            buf.func_179252_a(e.eventId);
            buf.writeLong(e.worldDay);
            buf.func_211400_a(e.title, 64);
            buf.writeLong(e.createdAt);
        }
    }

    /**
     * Reads the four lists back in encode's order. Each count is capped before it sizes a list: at
     * most 200 messages, 100 calls, 50 notes and 100 events. A count of 0 yields an empty list.
     */
    static PhoneDataSyncPacket decode(PacketBuffer buf) {
        int msgCount = Math.min(buf.func_150792_a(), 200);
        List<MessageEntry> messages = new ArrayList<MessageEntry>(msgCount);
        for (int i = 0; i < msgCount; i++) {
            // Java evaluates constructor arguments left to right, so this argument order is the
            // read order and must match encode: id, name, text, outgoing, timestamp, read.
            messages.add(new MessageEntry(buf.func_179253_g(),
                    buf.func_150789_c(64),
                    buf.func_150789_c(SmsManager.MAX_MESSAGE_LENGTH),
                    buf.readBoolean(), buf.readLong(), buf.readBoolean()));
        }
        int callCount = Math.min(buf.func_150792_a(), 100);
        List<CallEntry> calls = new ArrayList<CallEntry>(callCount);
        for (int i = 0; i < callCount; i++) {
            // Same rule as for messages: id, name, number, type, timestamp, read, in encode's
            // order.
            calls.add(new CallEntry(buf.func_179253_g(),
                    buf.func_150789_c(64),
                    buf.func_150789_c(20),
                    buf.func_179257_a(CallType.class), buf.readLong(), buf.readBoolean()));
        }
        int noteCount = Math.min(buf.func_150792_a(), 50);
        List<NoteEntry> notes = new ArrayList<NoteEntry>(noteCount);
        for (int i = 0; i < noteCount; i++) {
            notes.add(new NoteEntry(buf.func_179253_g(),
                    buf.func_150789_c(64),
                    buf.func_150789_c(256),
                    buf.readLong()));
        }
        int eventCount = Math.min(buf.func_150792_a(), 100);
        List<CalendarEventEntry> events = new ArrayList<CalendarEventEntry>(eventCount);
        for (int i = 0; i < eventCount; i++) {
            // The world day is read between the id and the title, matching encode and the
            // constructor's parameter order.
            events.add(new CalendarEventEntry(buf.func_179253_g(), buf.readLong(),
                    buf.func_150789_c(64), buf.readLong()));
        }
        return new PhoneDataSyncPacket(messages, calls, notes, events);
    }

    /**
     * The work is queued onto the main thread, and DistExecutor keeps the client-only calls from
     * running on a dedicated server. Each client store is replaced wholesale rather than merged.
     * An open PhoneScreen is told only after all four stores are updated, so it sees them
     * together.
     */
    static void handle(PhoneDataSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientSmsState.replaceServerHistory(packet.messages);
            ClientCallState.replaceServerHistory(packet.calls);
            ClientNotesState.replaceServerNotes(packet.notes);
            ClientCalendarState.replaceServerEvents(packet.calendarEvents);
            Minecraft mc = Minecraft.func_71410_x();
            // The screen is notified only when the open screen is a PhoneScreen; otherwise the new
            // data waits in the client stores until it is next read.
            if (mc.field_71462_r instanceof PhoneScreen) {
                ((PhoneScreen) mc.field_71462_r).onPhoneDataSynced();
            }
        }));
        // Marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * Read-only view over the packet's own list; callers cannot change the packet's contents
     * through it.
     */
    public List<MessageEntry> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    public List<CallEntry> getCalls() {
        return Collections.unmodifiableList(calls);
    }

    public List<NoteEntry> getNotes() {
        return Collections.unmodifiableList(notes);
    }

    public List<CalendarEventEntry> getCalendarEvents() {
        return Collections.unmodifiableList(calendarEvents);
    }

    /**
     * One message as seen by the viewing player: the other* fields name the counterpart, and
     * outgoing says whether the viewer sent it.
     */
    public static final class MessageEntry {
        public final UUID otherPlayerId;
        public final String otherPlayerName;
        public final String text;
        public final boolean outgoing;
        public final long timestamp;
        public final boolean read;

        private MessageEntry(UUID otherPlayerId, String otherPlayerName, String text,
                boolean outgoing, long timestamp, boolean read) {
            this.otherPlayerId = otherPlayerId;
            this.otherPlayerName = otherPlayerName;
            this.text = text;
            this.outgoing = outgoing;
            this.timestamp = timestamp;
            this.read = read;
        }
    }

    /**
     * One call-log line as seen by the viewing player, with the counterpart's id, name and number.
     */
    public static final class CallEntry {
        public final UUID otherPlayerId;
        public final String otherPlayerName;
        public final String otherPhoneNumber;
        public final CallType type;
        public final long timestamp;
        public final boolean read;

        private CallEntry(UUID otherPlayerId, String otherPlayerName, String otherPhoneNumber,
                CallType type, long timestamp, boolean read) {
            this.otherPlayerId = otherPlayerId;
            this.otherPlayerName = otherPlayerName;
            this.otherPhoneNumber = otherPhoneNumber;
            this.type = type;
            this.timestamp = timestamp;
            this.read = read;
        }
    }

    public static final class NoteEntry {
        public final UUID noteId;
        public final String title;
        public final String body;
        public final long updatedAt;

        private NoteEntry(UUID noteId, String title, String body, long updatedAt) {
            this.noteId = noteId;
            this.title = title;
            this.body = body;
            this.updatedAt = updatedAt;
        }
    }

    public static final class CalendarEventEntry {
        public final UUID eventId;
        public final long worldDay;
        public final String title;
        public final long createdAt;

        private CalendarEventEntry(UUID eventId, long worldDay, String title, long createdAt) {
            this.eventId = eventId;
            this.worldDay = worldDay;
            this.title = title;
            this.createdAt = createdAt;
        }
    }

    /**
     * Constants are sent by index and looked up by name from the server's call type, so both their
     * order and their names matter.
     */
    public enum CallType {
        INCOMING,
        OUTGOING,
        MISSED,
        FAILED
    }
}
