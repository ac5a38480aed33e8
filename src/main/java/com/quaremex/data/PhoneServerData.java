/*
 * Keeps the server-wide phone state as one saved-data object under DATA_NAME: messages, call
 * history, notes, calendar events and phone-number profiles. Mutators append or replace records,
 * cap each list by dropping its earliest entries and mark the data dirty. Getters filter one
 * player's records, sort them and cap how many are returned for syncing. Phone numbers pass
 * through normalizeNumber as 11-digit strings. func_76184_a rebuilds all five lists from NBT, and
 * func_189551_b writes them back under the same keys.
 */
package com.quaremex.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.WorldSavedData;

public final class PhoneServerData extends WorldSavedData {
  private static final String DATA_NAME = "quaremex_phone_data";
  /**
   * Storage caps apply to each whole list across all players; once a list exceeds its cap,
   * trimOldest drops the earliest-added records.
   */
  private static final int MAX_STORED_MESSAGES = 5000;
  private static final int MAX_STORED_CALLS = 3000;
  private static final int MAX_STORED_NOTES = 1000;
  private static final int MAX_STORED_CALENDAR_EVENTS = 2000;
  /**
   * Sync caps bound how many of one player's records a getter returns, independent of the storage
   * caps.
   */
  private static final int MAX_SYNC_MESSAGES = 200;
  private static final int MAX_SYNC_CALLS = 100;
  private static final int MAX_SYNC_NOTES = 50;
  private static final int MAX_SYNC_CALENDAR_EVENTS = 100;
  private final List<MessageRecord> messages = new ArrayList<MessageRecord>();
  private final List<CallRecord> calls = new ArrayList<CallRecord>();
  private final List<NoteRecord> notes = new ArrayList<NoteRecord>();
  private final List<CalendarEventRecord> calendarEvents = new ArrayList<CalendarEventRecord>();
  /**
   * activatePhoneProfile replaces an owner's previous entry, and loading drops entries whose
   * number is already taken.
   */
  private final List<PhoneProfile> phoneProfiles = new ArrayList<PhoneProfile>();
  public enum CallType { INCOMING, OUTGOING, MISSED, FAILED }

  public static final class MessageRecord {
    /**
     * read is the only mutable field; markMessagesRead sets it and it is saved with the record.
     */
    public final UUID senderId; public final String senderName; public final UUID recipientId; public final String recipientName; public final String text; public final long timestamp; public boolean read;
    private MessageRecord(UUID senderId, String senderName, UUID recipientId, String recipientName, String text, long timestamp, boolean read) { this.senderId = senderId; this.senderName = senderName; this.recipientId = recipientId; this.recipientName = recipientName; this.text = text; this.timestamp = timestamp; this.read = read; }
  }
  public static final class CallRecord {
    public final UUID ownerId; public final UUID otherId; public final String otherName; public final String otherPhoneNumber; public final CallType type; public final long timestamp; public boolean read;
    /**
     * The number is normalized here as well, so call entries rebuilt from NBT also end up with 11
     * digits or an empty string.
     */
    private CallRecord(UUID ownerId, UUID otherId, String otherName, String otherPhoneNumber, CallType type, long timestamp, boolean read) { this.ownerId = ownerId; this.otherId = otherId; this.otherName = otherName; this.otherPhoneNumber = normalizeNumber(otherPhoneNumber); this.type = type; this.timestamp = timestamp; this.read = read; }
  }
  public static final class NoteRecord {
    public final UUID ownerId; public final UUID noteId; public final String title; public final String body; public final long updatedAt;
    private NoteRecord(UUID ownerId, UUID noteId, String title, String body, long updatedAt) { this.ownerId = ownerId; this.noteId = noteId; this.title = title; this.body = body; this.updatedAt = updatedAt; }
  }
  public static final class CalendarEventRecord {
    public final UUID ownerId; public final UUID eventId; public final long worldDay; public final String title; public final long createdAt;
    private CalendarEventRecord(UUID ownerId, UUID eventId, long worldDay, String title, long createdAt) { this.ownerId = ownerId; this.eventId = eventId; this.worldDay = worldDay; this.title = title; this.createdAt = createdAt; }
  }
  public static final class PhoneProfile {
    public final UUID ownerId; public final String ownerName; public final String phoneNumber; public final String simProvider;
    private PhoneProfile(UUID ownerId, String ownerName, String phoneNumber, String simProvider) { this.ownerId = ownerId; this.ownerName = ownerName; this.phoneNumber = phoneNumber; this.simProvider = simProvider; }
  }

