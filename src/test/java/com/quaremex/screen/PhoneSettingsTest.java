/*
 * Checks the phone's lock and home screens, its settings pages, the Mobile page and what dying
 * does to carried phones, all in a running game. Tests issue client commands through
 * PhoneGame.Player and read the printed screen, chat or inventory text. Server state is set up or
 * read in onServer lambdas that call the mod's managers and data classes directly. The helpers
 * read and poll the server's copy of a stack, move between pages, and use reflection to read the
 * wallpaper texture the client holds.
 */
package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.call.CallManager;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.ClientWallpaperManager;
import com.quaremex.data.PhoneGramServerData;
import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneGramMessagesPacket;
import com.quaremex.sms.SmsManager;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/** The lock and home screens, the settings, the Mobile page and dying. */
class PhoneSettingsTest {
    /** The server's copy of the stack in the player's inventory slot (40 is the off hand). */
    static ItemStack slot(PhoneGame game, String name, int slot) throws Exception {
        // onServer runs the read on the server, so the stack comes from the server's inventory and
        // not from the client's synced copy.
        return game.onServer(10, () -> game.player(name).field_71071_by.func_70301_a(slot));
    }

    /** Waits until the server's copy of the stack meets the condition. */
    static void awaitStack(PhoneGame game, String name, int slot, Predicate<ItemStack> condition) throws Exception {
        // slot is called again on each poll, so a change the server applies later is still seen;
        // the text is the failure message if the condition never holds.
        PhoneGame.awaitTrue(() -> condition.test(slot(game, name, slot)), "the server's phone never changed");
    }

    /** Opens the phone in the main hand and unlocks it to the home screen. */
    static void openHome(PhoneGame.Player player) {
        player.openUnlocked();
        player.await("screen", "Calculator");
    }

    /** Presses the home bar at the foot of an app page. */
    static void homeBar(PhoneGame.Player player) {
        // The home bar is found by its 54x8 size in the screen dump, not by a fixed widget index;
        // the first match is pressed.
        Matcher bar = Pattern.compile("widget (\\d+) InvisibleButton \\S+ 54x8").matcher(player.run("screen"));
        assertTrue(bar.find(), "no home bar");
        player.run("press " + bar.group(1));
    }

    /** The wallpaper texture the client holds (the one drawn last), or null. */
    private static Object wallpaperTexture() throws Exception {
        // The field is private and static, so it is read by reflection with a null target.
        Field texture = ClientWallpaperManager.class.getDeclaredField("texture");
        texture.setAccessible(true);
        AtomicReference<Object> shown = new AtomicReference<>();
        // The condition returns true at once, so the field is read a single time inside
        // ClientHost.awaitCondition. An access failure is rethrown unchecked because the lambda
        // cannot throw the checked exception.
        ClientHost.current().awaitCondition(() -> {
            try {
                shown.set(texture.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }, 5000);
        return shown.get();
    }

    @Test
    void lockScreenShowsWorldTimeWallpaperAndCardsThatOpenTheirApps() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            PhoneGame.Player bob = game.joinProcess("Bob");
            String number = PhoneGame.number(game.givePhoneWithSim(alice));
            game.givePhoneWithSim(bob);
            // The world time is set so the lock screen's clock and date have known values, checked
            // below as 19:3x on Saturday, Jan 3.
            game.srv("time set 61500");

            // Bob rings and gives up, texts Alice and sends her a PhoneGram message.
            ServerPlayerEntity bobEntity = game.player("Bob");
            UUID aliceId = game.player("Alice").func_110124_au();
            // Bob's call is started on the server, and the test waits for Alice's incoming call
            // screen before Bob hangs up, so the call goes unanswered and counts as missed.
            game.onServer(10, () -> {
                CallManager.requestCall(bobEntity, Hand.MAIN_HAND, number);
                return null;
            });
            alice.await("screen", "Incoming call");
            // Both PhoneGram accounts are registered before Bob's message is sent. The packet then
            // pushes Alice's PhoneGram messages to her client, where an unread count of 1 is
            // awaited before the lock screen is opened.
            game.onServer(10, () -> {
                CallManager.hangUp(bobEntity);
                SmsManager.send(bobEntity, Hand.MAIN_HAND, aliceId, "See you at spawn");
                PhoneGramServerData gram = PhoneGramServerData.get(game.server.getServer());
                gram.register(aliceId, "alice", "secret1");
                gram.register(bobEntity.func_110124_au(), "bob", "secret2");
                gram.sendMessage(bobEntity.func_110124_au(), aliceId, "hey", System.currentTimeMillis());
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.player("Alice")),
                        PhoneGramMessagesPacket.forPlayer(aliceId, gram, ""));
                return null;
            });
            ClientHost.current().awaitCondition(() -> ClientPhoneGramState.getUnreadMessageCount() == 1, 10000);

