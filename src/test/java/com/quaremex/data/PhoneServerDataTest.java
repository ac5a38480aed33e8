/*
 * Tests the per-player phone store: number activation, messages, call logs, notes and calendar
 * events, limits on stored and returned lists, and saving and loading through CompoundNBT and a
 * world's data file. Fixed ids come from id(n), whose hashCode is n, so the number tests can
 * predict which number is tried first. The capacity test adds enough entries to push out exactly
 * the earliest-added one in each store.
 */
package com.quaremex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.quaremex.data.PhoneServerData.CallType;
import com.quaremex.data.PhoneServerData.PhoneProfile;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubhost.ServerHost;

class PhoneServerDataTest {
    private static final UUID A = id(1);
    private static final UUID B = id(2);
    private static final UUID C = id(3);
    private final PhoneServerData data = new PhoneServerData();

    /** An id whose hashCode() is n, so the first number tried for it ends in n % 1000. */
    private static UUID id(int n) {
        // UUID.hashCode XORs the two halves of the XOR of both longs; with the high long 0 and a
        // small non-negative n, that is n.
        return new UUID(0, n);
    }

    @Nested
    class Numbers {
        @Test
        void activationProbesFromTheOwnersHashAndWrapsAround() {
            // id(999) tries the number ending in 999 first, and the owner name is trimmed.
            PhoneProfile first = data.activatePhoneProfile(id(999), "  Alice  ", "sim");
            assertEquals("07700900999", first.phoneNumber);
            assertEquals("Alice", first.ownerName);
            // id(1999) also starts at 999, finds it taken and wraps to 000.
            assertEquals("07700900000", data.activatePhoneProfile(id(1999), "Bob", "sim").phoneNumber);
            // Lookup ignores spaces and dashes, and a ten-digit number finds nothing.
            assertSame(first, data.findPhoneProfileByNumber("0770 090-0999"));
            assertNull(data.findPhoneProfileByNumber("0770090099"));
        }

        @Test
        void reactivationTakesAnotherNumberAndFreesTheOldOne() {
            String old = data.activatePhoneProfile(A, "A", "sim").phoneNumber;
            // A second activation for the same owner moves to another number and frees the first.
            PhoneProfile again = data.activatePhoneProfile(A, "A", "other");
            assertNotEquals(old, again.phoneNumber);
            assertNull(data.findPhoneProfileByNumber(old));
            assertSame(again, data.getPhoneProfile(A));
        }

        @Test
        void releaseFreesTheNumberForTheNextOwner() {
            data.activatePhoneProfile(id(5), "A", "sim");
            data.deactivatePhoneProfile(id(5));
            assertNull(data.getPhoneProfile(id(5)));
            // id(1005) starts at 005, which the release made free again.
            assertEquals("07700900005", data.activatePhoneProfile(id(1005), "B", "sim").phoneNumber);
        }

        @Test
        void whenAllNumbersAreTakenActivationFailsAndTheOldProfileStays() {
            // Ids 0 to 999 take all 1000 numbers, ending 000 to 999.
            for (int i = 0; i < 1000; i++) {
                assertNotNull(data.activatePhoneProfile(id(i), "P", "sim"));
            }
            PhoneProfile old = data.getPhoneProfile(id(0));
            // With no number left, both a reactivation and a new owner get null, and id(0) keeps
            // its old profile.
            assertNull(data.activatePhoneProfile(id(0), "P", "sim"));
            assertNull(data.activatePhoneProfile(id(1000), "Q", "sim"));
            assertSame(old, data.getPhoneProfile(id(0)));
        }
    }

    @Nested
    class ListsAndLimits {
        @Test
        void aPlayerGetsHisNewest200MessagesOldestFirst() {
            // The B-to-C message at time 5000 must not appear in A's list.
            data.addMessage(B, "b", C, "c", "not A's", 5000);
            for (int i = 0; i < 250; i++) {
                // 250 messages between A and B at times 1000 down to 751; A gets the 200 newest,
                // 1000 to 801, oldest first.
                data.addMessage(i % 2 == 0 ? A : B, "x", i % 2 == 0 ? B : A, "y", "m", 1000 - i);
            }
            List<PhoneServerData.MessageRecord> got = data.getMessages(A);
            assertEquals(200, got.size());
            assertEquals(801, got.get(0).timestamp);
            assertEquals(1000, got.get(199).timestamp);
        }