  public PhoneServerData() { super(DATA_NAME); }

  /**
   * Returns the instance stored under DATA_NAME, with the no-argument constructor as the factory
   * when none exists yet.
   */
  public static PhoneServerData get(MinecraftServer server) {
    return server.func_241755_D_().func_217481_x().func_215752_a(PhoneServerData::new, DATA_NAME);
  }

  public void addMessage(UUID senderId, String senderName, UUID recipientId, String recipientName, String text, long timestamp) {
    // New messages start unread until markMessagesRead covers them.
    messages.add(new MessageRecord(senderId, senderName, recipientId, recipientName, text, timestamp, false));
    trimOldest(messages, MAX_STORED_MESSAGES);
    func_76185_a();
  }

  public void addCall(UUID ownerId, UUID otherId, String otherName, String otherPhoneNumber, CallType type, long timestamp) {
    // Only MISSED calls start unread, since read is set to type != MISSED; markMissedCallsRead
    // clears them.
    calls.add(new CallRecord(ownerId, otherId, otherName, normalizeNumber(otherPhoneNumber), type, timestamp, type != CallType.MISSED));
    trimOldest(calls, MAX_STORED_CALLS);
    func_76185_a();
  }

  public void saveNote(UUID ownerId, UUID noteId, String title, String body, long updatedAt) {
    // Saving is an upsert: a note with the same owner and id is removed and the new one appended,
    // so it moves to the end and is the last to be trimmed.
    notes.removeIf(note -> note.ownerId.equals(ownerId) && note.noteId.equals(noteId));
    notes.add(new NoteRecord(ownerId, noteId, title, body, updatedAt));
    trimOldest(notes, MAX_STORED_NOTES);
    func_76185_a();
  }

  public void deleteNote(UUID ownerId, UUID noteId) {
    // Dirty is marked only when a matching note existed.
    if (notes.removeIf(note -> note.ownerId.equals(ownerId) && note.noteId.equals(noteId))) func_76185_a();
  }

  public void saveCalendarEvent(UUID ownerId, UUID eventId, long worldDay, String title, long createdAt) {
    // Same upsert as saveNote, keyed by owner and eventId.
    calendarEvents.removeIf(event -> event.ownerId.equals(ownerId) && event.eventId.equals(eventId));
    calendarEvents.add(new CalendarEventRecord(ownerId, eventId, worldDay, title, createdAt));
    trimOldest(calendarEvents, MAX_STORED_CALENDAR_EVENTS);
    func_76185_a();
  }

  public void deleteCalendarEvent(UUID ownerId, UUID eventId) {
    if (calendarEvents.removeIf(event -> event.ownerId.equals(ownerId) && event.eventId.equals(eventId))) func_76185_a();
  }

  public PhoneProfile activatePhoneProfile(UUID ownerId, String ownerName, String simProvider) {
    String number = allocatePhoneNumber(ownerId);
    // When all 1000 numbers are taken this returns null and leaves any existing profile of the
    // owner untouched.
    if (number.isEmpty()) return null;
    // Any earlier profile of this owner is replaced, keeping one profile per owner.
    phoneProfiles.removeIf(profile -> profile.ownerId.equals(ownerId));
    PhoneProfile profile = new PhoneProfile(ownerId, sanitizeProfileName(ownerName), number, simProvider);
    phoneProfiles.add(profile);
    func_76185_a();
    return profile;
  }

  public PhoneProfile getPhoneProfile(UUID ownerId) {
    for (PhoneProfile profile : phoneProfiles) {
      // First match in list order; null when the owner has no profile.
      if (profile.ownerId.equals(ownerId)) return profile;
    }
    return null;
  }

