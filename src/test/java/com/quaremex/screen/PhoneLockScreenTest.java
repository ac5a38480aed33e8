package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.client.ClientSmsState;
import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/** Issue 3, jobs 4 to 6: the lock page, the data request and the skin. */
class PhoneLockScreenTest {
    @Test
    void phoneOpensLockedUnlocksAndLocksOnClose() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice, "Alice");
            alice.run("use");
            assertTrue(alice.run("screen").contains("[ LOCKED ]"));
            alice.press("Unlock");
            assertTrue(alice.run("screen").contains("Settings"));
            awaitServer(() -> !PhoneItem.isLocked(serverSlot(game, 0)));

            assertTrue(alice.run("key P").contains("Key P"));
            assertTrue(alice.run("screen").contains("No screen open"));
            awaitServer(() -> PhoneItem.isLocked(serverSlot(game, 0)));
            assertTrue(ClientHost.current().awaitCondition(() -> PhoneItem.isLocked(clientSlot(0)), 1000));

            assertTrue(alice.run("key P").contains("pressed key.quaremex.open_phone"));
            alice.await("screen", "[ LOCKED ]");
        }
    }

    @Test
    void openingAsksForTheDataOnceAndTheSyncReachesTheScreen() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.srv("give Alice quaremex:phone");
            alice.await("inv", "quaremex:phone");
            addMessageFromBob(game, "Hi");
            alice.run("use");
            String screen = alice.await("screen", "Bob  1 new");
            // The card is a widget built by the rebuild that the sync asks for.
            assertTrue(screen.contains("widget 0 InvisibleButton"), screen);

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
            game.srv("give Alice quaremex:phone");
            alice.await("inv", "quaremex:phone");
            alice.run("use");
            openScreenSettings(alice);
            assertTrue(alice.run("screen").contains("Oscuridad"));
            alice.press(">");
            assertTrue(alice.run("screen").contains("\"B1\""));
            awaitServer(() -> PhoneItem.getSkin(serverSlot(game, 0)) == 1);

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
            game.srv("give Alice quaremex:phone");
            alice.await("inv", "quaremex:phone");
            alice.run("select 4");
            alice.run("key P");
            alice.await("screen", "[ LOCKED ]");
            openScreenSettings(alice);
            awaitServer(() -> !PhoneItem.isLocked(serverSlot(game, 0)));
            alice.run("press 3");
            assertTrue(alice.run("screen").contains("\"Iluminacion\""));
            awaitServer(() -> PhoneItem.getSkin(serverSlot(game, 0)) == 2);
            alice.run("key P");
            awaitServer(() -> PhoneItem.isLocked(serverSlot(game, 0)));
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
        UUID alice = game.player("Alice").func_110124_au();
        CompletableFuture<Void> done = new CompletableFuture<>();
        game.server.getServer().execute(() -> {
            PhoneServerData.get(game.server.getServer()).addMessage(UUID.nameUUIDFromBytes("Bob".getBytes()), "Bob",
                    alice, "Alice", text, System.currentTimeMillis());
            done.complete(null);
        });
        done.get();
    }

    private static ItemStack serverSlot(PhoneGame game, int slot) {
        return game.player("Alice").field_71071_by.func_70301_a(slot);
    }

    private static ItemStack clientSlot(int slot) {
        return Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70301_a(slot);
    }

    private static void awaitServer(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "the server never got there");
        }
    }
}