        @Test
        void markingReadCoversOnlyOneSendersMessagesToTheReader() {
            data.addMessage(A, "a", B, "b", "to B", 1);
            data.addMessage(B, "b", A, "a", "to A", 2);
            data.addMessage(C, "c", B, "b", "from C", 3);
            // True means something changed; the second call finds nothing left unread.
            assertTrue(data.markMessagesRead(B, A));
            assertFalse(data.markMessagesRead(B, A));
            // Only A's message to B became read; B's message to A and C's to B stay unread.
            assertEquals(List.of(true, false, false), data.getMessages(B).stream().map(m -> m.read).collect(Collectors.toList()));
        }

        @Test
        void onlyMissedCallsStartUnreadAndNumbersAreNormalized() {
            // A owns the first two calls and B the third; A's list is newest first, so the
            // OUTGOING call at 2 comes before the MISSED one.
            data.addCall(A, B, "b", "0770-090-0001", CallType.MISSED, 1);
            data.addCall(A, B, "b", "12345", CallType.OUTGOING, 2);
            data.addCall(B, A, "a", "", CallType.MISSED, 3);
            List<PhoneServerData.CallRecord> calls = data.getCalls(A);
            assertEquals(List.of(true, false), calls.stream().map(c -> c.read).collect(Collectors.toList()));
            // The short number 12345 is stored as an empty string, while the dashed number loses
            // its dashes.
            assertEquals("", calls.get(0).otherPhoneNumber);
            assertEquals("07700900001", calls.get(1).otherPhoneNumber);
            // Marking clears A's missed call and reports true once; B's missed call stays unread.
            assertTrue(data.markMissedCallsRead(A));
            assertFalse(data.markMissedCallsRead(A));
            assertTrue(data.getCalls(A).get(1).read);
            assertFalse(data.getCalls(B).get(0).read);
        }

        @Test
        void syncListsKeepTheirNewestEntriesInTheirOrder() {
            for (int i = 0; i < 120; i++) {
                // 120 calls and notes at times 0 to 119, and 120 events on days 120 down to 1.
                data.addCall(A, B, "b", "", CallType.OUTGOING, i);
                data.saveNote(A, UUID.randomUUID(), "t", "b", i);
                data.saveCalendarEvent(A, UUID.randomUUID(), 120 - i, "e", 0);
            }
            List<PhoneServerData.CallRecord> calls = data.getCalls(A);
            // Calls return the 100 newest, newest first: 119 to 20.
            assertEquals(List.of(100, 119L, 20L), List.of(calls.size(), calls.get(0).timestamp, calls.get(99).timestamp));
            List<PhoneServerData.NoteRecord> notes = data.getNotes(A);
            // Notes return the 50 most recently updated, newest first: 119 to 70.
            assertEquals(List.of(50, 119L, 70L), List.of(notes.size(), notes.get(0).updatedAt, notes.get(49).updatedAt));
            List<PhoneServerData.CalendarEventRecord> events = data.getCalendarEvents(A);
            // Events return the 100 latest days in ascending order, 21 to 120, even though these
            // were the first ones added.
            assertEquals(List.of(100, 21L, 120L), List.of(events.size(), events.get(0).worldDay, events.get(99).worldDay));
        }

        @Test
        void eventsOnOneDayAreOrderedByCreation() {
            // Both day-5 events are ordered by createdAt, 1 before 2, and day 3 comes first
            // despite its larger createdAt.
            data.saveCalendarEvent(A, UUID.randomUUID(), 5, "late", 2);
            data.saveCalendarEvent(A, UUID.randomUUID(), 5, "early", 1);
            data.saveCalendarEvent(A, UUID.randomUUID(), 3, "first", 9);
            assertEquals(List.of("first", "early", "late"), data.getCalendarEvents(A).stream().map(e -> e.title).collect(Collectors.toList()));
        }