  public void deactivatePhoneProfile(UUID ownerId) {
    // Dirty is marked only when a profile was removed.
    if (phoneProfiles.removeIf(profile -> profile.ownerId.equals(ownerId))) func_76185_a();
  }

  public PhoneProfile findPhoneProfileByNumber(String phoneNumber) {
    String normalized = normalizeNumber(phoneNumber);
    // Input that is not 11 digits after stripping can match nothing, so it returns null without
    // scanning.
    if (normalized.isEmpty()) return null;
    for (PhoneProfile profile : phoneProfiles) {
      if (profile.phoneNumber.equals(normalized)) return profile;
    }
    return null;
  }

  private String allocatePhoneNumber(UUID ownerId) {
    // Probing starts at a slot taken from the owner's hash and walks forward with wrap-around;
    // floorMod keeps a negative hash in 0..999, e.g. -7 gives 993, and offset 7 wraps to 000.
    int start = Math.floorMod(ownerId.hashCode(), 1000);
    for (int offset = 0; offset < 1000; ++offset) {
      int suffix = (start + offset) % 1000;
      // The zero-padded three-digit suffix keeps every candidate at 11 digits, e.g. suffix 5 gives
      // 07700900005, so it passes normalizeNumber unchanged.
      String candidate = String.format("07700900%03d", suffix);
      if (findPhoneProfileByNumber(candidate) == null) return candidate;
    }
    return "";
  }

  private static String normalizeNumber(String value) {
    if (value == null) return "";
    // All non-digits are dropped and only an exact 11-digit result is kept; "07700 900 123"
    // becomes 07700900123, while 10 or 12 digits give an empty string.
    String digits = value.replaceAll("[^0-9]", "");
    return digits.length() == 11 ? digits : "";
  }

  private static String sanitizeProfileName(String value) {
    if (value == null) return "";
    String trimmed = value.trim();
    // Trimmed names longer than 32 characters keep their first 32.
    return trimmed.length() > 32 ? trimmed.substring(0, 32) : trimmed;
  }

  public List<MessageRecord> getMessages(UUID playerId) {
    List<MessageRecord> result = new ArrayList<MessageRecord>();
    // Both sent and received messages are included, sorted oldest first, and tail keeps the newest
    // 200.
    for (MessageRecord message : messages) if (message.senderId.equals(playerId) || message.recipientId.equals(playerId)) result.add(message);
    result.sort(Comparator.comparingLong(message -> message.timestamp));
    return tail(result, MAX_SYNC_MESSAGES);
  }

  public boolean markMessagesRead(UUID recipientId, UUID senderId) {
    boolean changed = false;
    for (MessageRecord message : messages) {
      // Only messages sent by senderId to recipientId change, so reading one conversation leaves
      // the others unread.
      if (message.recipientId.equals(recipientId) && message.senderId.equals(senderId) && !message.read) {
        message.read = true;
        changed = true;
      }
    }
    if (changed) func_76185_a();
    // Returns whether anything changed; dirty is marked only in that case.
    return changed;
  }

  public boolean markMissedCallsRead(UUID ownerId) {
    boolean changed = false;
    for (CallRecord call : calls) {
      // Only this owner's unread MISSED calls change.
      if (call.ownerId.equals(ownerId) && call.type == CallType.MISSED && !call.read) {
        call.read = true;
        changed = true;
      }
    }
    if (changed) func_76185_a();
    return changed;
  }

  public List<CallRecord> getCalls(UUID playerId) {
    List<CallRecord> result = new ArrayList<CallRecord>();
    for (CallRecord call : calls) if (call.ownerId.equals(playerId)) result.add(call);
    // Calls are sorted newest first, so keeping the first 100 keeps the latest ones.
    result.sort(Comparator.comparingLong((CallRecord call) -> call.timestamp).reversed());
    if (result.size() > MAX_SYNC_CALLS) return new ArrayList<CallRecord>(result.subList(0, MAX_SYNC_CALLS));
    return result;
  }

