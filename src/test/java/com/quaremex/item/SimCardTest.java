/*
 * Each test starts its own game and closes it when done, so no state carries from one test to the
 * next. The tests drive players through server commands and scripted client input. They then read
 * item stacks and saved phone profiles on the server to check that the mod's items and sounds are
 * registered and that a separate-process client can open and unlock the phone. They also check
 * that the inventory text follows lock and SIM state, and how using a SIM card assigns, replaces
 * or refuses a number.
 */
package com.quaremex.item;

import static com.quaremex.PhoneGame.awaitServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.sound.ModSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod loads, the phone's tooltip, and SIM cards. */
class SimCardTest {
    @Test
    void modLoadsOnBothSides() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            for (String item : List.of("phone", "sim_card_quarex", "sim_card_blocknet", "sim_card_craftcell")) {
                // The item id is the failure message, so a failed run names the missing entry.
                assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("quaremex", item)), item);
            }
            for (var sound : List.of(ModSounds.PHONE_RINGTONE, ModSounds.PHONE_COMPOSITION, ModSounds.PHONE_NOTIF)) {
                // assertSame requires the registry to hold the very object the mod's holder
                // returns, not merely an equal one.
                assertSame(sound.get(), ForgeRegistries.SOUND_EVENTS.getValue(sound.getId()));
            }
            // A client in a JVM of its own: the channel agreed at login, its key opens the phone,
            // and Unlock reaches the server.
            PhoneGame.Player bob = game.joinProcess("Bob");
            assertTrue(game.srv("give Bob quaremex:phone").contains("Gave 1 [Phone]"));
            // The key is pressed only after Bob's client lists the phone; the server's reply alone
            // does not show that the client has the item yet.
            bob.await("inv", "quaremex:phone");
            assertTrue(bob.run("key P").contains("pressed key.quaremex.open_phone"));
            bob.await("screen", "Unlock");
            bob.press("Unlock");
            // Polled on the server's copy of slot 0, because the Unlock press travels over the
            // network from Bob's process.
            awaitServer(() -> !PhoneItem.isLocked(game.stack("Bob", 0)));
        }
    }

    @Test
    void tooltipShowsLockAndSim() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            String inv = game.givePhone(alice);
            // The whole inventory dump is the failure message, so a mismatch shows what the line
            // actually read.
            assertTrue(inv.contains("\uD83D\uDD12 Locked") && inv.contains("No SIM"), inv);
            game.activateSim(alice);
            alice.run("use");
            alice.press("Unlock");
            // await returns the inventory text once it shows the unlocked state, and that same
            // text is checked for the provider and the grouped number.
            inv = alice.await("inv", "\uD83D\uDD13 Unlocked");
            assertTrue(inv.contains("Quarex Mobile  07700 900 899"), inv);
        }
    }

    @Test
    void simCardGivesThePhoneANumber() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.srv("give Alice quaremex:phone");
            game.srv("give Alice quaremex:sim_card_blocknet");
            alice.await("inv", "sim_card_blocknet");
            // The phone is in slot 0 and the card in slot 1, so selecting 1 makes the card the
            // held item.
            alice.run("select 1");
            alice.run("use");
            alice.await("chat", "BlockNet SIM activated. Your number is 07700 900 899.");
            // Polled because the card is removed on the server after the chat message is sent.
            awaitServer(() -> game.stack("Alice", 1).func_190926_b());
            ItemStack phone = game.stack("Alice", 0);
            assertEquals(SimProvider.BLOCKNET, PhoneItem.getSimProvider(phone));
            // The stored number has no spaces, unlike the grouped form shown in chat.
            assertEquals("07700900899", PhoneItem.getPhoneNumber(phone));
            assertEquals(game.player("Alice").func_110124_au(),
                    game.data().findPhoneProfileByNumber("07700900899").ownerId);
        }
    }

    /** No phone, the phone in the other hand before the inventory, a second card, no free number. */
    @Test
    void simCardRules() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.srv("give Alice quaremex:sim_card_quarex 3");
            alice.await("inv", "3 quaremex:sim_card_quarex");
            alice.run("use");
            alice.await("chat", "You need a phone to activate this SIM card.");
            // Without a phone the card is not used up, so all 3 stay in slot 0.
            assertEquals(3, game.stack("Alice", 0).func_190916_E());

            // Slot 1 is the first phone in the inventory; the one in the off hand is the held one.
            game.srv("give Alice quaremex:phone");
            game.srv("give Alice quaremex:phone");
            // Slot 0 holds the cards, so the two phones land in slots 1 and 2, and slot 2 is the
            // one swapped to the off hand.
            alice.await("inv", "slot 2");
            alice.run("select 2");
            alice.run("swap");
            alice.await("inv", "off hand");
            alice.run("select 0");
            alice.run("use");
            alice.await("chat", "Your number is 07700 900 899.");
            ItemStack held = game.player("Alice").func_184586_b(Hand.OFF_HAND);
            assertEquals("07700900899", PhoneItem.getPhoneNumber(held));
            assertNull(PhoneItem.getSimProvider(game.stack("Alice", 1)));

            // A second card gives another number and frees the first.
            alice.run("use");
            // The cards go from 3 to 2 on the first activation; a count of 1 shows the second
            // activation has run.
            awaitServer(() -> game.stack("Alice", 0).func_190916_E() == 1);
            String second = PhoneItem.getPhoneNumber(held);
            assertNotEquals("07700900899", second);
            assertEquals(second, game.data().getPhoneProfile(game.player("Alice").func_110124_au()).phoneNumber);
            // The earlier number no longer resolves to any profile, so it is free again.
            assertNull(game.data().findPhoneProfileByNumber("07700900899"));

            game.onServer(20, () -> {
                // Takes numbers on the same carrier for random owners until activatePhoneProfile
                // returns null, which leaves no free number for Alice.
                while (game.data().activatePhoneProfile(UUID.randomUUID(), "Other", "quarex") != null) {
                }
                return null;
            });
            alice.run("use");
            alice.await("chat", "No phone numbers are free on Quarex Mobile.");
            // A refused activation keeps the last card and the phone's current number.
            assertEquals(1, game.stack("Alice", 0).func_190916_E());
            assertEquals(second, PhoneItem.getPhoneNumber(held));
        }
    }
}
