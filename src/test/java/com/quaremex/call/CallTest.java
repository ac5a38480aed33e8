/*
 * Drives whole phone calls between players in a started PhoneGame: it clicks the phone GUI at
 * fixed points, then waits for screen and chat text and checks the server's call records. Each
 * test starts its own game in try-with-resources, joins players and gives them phones with SIMs.
 * The helpers build on each other: keypad opens Calls through openCalls and then the keypad, dial
 * clicks the keys and then the call button, and call waits until the callee's phone rings. Only
 * Alice is checked through ClientCallState, because she is the client in this JVM.
 */
package com.quaremex.call;

import static com.quaremex.PhoneGame.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.client.ClientCallState;
import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/**
 * Calls between players. Alice is this JVM's client, Bob (and Carol) clients in processes
 * of their own. The phone sits at the same place for all (GUI 480x296).
 */
class CallTest {
    /**
     * Printed line that shows the ringtone started; searching the printed output for it tells
     * whether the callee's phone rang.
     */
    private static final String RING = "[sound] play quaremex:phone_ringtone loop";

    @Test
    void keypadCallRingsTheCalleeButNotOnDoNotDisturbOrSoundOff() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player bob = game.joinProcess("Bob");
            PhoneGame.Player carol = game.joinProcess("Carol");
            game.givePhoneWithSim(bob);
            String carolNumber = number(game.givePhoneWithSim(carol));
            keypad(bob);
            dial(bob, carolNumber);
            assertTrue(bob.await("screen", "Calling...").contains(PhoneItem.formatPhoneNumber(carolNumber)));
            // The caller hears a looping dial tone while the call waits.
            await(() -> bob.printed().contains("[sound] play quaremex:phone_composition loop"));
            assertTrue(carol.await("screen", "Incoming call").contains("\"Accept\""));
            await(() -> carol.printed().contains(RING));
            bob.press("Cancel");
            carol.await("screen", "No screen open");

            soundSettings(carol, "OFF"); // Do Not Disturb on
            // Only output printed after this offset is searched, so the ring from the first call
            // cannot fail the later check.
            int from = carol.printed().length();
            callFromRecents(bob);
            bob.await("screen", "Calling...");
            // With Do Not Disturb on, the callee's screen stays closed; the pause gives it time to
            // open if it were going to.
            carol.run("wait 300");
            assertTrue(carol.run("screen").contains("No screen open"));
            // Using the phone still shows the pending incoming call, just without a ring.
            carol.run("use");
            carol.await("screen", "Incoming call");
            assertFalse(carol.printed().substring(from).contains(RING));
            bob.press("Cancel");
            carol.await("screen", "No screen open");