            alice.run("use");
            String lock = alice.await("screen", "1 new alert");
            // Only the "19:3" prefix is matched, so the check still holds as game minutes pass
            // while the test runs.
            assertTrue(lock.contains("\"19:3") && lock.contains("\"Saturday, Jan 3\""), lock);
            assertTrue(lock.contains("\"1 missed call\"") && lock.contains("\"Bob  1 new\""), lock);
            // Widget 0 is the first card, the missed call, and pressing it opens the Phone app
            // without passing the lock page.
            alice.run("press 0");
            assertFalse(alice.await("screen", "\"Phone\"").contains("LOCKED"));

            // The missed call is read now, so the messages card comes first.
            alice.run("key ESCAPE");
            alice.run("use");
            assertFalse(alice.await("screen", "1 unread m").contains("missed call"));
            alice.run("press 0");
            assertTrue(alice.await("screen", "\"Messages\"").contains("Bob"));
            alice.run("key ESCAPE");
            alice.run("use");
            alice.await("screen", "1 new alert");
            // With the text read, "1 new alert" is left for the PhoneGram message, and widget 1,
            // the second card, opens the chat with @bob.
            alice.run("press 1");
            alice.await("screen", "\"@bob\"");

            // A photo chosen as the wallpaper is stored on the phone and drawn behind the lock screen.
            Path shots = Files.createDirectories(game.dir.resolve("Alice").resolve("screenshots"));
            // A blank 64x40 PNG in Alice's screenshots folder gives the Photos app one picture
            // whose width can be recognised later.
            ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", shots.resolve("view.png").toFile());
            alice.run("key ESCAPE");
            openHome(alice);
            alice.run("press 1");
            alice.run("press 2");
            alice.press("Wall");
            awaitStack(game, "Alice", 0, phone -> PhoneItem.getWallpaper(phone).length > 0);
            alice.run("key ESCAPE");
            // The client's cached texture is cleared before reopening, so a width of 64 shows the
            // texture was rebuilt from the bytes stored on the phone.
            ClientHost.current().awaitCondition(() -> {
                ClientWallpaperManager.clear();
                return true;
            }, 5000);
            alice.run("use");
            alice.run("wait 200");
            assertEquals(64, ((ClientWallpaperManager.TextureInfo) wallpaperTexture()).width);