        @Test
        void savingAnIdReplacesItsEntryAndDeletingTouchesOnlyTheOwners() {
            UUID id = UUID.randomUUID();
            data.saveNote(A, id, "old", "b", 1);
            // The same id under another owner is a separate entry.
            data.saveNote(B, id, "B's", "b", 1);
            // Saving A's id again replaces its note instead of adding one.
            data.saveNote(A, id, "new", "b", 2);
            assertEquals(List.of("new"), data.getNotes(A).stream().map(n -> n.title).collect(Collectors.toList()));
            data.deleteNote(A, id);
            assertTrue(data.getNotes(A).isEmpty());
            assertEquals(1, data.getNotes(B).size());
            data.saveCalendarEvent(A, id, 1, "old", 1);
            data.saveCalendarEvent(B, id, 1, "B's", 1);
            data.saveCalendarEvent(A, id, 2, "new", 2);
            assertEquals(List.of("new"), data.getCalendarEvents(A).stream().map(e -> e.title).collect(Collectors.toList()));
            data.deleteCalendarEvent(A, id);
            assertTrue(data.getCalendarEvents(A).isEmpty());
            assertEquals(1, data.getCalendarEvents(B).size());
        }

        /** The first entry added goes first, whatever its time; an edit counts as newly added. */
        @Test
        void storesDropTheirEarliestAddedEntryPastTheirCap() {
            UUID note = UUID.randomUUID();
            UUID event = UUID.randomUUID();
            // B's message and call carry the largest time yet are added first, so they are the
            // ones pushed out.
            data.addMessage(B, "b", C, "c", "first", Long.MAX_VALUE);
            data.addCall(B, C, "c", "", CallType.OUTGOING, Long.MAX_VALUE);
            data.saveNote(B, note, "t", "b", 0);
            data.saveNote(C, UUID.randomUUID(), "t", "b", 0);
            // The edit re-adds B's note after C's, so C's is now the earliest-added.
            data.saveNote(B, note, "edited", "b", 0);
            data.saveCalendarEvent(B, event, 0, "e", 0);
            data.saveCalendarEvent(C, UUID.randomUUID(), 0, "e", 0);
            data.saveCalendarEvent(B, event, 0, "edited", 0);
            // Each loop puts its store one entry past the cap the test expects: 5000 messages
            // after one, 3000 calls after one, and 999 notes and 1999 events after two.
            for (int i = 0; i < 5000; i++) {
                data.addMessage(A, "a", A, "a", "m", i);
                if (i < 3000) data.addCall(A, A, "a", "", CallType.OUTGOING, i);
                if (i < 999) data.saveNote(A, UUID.randomUUID(), "t", "b", i);
                if (i < 1999) data.saveCalendarEvent(A, UUID.randomUUID(), i, "e", i);
            }
            assertTrue(data.getMessages(C).isEmpty());
            assertTrue(data.getCalls(B).isEmpty());
            assertEquals(List.of(true, false), List.of(data.getNotes(C).isEmpty(), data.getNotes(B).isEmpty()));
            assertEquals(List.of(true, false), List.of(data.getCalendarEvents(C).isEmpty(), data.getCalendarEvents(B).isEmpty()));
        }
    }

    @Nested
    class SavedData {
        private void fill(PhoneServerData d) {
            d.addMessage(A, "a", B, "b", "hi", 10);
            d.addMessage(B, "b", A, "a", "yo", 11);
            // B reads A's message, so the saved data holds both a read and an unread message.
            d.markMessagesRead(B, A);
            d.addCall(A, B, "b", "07700900002", CallType.MISSED, 12);
            d.addCall(B, A, "a", "", CallType.INCOMING, 13);
            d.saveNote(A, id(7), "title", "body", 14);
            d.saveCalendarEvent(B, id(8), 3, "party", 15);
            d.activatePhoneProfile(A, "Alice", "simA");
            d.activatePhoneProfile(B, "Bob", "simB");
        }