  public List<NoteRecord> getNotes(UUID playerId) {
    List<NoteRecord> result = new ArrayList<NoteRecord>();
    for (NoteRecord note : notes) if (note.ownerId.equals(playerId)) result.add(note);
    // Notes are ordered by last update, newest first, and the first 50 are returned.
    result.sort(Comparator.comparingLong((NoteRecord note) -> note.updatedAt).reversed());
    if (result.size() > MAX_SYNC_NOTES) return new ArrayList<NoteRecord>(result.subList(0, MAX_SYNC_NOTES));
    return result;
  }

  public List<CalendarEventRecord> getCalendarEvents(UUID playerId) {
    List<CalendarEventRecord> result = new ArrayList<CalendarEventRecord>();
    for (CalendarEventRecord event : calendarEvents) if (event.ownerId.equals(playerId)) result.add(event);
    // Events run in calendar order by world day, with ties broken by creation time; unlike calls
    // and notes, the cap keeps the last 100, the latest days.
    result.sort(Comparator.comparingLong((CalendarEventRecord event) -> event.worldDay)
        .thenComparingLong(event -> event.createdAt));
    if (result.size() > MAX_SYNC_CALENDAR_EVENTS) {
      return new ArrayList<CalendarEventRecord>(result.subList(result.size() - MAX_SYNC_CALENDAR_EVENTS, result.size()));
    }
    return result;
  }

  public void func_76184_a(CompoundNBT root) {
    // All lists are cleared first, so loading into an already filled instance replaces its records
    // instead of duplicating them.
    messages.clear(); calls.clear(); notes.clear(); calendarEvents.clear(); phoneProfiles.clear();
    ListNBT messageList = root.func_150295_c("messages", 10);
    for (int i = 0; i < messageList.size(); ++i) {
      CompoundNBT tag = messageList.func_150305_b(i);
      // Entries lacking either id are skipped; a missing read key counts as read, so such records
      // never show as unread.
      if (tag.func_186855_b("sender") && tag.func_186855_b("recipient"))
        messages.add(new MessageRecord(tag.func_186857_a("sender"), tag.func_74779_i("sender_name"), tag.func_186857_a("recipient"), tag.func_74779_i("recipient_name"), tag.func_74779_i("text"), tag.func_74763_f("timestamp"), tag.func_74764_b("read") ? tag.func_74767_n("read") : true));
    }
    ListNBT callList = root.func_150295_c("calls", 10);
    for (int i = 0; i < callList.size(); ++i) {
      CompoundNBT tag = callList.func_150305_b(i);
      if (tag.func_186855_b("owner") && tag.func_186855_b("other")) {
        CallType type;
        // An unknown or empty type name falls back to FAILED instead of aborting the load.
        try { type = CallType.valueOf(tag.func_74779_i("type")); } catch (IllegalArgumentException ignored) { type = CallType.FAILED; }
        calls.add(new CallRecord(tag.func_186857_a("owner"), tag.func_186857_a("other"), tag.func_74779_i("other_name"), tag.func_74779_i("other_phone_number"), type, tag.func_74763_f("timestamp"), tag.func_74764_b("read") ? tag.func_74767_n("read") : true));
      }
    }
    ListNBT noteList = root.func_150295_c("notes", 10);
    for (int i = 0; i < noteList.size(); ++i) {
      CompoundNBT tag = noteList.func_150305_b(i);
      if (tag.func_186855_b("owner") && tag.func_186855_b("note_id"))
        notes.add(new NoteRecord(tag.func_186857_a("owner"), tag.func_186857_a("note_id"), tag.func_74779_i("title"), tag.func_74779_i("body"), tag.func_74763_f("updated_at")));
    }
    ListNBT calendarList = root.func_150295_c("calendar_events", 10);
    for (int i = 0; i < calendarList.size(); ++i) {
      CompoundNBT tag = calendarList.func_150305_b(i);
      if (tag.func_186855_b("owner") && tag.func_186855_b("event_id"))
        calendarEvents.add(new CalendarEventRecord(tag.func_186857_a("owner"), tag.func_186857_a("event_id"), tag.func_74763_f("world_day"), tag.func_74779_i("title"), tag.func_74763_f("created_at")));
    }

    ListNBT profileList = root.func_150295_c("phone_profiles", 10);
    for (int i = 0; i < profileList.size(); ++i) {
      CompoundNBT tag = profileList.func_150305_b(i);
      if (tag.func_186855_b("owner")) {
        // Numbers are normalized, and entries with an invalid number or one already loaded are
        // dropped, so the first profile for a number wins.
        String number = normalizeNumber(tag.func_74779_i("phone_number"));
        if (!number.isEmpty() && findPhoneProfileByNumber(number) == null) {
          phoneProfiles.add(new PhoneProfile(tag.func_186857_a("owner"), sanitizeProfileName(tag.func_74779_i("owner_name")), number, tag.func_74779_i("sim_provider")));
        }
      }
    }
  }

