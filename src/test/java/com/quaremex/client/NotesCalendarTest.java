/*
 * Tests the Notes and Calendar apps through the GUI and the server's stored records. It covers
 * notes kept after a restart, note changes refused without a phone, and calendar pages, events and
 * the home widget, all following world time. Button constants and day() press widgets by index.
 */
package com.quaremex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.data.PhoneServerData;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.UpdateNotePacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

class NotesCalendarTest {
    /** Home page widgets: the calendar widget, and the notes slot of the default dock. */
    private static final String CALENDAR_WIDGET = "press 7";
    private static final String NOTES_DOCK = "press 10";
    /** Calendar page: back, <, >, + come first, then one button a day of the month. */
    private static String day(int dayOfMonth) {
        // day(1) is press 4 and day(5) is press 8.
        return "press " + (3 + dayOfMonth);
    }

    @Test
    void notesAreSavedOpenedEditedKeptAndDeleted() throws Exception {
        // This is not try-with-resources because restart replaces game with a new instance.
        PhoneGame game = PhoneGame.start();
        try {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            UUID aliceId = game.player("Alice").func_110124_au();
            alice.openUnlocked();
            alice.run(NOTES_DOCK);
            alice.await("screen", "No notes yet");
            alice.press("+");
            alice.run("press 1");
            // Passes 8, the length of the default title, before typing the new one.
            alice.retype("New Note".length(), "Shopping");
            alice.run("press 2");
            alice.run("type eggs");
            alice.press("Save");
            alice.await("screen", "\"eggs\"");
            assertEquals("Shopping", game.data().getNotes(aliceId).get(0).title);

            alice.run("press 2");
            String edit = alice.await("screen", "Edit Note");
            assertTrue(edit.contains("text \"Shopping\"") && edit.contains("text \"eggs\""), edit);
            alice.run("press 2");
            // The two spaces make the typed text start with a space, so the body becomes "eggs and
            // milk".
            alice.run("type  and milk");
            alice.press("Save");
            alice.await("screen", "\"eggs and milk\"");
            List<PhoneServerData.NoteRecord> notes = game.data().getNotes(aliceId);
            assertEquals(1, notes.size());
            assertEquals("eggs and milk", notes.get(0).body);

            alice.run("key ESCAPE");
            alice.openUnlocked();
            alice.run(NOTES_DOCK);
            alice.await("screen", "\"Shopping\"");

            // After a restart the note comes back from saved data.
            game = game.restart();
            alice = game.join("Alice");
            alice.openUnlocked();
            alice.run(NOTES_DOCK);
            alice.await("screen", "\"eggs and milk\"");
            alice.run("press 2");
            alice.await("screen", "Edit Note");
            alice.press("Delete");
            alice.await("screen", "No notes yet");
            assertTrue(game.data().getNotes(aliceId).isEmpty());
        } finally {
            game.close();
        }
    }