        /**
         * Renders every field of each store and each profile for A and B into one string for
         * comparison.
         */
        private String describe(PhoneServerData d) {
            StringBuilder out = new StringBuilder();
            for (UUID p : List.of(A, B)) {
                d.getMessages(p).forEach(m -> out.append(List.of(m.senderId, m.senderName, m.recipientId, m.recipientName, m.text, m.timestamp, m.read)));
                d.getCalls(p).forEach(c -> out.append(List.of(c.ownerId, c.otherId, c.otherName, c.otherPhoneNumber, c.type, c.timestamp, c.read)));
                d.getNotes(p).forEach(n -> out.append(List.of(n.ownerId, n.noteId, n.title, n.body, n.updatedAt)));
                d.getCalendarEvents(p).forEach(e -> out.append(List.of(e.ownerId, e.eventId, e.worldDay, e.title, e.createdAt)));
                PhoneProfile profile = d.getPhoneProfile(p);
                out.append(List.of(profile.ownerId, profile.ownerName, profile.phoneNumber, profile.simProvider)).append('\n');
            }
            return out.toString();
        }

        @Test
        void writeThenReadOnAFreshInstanceRestoresEverything() {
            fill(data);
            PhoneServerData loaded = new PhoneServerData();
            // The CompoundNBT from the original's func_189551_b is loaded by a fresh instance's
            // func_76184_a.
            loaded.func_76184_a(data.func_189551_b(new CompoundNBT()));
            assertEquals(describe(data), describe(loaded));
        }

        @Test
        void readingReplacesStateAndMendsOldOrBrokenEntries() {
            fill(data);
            CompoundNBT root = data.func_189551_b(new CompoundNBT());
            // The second saved message loses its read flag, and the test expects it to still load
            // as read.
            root.func_150295_c("messages", 10).func_150305_b(1).func_82580_o("read");
            // An unknown call type loads as FAILED.
            root.func_150295_c("calls", 10).func_150305_b(0).func_74778_a("type", "BOGUS");
            ListNBT profiles = root.func_150295_c("phone_profiles", 10);
            // A copy of the first profile under owner C repeats a taken number, and the loaded
            // data gives C no profile.
            CompoundNBT copy = profiles.func_150305_b(0).func_74737_b();
            copy.func_186854_a("owner", C);
            profiles.add(copy);
            PhoneServerData loaded = new PhoneServerData();
            // This note is gone after loading, so loading replaces state instead of merging into
            // it.
            loaded.saveNote(C, id(9), "gone", "b", 1);
            loaded.func_76184_a(root);
            assertTrue(loaded.getNotes(C).isEmpty());
            assertTrue(loaded.getMessages(A).get(1).read);
            assertEquals(CallType.FAILED, loaded.getCalls(A).get(0).type);
            assertNull(loaded.getPhoneProfile(C));
        }

        @Test
        void aSavedWorldLoadsTheDataBackThroughItsDataFile(@TempDir Path world) throws Exception {
            ServerHost host = ServerHost.start(0, world);
            try {
                // fill runs on the server's own executor, waited on for up to 60 seconds, before
                // the save command writes the data file.
                CompletableFuture.runAsync(() -> fill(PhoneServerData.get(host.getServer())), host.getServer()).get(60, TimeUnit.SECONDS);
                host.execute("save");
            } finally {
                host.stop();
            }
            // Saving creates the named data file under the world's data folder.
            assertTrue(Files.isRegularFile(world.resolve("data/quaremex_phone_data.dat")));
            ServerHost again = ServerHost.start(0, world);
            try {
                // The local instance is filled the same way to give the expected dump, which is
                // compared with what the restarted server loaded from disk.
                fill(data);
                assertEquals(describe(data), describe(PhoneServerData.get(again.getServer())));
            } finally {
                again.stop();
            }
        }
    }
}