  /**
   * Writes each list under the key func_76184_a reads and returns the same root it was given.
   */
  public CompoundNBT func_189551_b(CompoundNBT root) {
    ListNBT messageList = new ListNBT();
    for (MessageRecord message : messages) { CompoundNBT tag = new CompoundNBT(); tag.func_186854_a("sender", message.senderId); tag.func_74778_a("sender_name", message.senderName); tag.func_186854_a("recipient", message.recipientId); tag.func_74778_a("recipient_name", message.recipientName); tag.func_74778_a("text", message.text); tag.func_74772_a("timestamp", message.timestamp); tag.func_74757_a("read", message.read); messageList.add(tag); }
    root.func_218657_a("messages", messageList);
    ListNBT callList = new ListNBT();
    // The type is stored by enum name, which the load side parses with valueOf.
    for (CallRecord call : calls) { CompoundNBT tag = new CompoundNBT(); tag.func_186854_a("owner", call.ownerId); tag.func_186854_a("other", call.otherId); tag.func_74778_a("other_name", call.otherName); tag.func_74778_a("other_phone_number", call.otherPhoneNumber); tag.func_74778_a("type", call.type.name()); tag.func_74772_a("timestamp", call.timestamp); tag.func_74757_a("read", call.read); callList.add(tag); }
    root.func_218657_a("calls", callList);
    ListNBT noteList = new ListNBT();
    for (NoteRecord note : notes) { CompoundNBT tag = new CompoundNBT(); tag.func_186854_a("owner", note.ownerId); tag.func_186854_a("note_id", note.noteId); tag.func_74778_a("title", note.title); tag.func_74778_a("body", note.body); tag.func_74772_a("updated_at", note.updatedAt); noteList.add(tag); }
    root.func_218657_a("notes", noteList);
    ListNBT calendarList = new ListNBT();
    for (CalendarEventRecord event : calendarEvents) { CompoundNBT tag = new CompoundNBT(); tag.func_186854_a("owner", event.ownerId); tag.func_186854_a("event_id", event.eventId); tag.func_74772_a("world_day", event.worldDay); tag.func_74778_a("title", event.title); tag.func_74772_a("created_at", event.createdAt); calendarList.add(tag); }
    root.func_218657_a("calendar_events", calendarList);

    ListNBT profileList = new ListNBT();
    for (PhoneProfile profile : phoneProfiles) {
      CompoundNBT tag = new CompoundNBT();
      tag.func_186854_a("owner", profile.ownerId);
      tag.func_74778_a("owner_name", profile.ownerName);
      tag.func_74778_a("phone_number", profile.phoneNumber);
      tag.func_74778_a("sim_provider", profile.simProvider);
      profileList.add(tag);
    }
    root.func_218657_a("phone_profiles", profileList);
    return root;
  }

  /**
   * Removes from index 0, the earliest-added record, until the size fits; list order is insertion
   * order, except that upserts move records to the end.
   */
  private static <T> void trimOldest(List<T> records, int maximum) { while (records.size() > maximum) records.remove(0); }
  private static <T> List<T> tail(List<T> records, int maximum) {
    // Returns the list itself when it fits, otherwise a copy of its last maximum entries.
    if (records.size() <= maximum) return records;
    return new ArrayList<T>(records.subList(records.size() - maximum, records.size()));
  }
}
