/*
 * Checks text messages between players in a running game: delivery to both sides with the sound,
 * chat line and read marks, the conversation list after a server restart, and the errors for bad
 * sends. Alice uses the test's own client, while the other players join through joinProcess. Each
 * test drives them with Player commands and reads the stored records through game.data().
 * openMessages and send wrap the taps that reach a chat page and send its text.
 */
package com.quaremex.sms;

import static com.quaremex.PhoneGame.awaitServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.data.PhoneServerData;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.SendSmsPacket;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/** Texting another player, the conversation list after a restart, and the errors. */
class SmsTest {
    @Test
    void textReachesBothConversationsAndIsMarkedRead() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhonesWithSims(alice, bob);
            bob.run("use");
            bob.await("screen", "Unlock");
            openMessages(alice);
            alice.tap("Bob");
            // Bob listens while Alice sends, so the tone he hears is in what his wait printed.
            CompletableFuture<String> bobHears = CompletableFuture.supplyAsync(() -> bob.run("wait 2000"));
            send(alice, "Hello Bob");
            String heard = bobHears.get();
            assertTrue(heard.contains("[sound] play quaremex:phone_notif"), heard);
            bob.await("chat", "[Phone] Alice: Hello Bob");
            String screen = alice.await("screen", "Sent");
            assertTrue(screen.contains("\"Hello Bob\""), screen);
            UUID aliceId = game.player("Alice").func_110124_au();
            // Alice's list must hold exactly one record, addressed to Bob and carrying the text
            // sent.
            List<PhoneServerData.MessageRecord> stored = game.data().getMessages(aliceId);
            assertEquals(1, stored.size());
            assertEquals(game.player("Bob").func_110124_au(), stored.get(0).recipientId);
            assertEquals("Hello Bob", stored.get(0).text);

            bob.await("screen", "Alice  1 new");
            bob.press("Unlock");
            bob.run("press 9");
            bob.tap("Alice");
            assertTrue(bob.run("screen").contains("Hello Bob"));
            // Opening the chat on Bob's side sets the read flag on the stored record, and Alice's
            // chat page then shows Read.
            awaitServer(() -> game.data().getMessages(aliceId).get(0).read);
            alice.await("screen", "Read");

            // While Bob views the chat, a new text is read at once.
            send(alice, "Still there?");
            bob.await("screen", "Still there?");
            awaitServer(() -> game.data().getMessages(aliceId).size() == 2 && game.data().getMessages(aliceId).get(1).read);
        }
    }

    @Test
    void conversationsComeBackAfterRestartNewestFirst() throws Exception {
        // The game is not in try-with-resources because restart replaces it; the finally closes
        // whichever game is current at the end.
        PhoneGame game = PhoneGame.start();
        try {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            PhoneGame.Player carol = game.joinProcess("Carol");
            game.givePhonesWithSims(alice, bob, carol);
            openMessages(alice);
            alice.tap("Bob");
            send(alice, "to Bob");
            bob.await("chat", "to Bob");
            alice.press("<");
            alice.tap("Carol");
            send(alice, "to Carol");
            carol.await("chat", "to Carol");

            // Only Alice rejoins after the restart. The list must come back from stored data, with
            // Carol, who was texted last, above Bob.
            game = game.restart();
            alice = game.join("Alice");
            openMessages(alice);
            String screen = alice.await("screen", "to Bob");
            assertTrue(screen.contains("to Carol"), screen);
            assertTrue(screen.indexOf("\"Carol\"") < screen.indexOf("\"Bob\""), screen);
            alice.tap("Bob");
            assertTrue(alice.run("screen").contains("to Bob"));
        } finally {
            game.close();
        }
    }

    /** No SIM, a player without a number, an empty message, yourself; nothing is stored. */
    @Test
    void errorsShowOnTheChatPage() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player carol = game.joinProcess("Carol");
            game.givePhoneWithSim(alice);
            game.givePhone(carol);
            openMessages(carol);
            carol.tap("Alice");
            send(carol, "hi");
            carol.await("chat", "[Phone] You need an active SIM to send messages.");
            carol.await("screen", "You need an");

            // Carol got a phone without a SIM, so she has no number, and Alice's text to her is
            // refused as unregistered.
            openMessages(alice);
            alice.tap("Carol");
            send(alice, "hi");
            alice.await("chat", "[Phone] That phone number is not registered.");
            alice.await("screen", "That phone");
            alice.press("Send");
            alice.await("screen", "Type a message");

            UUID aliceId = game.player("Alice").func_110124_au();
            // These packets are queued on the client and skip the chat page, reaching the server's
            // checks for a text to yourself and a blank text. " \r\n " counts as empty, so
            // whitespace alone is refused.
            ClientHost.current().queue(() -> ModNetwork.sendToServer(new SendSmsPacket(Hand.MAIN_HAND, aliceId, "me")));
            alice.await("chat", "[Phone] You cannot message yourself.");
            alice.await("screen", "You cannot");
            UUID carolId = game.player("Carol").func_110124_au();
            ClientHost.current().queue(() -> ModNetwork.sendToServer(new SendSmsPacket(Hand.MAIN_HAND, carolId, " \r\n ")));
            alice.await("chat", "[Phone] Message cannot be empty.");
            // Each send in this test was refused, so neither player has a stored record.
            assertTrue(game.data().getMessages(aliceId).isEmpty());
            assertTrue(game.data().getMessages(carolId).isEmpty());
        }
    }

    /** Opens the phone, unlocks it and opens Messages from the dock (its second icon, widget 9). */
    private static void openMessages(PhoneGame.Player player) {
        player.openFromHome(9, "CONVERSATIONS");
    }

    /** Types the text into the chat page's field (widget 1) and presses Send. */
    private static void send(PhoneGame.Player player, String text) {
        player.run("press 1");
        player.run("type " + text);
        player.press("Send");
    }
}
