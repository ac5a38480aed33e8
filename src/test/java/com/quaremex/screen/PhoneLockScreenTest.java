/*
 * Drives a running game through PhoneGame and its Player commands to check the phone's lock page,
 * the data sync behind the lock cards and the skin stored on the phone. Each test starts a fresh
 * game in try-with-resources, types client commands such as "use", "press N" and "key P", and
 * reads the printed screen text. It checks the phone's stack on the server with awaitServer, or on
 * the client through clientSlot. addMessageFromBob writes messages straight into the server data
 * on the server thread, so no second player has to join.
 */
package com.quaremex.screen;

import static com.quaremex.PhoneGame.awaitServer;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.client.ClientSmsState;
import com.quaremex.item.PhoneItem;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/** The lock page, the data request and the skin. */
class PhoneLockScreenTest {
    @Test
    void phoneOpensLockedUnlocksAndLocksOnClose() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            alice.run("use");
            assertTrue(alice.run("screen").contains("[ LOCKED ]"));
            alice.press("Unlock");
            assertTrue(alice.run("screen").contains("Settings"));
            awaitServer(() -> !PhoneItem.isLocked(game.stack("Alice", 0)));

            // With a screen open, P goes to that screen and closes it, as the "Key P" echo and the
            // empty screen show. The lock flag must then be set again in both the server's and the
            // client's copy of the stack.
            assertTrue(alice.run("key P").contains("Key P"));
            assertTrue(alice.run("screen").contains("No screen open"));
            awaitServer(() -> PhoneItem.isLocked(game.stack("Alice", 0)));
            assertTrue(ClientHost.current().awaitCondition(() -> PhoneItem.isLocked(clientSlot(0)), 1000));

            // With no screen open, the same key fires the mod's open_phone binding instead, and
            // the phone reopens locked.
            assertTrue(alice.run("key P").contains("pressed key.quaremex.open_phone"));
            alice.await("screen", "[ LOCKED ]");
        }
    }

    @Test
    void openingAsksForTheDataOnceAndTheSyncReachesTheScreen() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhone(alice);
            addMessageFromBob(game, "Hi");
            alice.run("use");
            String screen = alice.await("screen", "Bob  1 new");
            // The card is a widget built by the rebuild that the sync asks for.
            assertTrue(screen.contains("widget 0 InvisibleButton"), screen);

            // This message arrives after the first sync, so "2 new" can only appear after P closes
            // the phone and P reopens it, asking for the data again.
            addMessageFromBob(game, "Are you there?");
            alice.press("Unlock");
            alice.run("press 2");
            alice.run("wait 500");
            assertTrue(ClientHost.current().awaitCondition(() -> ClientSmsState.getTotalUnreadCount() == 1, 1000));
            alice.run("key P");
            alice.run("key P");
            alice.await("screen", "Bob  2 new");
        }
    }

    @Test
    void skinIsStoredByTheServerAndKept() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhone(alice);
            alice.run("use");
            openScreenSettings(alice);
            assertTrue(alice.run("screen").contains("Oscuridad"));
            // ">" steps from skin 0 to skin 1, labelled "B1", and the server must store that index
            // in the stack so it is shown again after reopening.
            alice.press(">");
            assertTrue(alice.run("screen").contains("\"B1\""));
            awaitServer(() -> PhoneItem.getSkin(game.stack("Alice", 0)) == 1);

            alice.run("key P");
            alice.run("use");
            openScreenSettings(alice);
            assertTrue(alice.run("screen").contains("\"B1\""));
        }
    }

    /** The key finds a phone that is not in hand; going back from the first skin wraps to the last. */
    @Test
    void phoneInTheInventoryAndSkinWrap() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhone(alice);
            // Slot 4 is selected so the phone in slot 0 is not in hand; the P key still has to
            // find and open it.
            alice.run("select 4");
            alice.run("key P");
            alice.await("screen", "[ LOCKED ]");
            openScreenSettings(alice);
            awaitServer(() -> !PhoneItem.isLocked(game.stack("Alice", 0)));
            // Widget 3 steps back from skin 0 and must wrap to skin 2, "Iluminacion".
            alice.run("press 3");
            assertTrue(alice.run("screen").contains("\"Iluminacion\""));
            awaitServer(() -> PhoneItem.getSkin(game.stack("Alice", 0)) == 2);
            alice.run("key P");
            awaitServer(() -> PhoneItem.isLocked(game.stack("Alice", 0)));
        }
    }

    /** Unlock, the Settings icon, then the Screen row. */
    private static void openScreenSettings(PhoneGame.Player player) {
        player.press("Unlock");
        player.run("press 2");
        player.run("press 1");
        assertTrue(player.run("screen").contains("PHONE SKIN"));
    }

    private static void addMessageFromBob(PhoneGame game, String text) throws Exception {
        // Bob never joins. UUID.nameUUIDFromBytes gives the same id for the same bytes on every
        // call, so each message lands in one conversation with Alice.
        UUID aliceId = game.player("Alice").func_110124_au();
        CompletableFuture<Void> done = new CompletableFuture<>();
        // The data is changed on the server's own thread, and done.get() blocks until that task
        // has run, so the next step already sees the message.
        game.server.getServer().execute(() -> {
            game.data().addMessage(UUID.nameUUIDFromBytes("Bob".getBytes()), "Bob",
                    aliceId, "Alice", text, System.currentTimeMillis());
            done.complete(null);
        });
        done.get();
    }

    /**
     * Reads the slot from the client's local player, so a test can see that a change reached the
     * client and not only the server.
     */
    private static ItemStack clientSlot(int slot) {
        return Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70301_a(slot);
    }
}
