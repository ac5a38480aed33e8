/*
 * Drives a running game with two joined players from Alice's client, taps through the Contacts
 * app, and checks three views of her contact list: the screen text, the server-side phone read
 * through contacts, and the client-side phone read through clientPhone. Server changes reach the
 * client only after a sync, so each server check is followed by a timed wait on the client copy.
 * The add helper reuses an add page left open by a failed add, which lets the error cases run back
 * to back.
 */
package com.quaremex.contact;

import static com.quaremex.PhoneGame.awaitServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.PhonePacketUtil;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/** Adding a contact by number, and using one. */
class ContactTest {
    /** The add and then its errors: unregistered, own number, duplicate, no name, full list. */
    @Test
    void addingByNumberAndItsErrors() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhonesWithSims(alice, bob);
            openContacts(alice);
            add(alice, "Bobby", "07700 900 002");
            // The screen is waited on until it shows the list title, then checked for the name and
            // for the number as entered, with its spaces.
            String screen = alice.await("screen", "\"Contacts\"");
            assertTrue(screen.contains("\"Bobby\"") && screen.contains("\"07700 900 002\""), screen);
            UUID bobId = game.player("Bob").func_110124_au();
            awaitServer(() -> contacts(game).size() == 1);
            PhoneItem.Contact stored = contacts(game).get(0);
            assertEquals(bobId, stored.getId());
            assertEquals("Bobby", stored.getName());
            // The stored number has its spaces removed, while the list screen shows them.
            assertEquals("07700900002", stored.getPhoneNumber());
            // The contact reaches the client copy of the phone only after a sync, so this polls
            // for up to 5000 ms instead of checking once.
            assertTrue(ClientHost.current().awaitCondition(() -> PhoneItem.hasContact(clientPhone(), bobId), 5000));

            add(alice, "Ghost", "01234 567 890");
            alice.await("chat", "[Contacts] Phone number is not registered.");
            alice.await("screen", "Phone number is");
            // The test expects this to be Alice's own number; Bob's incoming-call screen shows the
            // same number later.
            add(alice, "Me", "07700 900 899");
            alice.await("chat", "[Contacts] You cannot add yourself.");
            add(alice, "Again", "07700 900 002");
            alice.await("chat", "[Contacts] Player is already a contact.");
            // An empty name ends at a prompt on screen, with no chat message.
            add(alice, "", "07700 900 002");
            alice.await("screen", "Enter a contact");

            String carolNumber = game.onServer(20, () -> {
                ServerPlayerEntity player = game.player("Alice");
                ItemStack phone = PhonePacketUtil.findPhone(player);
                // Starting at 1 counts Bobby as the first entry, so the phone ends with exactly
                // MAX_CONTACTS contacts.
                for (int i = 1; i < PhoneItem.MAX_CONTACTS; i++) {
                    PhoneItem.addContact(phone, UUID.randomUUID(), "Filler " + i, "01234567890");
                }
                // The fillers are added on the server only, so the inventory is synced before the
                // client opens the add page again.
                PhonePacketUtil.syncInventory(player);
                // Carol gets a freshly activated profile under a random id, so her number is
                // registered and the add reaches the full-list check instead of the unregistered
                // one.
                return game.data().activatePhoneProfile(UUID.randomUUID(), "Carol", "quarex").phoneNumber;
            });
            add(alice, "Carol", carolNumber);
            alice.await("chat", "[Contacts] Contact list is full.");
            assertEquals(PhoneItem.MAX_CONTACTS, contacts(game).size());
            // The failed add leaves the list unchanged, with Bobby still first.
            assertEquals("Bobby", contacts(game).get(0).getName());
        }
    }

    /** Renaming, texting and calling from the contact's page, then removing it. */
    @Test
    void renameMessageCallAndRemove() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            game.givePhonesWithSims(alice, bob);
            UUID bobId = game.player("Bob").func_110124_au();
            // Bob is put straight into Alice's phone on the server, skipping the add page that the
            // first test covers.
            game.onServer(20, () -> {
                PhoneItem.addContact(PhonePacketUtil.findPhone(game.player("Alice")), bobId, "Bobby", "07700900002");
                PhonePacketUtil.syncInventory(game.player("Alice"));
                return null;
            });
            openContacts(alice);
            alice.tap("Bobby");
            alice.run("press 1");
            alice.run("key END");
            alice.retype("Bobby".length(), "Robert");
            alice.press("Save");
            alice.await("screen", "Contact renamed.");
            awaitServer(() -> contacts(game).get(0).getName().equals("Robert"));

            alice.press("Message");
            assertTrue(alice.run("screen").contains("\"Robert\""));
            alice.run("press 1");
            alice.run("type Hi Robert");
            alice.press("Send");
            bob.await("chat", "[Phone] Alice: Hi Robert");

            // These steps leave the conversation and end on a screen where the renamed entry can
            // be tapped again.
            alice.press("<");
            alice.press("<");
            alice.run("press 0");
            alice.tap("Robert");
            alice.press("Call");
            alice.await("screen", "Calling...");
            String screen = bob.await("screen", "Incoming call");
            // Bob's incoming-call screen identifies the caller by Alice's number.
            assertTrue(screen.contains("07700 900 899"), screen);
            alice.press("Cancel");
            alice.await("screen", "No screen open");

            openContacts(alice);
            alice.tap("Robert");
            alice.press("Remove Contact");
            alice.await("screen", "No contacts yet");
            awaitServer(() -> contacts(game).isEmpty());
            // Removal also has to reach the client copy, checked with the same 5000 ms poll as the
            // add.
            assertTrue(ClientHost.current().awaitCondition(() -> !PhoneItem.hasContact(clientPhone(), bobId), 5000));
        }
    }

    /** Opens the phone, unlocks it and opens Contacts (the first icon of the home page). */
    private static void openContacts(PhoneGame.Player player) {
        player.openFromHome(0, "Contacts");
    }

    /** Fills the add page (from the list, or again from the add page) and presses Add. */
    private static void add(PhoneGame.Player player, String name, String number) {
        // A failed add leaves the add page open, so it is left first to start again from a blank
        // form.
        if (player.run("screen").contains("\"Add Contact\"")) {
            player.press("<");
        }
        player.press("+");
        // Typing is skipped for an empty name, which is how the missing-name error is produced.
        if (!name.isEmpty()) {
            player.run("type " + name);
        }
        player.run("press 2");
        player.run("type " + number);
        player.press("Add");
    }

    /**
     * Reads the contacts stored in the phone found on Alice's server-side player, so it reflects
     * server state rather than the screen.
     */
    private static List<PhoneItem.Contact> contacts(PhoneGame game) {
        return PhoneItem.getContacts(PhonePacketUtil.findPhone(game.player("Alice")));
    }

    /**
     * The phone in the main hand on the client side, the copy that changes only after a server
     * sync.
     */
    private static ItemStack clientPhone() {
        return Minecraft.func_71410_x().field_71439_g.func_184586_b(Hand.MAIN_HAND);
    }
}