    /** A note change from a player without a phone is dropped; the same change with one is stored. */
    @Test
    void noteChangesNeedAPhone() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            UUID aliceId = game.player("Alice").func_110124_au();
            // Alice has no phone yet, so this note must be dropped.
            ModNetwork.sendToServer(new UpdateNotePacket(Hand.MAIN_HAND, UpdateNotePacket.Action.SAVE, UUID.randomUUID(), "Lost", ""));
            // The server handles the player's packets in order, so the note is handled once the slot changed.
            alice.run("select 1");
            assertTrue(ClientHost.current().awaitCondition(() -> game.player("Alice").field_71071_by.field_70461_c == 1, 5000));
            alice.run("select 0");
            // The phone goes to slot 0, which is selected again, so MAIN_HAND holds it.
            game.srv("give Alice quaremex:phone");
            assertTrue(ClientHost.current().awaitCondition(
                    () -> !game.player("Alice").field_71071_by.func_70301_a(0).func_190926_b(), 5000));
            ModNetwork.sendToServer(new UpdateNotePacket(Hand.MAIN_HAND, UpdateNotePacket.Action.SAVE, UUID.randomUUID(), "Kept", ""));
            // The client's note list changes only once the server has stored the note.
            assertTrue(ClientHost.current().awaitCondition(() -> ClientNotesState.getNotes().size() == 1, 5000));
            List<PhoneServerData.NoteRecord> notes = game.data().getNotes(aliceId);
            assertEquals(1, notes.size());
            assertEquals("Kept", notes.get(0).title);
        }
    }

    @Test
    void calendarMonthsDaysAndEvents() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            UUID aliceId = game.player("Alice").func_110124_au();
            // Time 0 is world day 1, shown as Thursday, January 1, 1970.
            game.srv("time set 0");
            alice.openUnlocked();
            alice.run(CALENDAR_WIDGET);
            alice.await("screen", "\"January 1970\"");
            alice.press(">");
            alice.await("screen", "\"February 1970\"");
            // Button 1 is "<", back to January.
            alice.run("press 1");
            alice.await("screen", "\"January 1970\"");
            alice.run(day(5));
            String calendar = alice.await("screen", "\"Mon, Jan 5\"");
            // Today (world day 1) keeps its mark once another day is selected.
            assertTrue(calendar.contains("#FFFF6961 \"1\""), calendar);

            alice.press("+");
            alice.await("screen", "\"Monday, January 5\"");
            alice.press("Save");
            alice.await("screen", "\"New Event\"");
            List<PhoneServerData.CalendarEventRecord> events = game.data().getCalendarEvents(aliceId);
            assertEquals(1, events.size());
            // The event keeps the selected day, 5.
            assertEquals(5, events.get(0).worldDay);
            assertEquals("New Event", events.get(0).title);

            // The event's row follows the day buttons.
            alice.run("press 35");
            alice.await("screen", "\"Edit Event\"");
            alice.retype("New Event".length(), "Dentist");
            // Enter saves the renamed event.
            alice.run("key ENTER");
            alice.await("screen", "\"Dentist\"");
            events = game.data().getCalendarEvents(aliceId);
            assertEquals(1, events.size());
            assertEquals("Dentist", events.get(0).title);
            assertEquals(5, events.get(0).worldDay);

            alice.run("press 35");
            alice.await("screen", "\"Edit Event\"");
            alice.press("Delete");
            alice.await("screen", "\"Mon, Jan 5\"");
            assertFalse(alice.run("screen").contains("Dentist"));
            assertTrue(game.data().getCalendarEvents(aliceId).isEmpty());
        }
    }

    @Test
    void homeWidgetShowsTheNextEventAndTheDateFollowsWorldTime() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            game.srv("time set 0");
            alice.run("use");
            alice.await("screen", "\"Thursday, Jan 1\"");
            alice.press("Unlock");
            alice.await("screen", "\"No events\"");
            alice.run(CALENDAR_WIDGET);
            // Vet is added before Gym, so the widget must choose the earliest upcoming event, not
            // the first one added.
            for (String[] event : new String[][] {{"5", "Vet"}, {"3", "Gym"}}) {
                alice.run(day(Integer.parseInt(event[0])));
                alice.press("+");
                alice.run("type " + event[1]);
                alice.press("Save");
                alice.await("screen", "\"" + event[1] + "\"");
            }
            alice.press("<");
            alice.await("screen", "\"Jan 3: Gym\"");

            // Each 24000 ticks is one world day: 24000 is Friday the 2nd, 48000 makes Jan 3 today
            // with Gym, and 72000 is Jan 4, so Vet on Jan 5 is next.
            game.srv("time set 24000");
            String home = alice.await("screen", "\"Friday\"");
            assertTrue(home.contains("\"2\""), home);
            game.srv("time set 48000");
            alice.await("screen", "\"Today: Gym\"");
            game.srv("time set 72000");
            alice.await("screen", "\"Jan 5: Vet\"");
            alice.run("key ESCAPE");
            alice.run("use");
            // The lock screen date follows world time as well.
            alice.await("screen", "\"Sunday, Jan 4\"");
        }
    }
}