            // Clear Wall takes it off the phone and the lock screen.
            alice.press("Unlock");
            // After unlocking, widget 2 is the Settings icon, and widget 4 opens the page holding
            // Clear Wall.
            alice.run("press 2");
            alice.run("press 4");
            alice.press("Clear Wall");
            awaitStack(game, "Alice", 0, phone -> PhoneItem.getWallpaper(phone).length == 0);
            alice.run("key ESCAPE");
            alice.run("use");
            alice.run("wait 200");
            assertNull(wallpaperTexture());
        }
    }

    @Test
    void everyHomeIconAndDockSlotOpensItsAppAndTheHomeBarReturns() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            openHome(alice);
            // Entry i is text that only the app behind widget i shows; widgets 0 to 11 cover the
            // home icons and the dock.
            String[] apps = {"\"Contacts\"", "\"Photos\"", "\"Hello,\"", "HOURLY FORECAST", "\"SNAKE\"",
                    "Share your Minecraft world", "\"Calculator\"", "\"Calendar\"",
                    "\"Phone\"", "\"Messages\"", "\"Notes\"", "\"Camera ready\""};
            for (int icon = 0; icon < apps.length; icon++) {
                alice.run("press " + icon);
                String app = alice.run("screen");
                // "\"Snake\"" is the home icon's label, so its absence shows the app replaced the
                // home screen. contains is case-sensitive, so the game's own "\"SNAKE\"" title
                // does not match it.
                assertTrue(app.contains(apps[icon]) && !app.contains("\"Snake\""), "icon " + icon + ":\n" + app);
                homeBar(alice);
                // The label is awaited again so the home screen is back before the next icon is
                // pressed.
                alice.await("screen", "\"Snake\"");
            }
        }
    }

    @Test
    void settingsAreStoredOnThePhoneAndShownWhenItIsReopened() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            openHome(alice);
            alice.run("press 2");
            alice.run("press 1");
            // Brightness stops at 10, so ten steps down and six up give 70; then accent, back.
            for (String press : "1 1 1 1 1 1 1 1 1 1 2 2 2 2 2 2 6 0".split(" ")) {
                alice.run("press " + press);
            }
            alice.run("press 2");
            // Sound off, volume down, ringtone on, notification tone twice on, Do Not Disturb, back.
            for (String press : "1 2 5 7 7 8 0".split(" ")) {
                alice.run("press " + press);
            }
            // Widgets 4 and 1 lead to the field whose text is saved as the lock message; the two
            // labelled buttons then change the dock.
            alice.run("press 4");
            alice.run("press 1");
            alice.run("type Back soon");
            alice.press("Save");
            alice.press("1  Phone");
            alice.press("4  Camera");
            // The wait is on the last change made. The stack is then read once, and every setting
            // is checked against that one copy.
            awaitStack(game, "Alice", 0, phone -> PhoneItem.getDockApps(phone)[3] == 4);
            ItemStack phone = slot(game, "Alice", 0);
            assertEquals(70, PhoneItem.getBrightness(phone));
            assertEquals(1, PhoneItem.getAccentColor(phone));
            assertFalse(PhoneItem.isSoundOn(phone));
            assertEquals(70, PhoneItem.getVolume(phone));
            assertEquals(1, PhoneItem.getRingtone(phone));
            assertEquals(2, PhoneItem.getNotificationTone(phone));
            assertTrue(PhoneItem.isDoNotDisturb(phone));
            assertEquals("Back soon", PhoneItem.getLockMessage(phone));
            assertArrayEquals(new int[] {1, 1, 2, 4}, PhoneItem.getDockApps(phone));

            alice.run("key ESCAPE");
            alice.run("use");
            assertTrue(alice.run("screen").contains("\"Back soon\""));
            alice.press("Unlock");
            // Widget 8 opened Phone in the icon test and must now open Messages, so the home
            // screen draws the dock saved on the phone.
            alice.run("press 8");
            assertTrue(alice.run("screen").contains("\"Messages\""));
            homeBar(alice);
            alice.run("press 2");
            String settings = alice.run("screen");
            // These pages read their values back from the stack, so the brightness, accent and
            // tone choices made earlier appear after reopening.
            assertTrue(settings.contains("\"70%\"") && settings.contains("\"Off\"") && settings.contains("\"Pink\""), settings);
            alice.run("press 2");
            String sound = alice.run("screen");
            assertTrue(sound.contains("\"70%\"") && sound.contains("\"Bright\"") && sound.contains("\"Deep\"")
                    && sound.contains("\"On\""), sound);
        }
    }

    @Test
    void ejectSimClearsThePhoneAndFreesItsNumber() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            String number = PhoneGame.number(game.givePhoneWithSim(alice));
            openHome(alice);
            alice.run("press 2");
            alice.run("press 3");
            String mobile = alice.run("screen");
            assertTrue(mobile.contains("\"Quarex Mobile\"") && mobile.contains("\"5G network\"")
                    && mobile.contains("\"07700 900 899\"") && mobile.contains("\"Signal 5/5\""), mobile);
            PhoneServerData data = game.data();
            // Before the eject the number belongs to Alice's profile. Afterwards both lookups, by
            // number and by player, return null, so the number is free.
            assertEquals("Alice", game.onServer(10, () -> data.findPhoneProfileByNumber(number)).ownerName);
            alice.press("Eject SIM");
            alice.await("chat", "SIM ejected. The phone number was released.");
            assertTrue(alice.run("screen").contains("\"No SIM\""));
            awaitStack(game, "Alice", 0, phone -> !PhoneItem.hasActiveSim(phone));
            assertNull(game.onServer(10, () -> data.findPhoneProfileByNumber(number)));
            assertNull(game.onServer(10, () -> data.getPhoneProfile(game.player("Alice").func_110124_au())));
        }
    }

    @Test
    void dyingReleasesTheSimOfEveryPhoneCarried() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            game.srv("give Alice quaremex:phone");
            game.srv("give Alice quaremex:sim_card_quarex");
            alice.await("inv", "sim_card_quarex");
            // The second phone goes to the off hand, where the next card activates it.
            alice.run("select 1");
            alice.run("swap");
            alice.run("select 2");
            alice.run("use");
            awaitStack(game, "Alice", 40, PhoneItem::hasActiveSim);
            assertTrue(PhoneItem.hasActiveSim(slot(game, "Alice", 0)));

            // Dying must clear the SIM of both phones, the off-hand one and the one in slot 0, and
            // remove Alice's profile from the server data.
            game.srv("kill Alice");
            awaitStack(game, "Alice", 40, phone -> !PhoneItem.hasActiveSim(phone));
            assertFalse(PhoneItem.hasActiveSim(slot(game, "Alice", 0)));
            PhoneServerData data = game.data();
            assertNull(game.onServer(10, () -> data.getPhoneProfile(game.player("Alice").func_110124_au())));
        }
    }
}