            // The sound toggle shows ON and so does Do Not Disturb, which was turned on above; the
            // first press flips sound, after which the first toggle still showing ON is Do Not
            // Disturb.
            soundSettings(carol, "ON", "ON"); // sound off, Do Not Disturb off
            int later = carol.printed().length();
            callFromRecents(bob);
            carol.await("screen", "Incoming call");
            // The screen opens again, but with sound off there is still no ringtone.
            assertFalse(carol.printed().substring(later).contains(RING));
            bob.press("Cancel");
            carol.await("screen", "No screen open");
        }
    }

    @Test
    void acceptedCallHangsUpForBothAndIsInBothHistories() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhoneWithSim(alice);
            String bobNumber = number(game.givePhoneWithSim(bob));
            // The server-side players' UUIDs key the stored call records.
            UUID aliceId = game.player("Alice").func_110124_au();
            UUID bobId = game.player("Bob").func_110124_au();
            call(alice, bob, bobNumber);
            bob.press("Accept");
            alice.await("screen", "Connected");
            bob.await("screen", "Connected");
            alice.press("Hang up");
            bob.await("screen", "No screen open");
            alice.await("screen", "No screen open");
            // Alice's client state ends as ENDED once she hangs up.
            assertEquals(CallStatus.ENDED, ClientCallState.getStatus());

            assertStored(game, aliceId, PhoneServerData.CallType.OUTGOING, "Bob", bobNumber);
            // Bob's record must carry Alice's own number, read from her chat.
            assertStored(game, bobId, PhoneServerData.CallType.INCOMING, "Alice", number(alice.run("chat")));
            long stored = game.data().getCalls(aliceId).get(0).timestamp;
            // Matching the server record's timestamp shows the client history was synced from the
            // server, not only filled in locally; the wait gives up after 5000 ms.
            assertTrue(ClientHost.current().awaitCondition(() -> ClientCallState.getHistory().size() == 1
                    && ClientCallState.getHistory().get(0).getType() == ClientCallState.CallType.OUTGOING
                    && ClientCallState.getHistory().get(0).getTimestamp() == stored, 5000));
            openCalls(bob);
            String recents = bob.run("screen");
            // The screen dump is the failure message, so a failure shows what Recents drew.
            assertTrue(recents.contains("RECENTS") && !recents.contains("No recent calls"), recents);
        }
    }

    @Test
    void rejectAndCancelLeaveMissedCallsThatOpeningCallsMarksRead() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhoneWithSim(alice);
            String bobNumber = number(game.givePhoneWithSim(bob));
            UUID bobId = game.player("Bob").func_110124_au();
            call(alice, bob, bobNumber);
            bob.press("Reject");
            alice.await("screen", "No screen open");
            bob.await("screen", "No screen open");
            call(alice, bob, bobNumber);
            alice.press("Cancel");
            bob.await("screen", "No screen open");
            // Alice's client state is ENDED after she cancels her own outgoing call.
            assertEquals(CallStatus.ENDED, ClientCallState.getStatus());

            // A reject and a cancel each leave Bob one unread MISSED record, so there are two.
            List<PhoneServerData.CallRecord> missed = game.data().getCalls(bobId);
            assertEquals(2, missed.size());
            for (PhoneServerData.CallRecord record : missed) {
                assertEquals(PhoneServerData.CallType.MISSED, record.type);
                assertFalse(record.read);
            }
            bob.run("use");
            // The lock screen notice is matched by its prefix only.
            assertTrue(bob.await("screen", "2 missed c").contains("Tap to view"));
            bob.press("Unlock");
            // This is the dock's Calls click that openCalls uses; opening Calls marks each stored
            // record read.
            bob.run("click 197 252");
            await(() -> game.data().getCalls(bobId).stream().allMatch(record -> record.read));
        }
    }

    @Test
    void recentsRowAndContactPageCallTheSameWay() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhoneWithSim(alice);
            String bobNumber = number(game.givePhoneWithSim(bob));
            call(alice, bob, bobNumber);
            alice.press("Cancel");
            bob.await("screen", "No screen open");

            // The first Recents row is the call to Bob that was just cancelled.
            callFromRecents(alice);
            bob.await("screen", "Incoming call");
            alice.await("screen", "Calling...");
            alice.press("Cancel");
            bob.await("screen", "No screen open");

            alice.reopenUnlocked();
            alice.run("click 204 118");
            alice.press("+");
            alice.run("type Bob");
            alice.run("click 240 122");
            alice.run("type " + bobNumber);
            alice.press("Add");
            alice.await("screen", "\"Bob\"");
            alice.tap("Bob");
            alice.press("Call");
            // A call placed from a contact shows the contact's name on the Calling screen.
            assertTrue(alice.await("screen", "Calling...").contains("\"Bob\""));
            bob.await("screen", "Incoming call");
            alice.press("Cancel");
            bob.await("screen", "No screen open");
        }
    }

    @Test
    void eachRefusalShowsItsReason() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            PhoneGame.Player carol = game.joinProcess("Carol");
            String aliceNumber = number(game.givePhoneWithSim(alice));
            String bobNumber = number(game.givePhoneWithSim(bob));
            String carolNumber = number(game.givePhoneWithSim(carol));
            UUID aliceId = game.player("Alice").func_110124_au();
            keypad(alice);
            // Four digits are too short for an 11-digit number.
            dial(alice, "0770");
            alice.await("screen", "Enter an 11-dig");
            // Adding * to the typed digits gives the service-code message instead.
            keys(alice, "*");
            alice.await("screen", "Service codes u");
            // Has eleven digits but belongs to no one.
            refused(alice, "01234567890", "That number is not registered");
            refused(alice, aliceNumber, "You cannot call your own number");

            keypad(bob);
            // Bob's outgoing call to Carol makes Bob's line busy for Alice.
            dial(bob, carolNumber);
            carol.await("screen", "Incoming call");
            refused(alice, bobNumber, "The line is busy");
            // Closing Carol's process takes her offline.
            carol.close();
            refused(alice, carolNumber, "That player is offline");
            bob.press("Cancel");
            // Refused calls leave no record for the caller.
            assertTrue(game.data().getCalls(aliceId).isEmpty());

            // ejectSim starts from the home page, so the phone is reopened first.
            alice.reopenUnlocked();
            ejectSim(alice);
            keypad(alice);
            dial(alice, bobNumber);
            alice.await("screen", "No active SIM");
        }
    }

    @Test
    void ejectingTheSimOrDyingEndsTheCallForBoth() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhoneWithSim(alice);
            String bobNumber = number(game.givePhoneWithSim(bob));
            UUID aliceId = game.player("Alice").func_110124_au();
            UUID bobId = game.player("Bob").func_110124_au();
            call(alice, bob, bobNumber);
            bob.press("Accept");
            bob.await("screen", "Connected");
            // This leaves Bob's call screen so that ejectSim can start from the home page.
            bob.run("click 240 278");
            ejectSim(bob);
            alice.await("screen", "No screen open");
            bob.await("screen", "No screen open");
            // Ejecting the SIM removes both players' calls on the server, not just Bob's.
            await(() -> !CallManager.hasCall(aliceId) && !CallManager.hasCall(bobId));
            // Alice's number was never read here, so it is passed as null and not checked.
            assertStored(game, bobId, PhoneServerData.CallType.INCOMING, "Alice", null);

            game.srv("give Bob quaremex:sim_card_quarex");
            bob.await("inv", "sim_card_quarex");
            bob.run("select 1");
            bob.run("use");
            // Splitting into three parts means the phrase appears twice, so the second SIM's
            // number has been announced.
            await(() -> bob.run("chat").split("Your number is").length == 3);
            bobNumber = number(bob.run("chat"));
            // Slot 1 held the new SIM; slot 0 is the phone again.
            bob.run("select 0");
            call(alice, bob, bobNumber);
            bob.press("Accept");
            alice.await("screen", "Connected");
            // Death ends the call just as ejecting the SIM does.
            game.srv("kill Bob");
            alice.await("screen", "No screen open");
            assertEquals(CallStatus.ENDED, ClientCallState.getStatus());
            bob.await("screen", "No screen open");
            await(() -> !CallManager.hasCall(aliceId) && !CallManager.hasCall(bobId));
        }
    }

    @Test
    void acceptingAfterTheCallerLeftFailsForBoth() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhoneWithSim(alice);
            String bobNumber = number(game.givePhoneWithSim(bob));
            UUID aliceId = game.player("Alice").func_110124_au();
            UUID bobId = game.player("Bob").func_110124_au();
            call(alice, bob, bobNumber);
            alice.close();
            // Bob must accept only after the server has dropped Alice.
            await(() -> game.player("Alice") == null);
            bob.press("Accept");
            bob.await("screen", "Call failed");
            bob.await("chat", "The caller is no longer online");
            // The failed accept is stored as FAILED for both sides.
            assertStored(game, bobId, PhoneServerData.CallType.FAILED, "Alice", null);
            assertStored(game, aliceId, PhoneServerData.CallType.FAILED, "Bob", bobNumber);
        }
    }

    /** Alice dials from the keypad until Bob's phone rings. */
    private static void call(PhoneGame.Player alice, PhoneGame.Player bob, String number) {
        keypad(alice);
        dial(alice, number);
        alice.await("screen", "Calling...");
        bob.await("screen", "Incoming call");
    }

    /** Dials from a fresh keypad; the call fails and the reason shows in chat. */
    private static void refused(PhoneGame.Player player, String number, String reason) {
        keypad(player);
        dial(player, number);
        player.await("screen", "Call failed");
        player.await("chat", reason);
    }

    /** Opens the phone on Calls from the dock, past the card of a call that has ended. */
    private static void openCalls(PhoneGame.Player player) {
        player.reopenUnlocked();
        player.run("click 197 252");
        // Pressing OK only when it is shown lets this helper work whether or not a call just
        // ended.
        if (player.run("screen").contains("\"OK\"")) {
            player.press("OK");
        }
    }

    private static void keypad(PhoneGame.Player player) {
        openCalls(player);
        player.press("Keypad");
    }

    /** Clicks the keypad's keys: 1 to 9 in rows of three, then *, 0 and #. */
    private static void keys(PhoneGame.Player player, String keys) {
        for (char key : keys.toCharArray()) {
            // Maps a key to its grid index and then to a click point: '5' is index 4, giving
            // column 1 and row 1, which clicks 240 149; '*' is index 9, which clicks 206 203; '#'
            // is index 11, which clicks 274 203.
            int i = key == '*' ? 9 : key == '0' ? 10 : key == '#' ? 11 : key - '1';
            player.run("click " + (206 + i % 3 * 34) + " " + (122 + i / 3 * 27));
        }
    }

    private static void dial(PhoneGame.Player player, String number) {
        keys(player, number);
        // This click places the call; the tests then wait for Calling or Call failed.
        player.run("click 240 236");
    }

    /** Presses, in turn, the sound page's first toggle showing each label (sound, then Do Not Disturb). */
    private static void soundSettings(PhoneGame.Player player, String... labels) {
        player.reopenUnlocked();
        player.run("click 276 118");
        player.run("click 240 138");
        for (String label : labels) {
            player.press(label);
        }
        // Escape closes the phone once the toggles are set.
        player.run("key ESCAPE");
    }

    /** From the home page: Settings, the Mobile row, Eject SIM. */
    private static void ejectSim(PhoneGame.Player player) {
        player.run("click 276 118");
        player.run("click 240 170");
        player.press("Eject SIM");
    }

    private static void callFromRecents(PhoneGame.Player player) {
        openCalls(player);
        // Clicks the first Recents row, which in these tests is the last call made.
        player.run("click 240 101");
    }

    private static void assertStored(PhoneGame game, UUID owner, PhoneServerData.CallType type, String otherName, String otherNumber) {
        // Exactly one record must be stored; a null otherNumber skips the number check.
        List<PhoneServerData.CallRecord> calls = game.data().getCalls(owner);
        assertEquals(1, calls.size());
        assertEquals(type, calls.get(0).type);
        assertEquals(otherName, calls.get(0).otherName);
        if (otherNumber != null) {
            assertEquals(otherNumber, calls.get(0).otherPhoneNumber);
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Same as the other waits, but with a fixed failure message.
        PhoneGame.awaitTrue(condition, "condition never held");
    }
}
