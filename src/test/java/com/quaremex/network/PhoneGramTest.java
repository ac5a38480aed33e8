/*
 * Drives the PhoneGram app end to end on one game started once for the class. Alice runs in this
 * JVM and Bob in a separate process, and both get phones with SIMs before the first test. Ordered
 * tests press, tap and type on the phone screen. They then check the effect in the client's cached
 * state or by reading PhoneGramServerData on the server through the helpers at the end. Accounts,
 * posts, follows, blocks and notifications persist between tests, so each test's expected labels
 * and counts depend on what the earlier tests left behind.
 */
package com.quaremex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.data.PhoneGramServerData;
import com.quaremex.item.PhoneItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import stubhost.ClientHost;

/**
 * PhoneGram, played by Alice (this JVM's client) and Bob (a client in its own
 * process) on one server. The tests run in order, each on the accounts and posts the earlier ones made.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PhoneGramTest {
    private static PhoneGame game;
    private static PhoneGame.Player alice;
    private static PhoneGame.Player bob;
    private static UUID aliceId;
    private static UUID bobId;

    @BeforeAll
    static void start() throws Exception {
        game = PhoneGame.start();
        // Three gallery photos for Alice; the newest, which is shared first, has a screenshot's size.
        Path shots = Files.createDirectories(game.dir.resolve("Alice").resolve("screenshots"));
        for (int i = 0; i < 3; i++) {
            // Images 0 and 1 are 64 by 48, and image 2 is 1920 by 1080.
            BufferedImage image = i < 2 ? new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
                    : new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
            // One distinct pixel per image makes the files differ: 0xFF0000 for i=0, 0xFF00 for
            // i=1 and 0xFF for i=2.
            image.setRGB(i, i, 0xFF0000 >> (8 * i));
            File file = shots.resolve("shot" + i + ".png").toFile();
            ImageIO.write(image, "png", file);
            // Timestamps of 1, 2 and 3 million ms make shot2 the newest; setLastModified returns
            // false on failure, so the order is asserted rather than assumed.
            assertTrue(file.setLastModified(1_000_000L * (i + 1)));
        }
        // The screenshots directory is written before Alice joins.
        alice = game.join("Alice");
        bob = game.joinProcess("Bob");
        game.givePhonesWithSims(alice, bob);
        aliceId = game.player("Alice").func_110124_au();
        // The ids are captured once; bobId stays valid after Bob rejoins later under the same
        // name.
        bobId = game.player("Bob").func_110124_au();
    }

    @AfterAll
    static void stop() {
        game.close();
    }

    @Test
    @Order(1)
    void registerLogInLogOutAndLeavingLogsOut() throws Exception {
        openApp(alice);
        // A two-letter name is rejected with a "Username is too" message.
        register(alice, "ab", "secret1");
        alice.await("screen", "Username is too");

        openApp(bob);
        register(bob, "bob", "secret2");
        bob.await("screen", "Your feed is empty");

        alice.press("<");
        // Registering as "Bob" must fail while "bob" exists, and the client's status text is
        // checked before the screen.
        register(alice, "Bob", "secret1");
        awaitClient(() -> "Username is already taken".equals(ClientPhoneGramState.getStatus()));
        alice.await("screen", "Username is");
        // The failed attempts must not have created an account for Alice.
        assertFalse(check(d -> d.hasAccount(aliceId)));
        register(alice, "alice", "secret1");
        alice.await("screen", "Your feed is empty");
        assertTrue(check(d -> d.isAuthenticated(aliceId)));

        alice.tap("Me");
        alice.press("Logout");
        String login = alice.await("screen", "Logged out");
        // After logout the login page greets her and fills the field with "alice".
        assertTrue(login.contains("Welcome back") && login.contains("text \"alice\""), login);
        assertFalse(check(d -> d.isAuthenticated(aliceId)));
        // Bob's password is rejected for Alice's account.
        logIn(alice, "secret2");
        alice.await("screen", "Incorrect");
        logIn(alice, "secret1");
        alice.await("screen", "Your feed is empty");
        assertTrue(check(d -> d.isAuthenticated(aliceId)));

        // Leaving the server logs Bob out; back in, his phone asks him to log in.
        bob.close();
        // Polled because the server sees Bob's disconnect asynchronously.
        awaitServer(d -> !d.isAuthenticated(bobId));
        // The new process replaces the bob field, so later tests drive this client.
        bob = game.joinProcess("Bob");
        bob.await("inv", "quaremex:phone");
        openApp(bob);
        bob.await("screen", "Welcome back");
        logIn(bob, "secret2");
        bob.await("screen", "Your feed is empty");
    }

    @Test
    @Order(2)
    void feedShowsPostsOfTwoPhotosAndStoriesThatExpire() throws Exception {
        openApp(alice);
        alice.tap("+");
        alice.await("screen", "1/3 selected");
        // The click at a fixed point adds a second photo, which moves the count from 1/3 to 2/3
        // selected.
        alice.run("click 240 106");
        alice.press("Add");
        alice.await("screen", "2/3 selected");
        alice.tap("Write a caption...");
        alice.run("type first post");
        alice.press("Post");
        alice.await("screen", "first post");
        // The newest post on the server feed carries both chosen images.
        assertEquals(2, (int) onServer(d -> d.getFeed(aliceId, false, System.currentTimeMillis()).get(0).images.size()));

        alice.run("wait 1600");
        alice.tap("+");
        alice.tap("Write a caption...");
        alice.run("type second post");
        alice.press("Post");
        String feed = alice.await("screen", "second post");
        // The feed shows one post at a time with its position: the second post is 1/2, and ">"
        // moves to the first post at 2/2.
        assertTrue(feed.contains("\"1/2\""), feed);
        alice.press(">");
        feed = alice.await("screen", "first post");
        assertTrue(feed.contains("\"2/2\""), feed);

        alice.tap("+");
        alice.tap("Write a caption...");
        alice.run("type my story");
        alice.press("Story");
        // The Story button posts to stories, so the client's story list holds one entry.
        awaitClient(() -> ClientPhoneGramState.getStories().size() == 1);
        alice.run("click 197 74");
        String story = alice.await("screen", "my story");
        // Alice's own story offers Delete.
        assertTrue(story.contains("Delete"), story);

        openApp(bob);
        feed = bob.await("screen", "second post");
        assertFalse(feed.contains("No stories yet"), feed);

        // A story whose lifetime is nearly over is in the next feed, and gone from the one after.
        long soon = System.currentTimeMillis() - PhoneGramServerData.STORY_LIFETIME_MILLIS + 2000;
        // Reuses the image bytes of the first entry getFeed returns with true, so the injected
        // story has a real image.
        byte[] image = onServer(d -> d.getFeed(aliceId, true, System.currentTimeMillis()).get(0).image);
        onServer(d -> {
            d.create(bobId, "old story", image, true, soon);
            return null;
        });
        openApp(alice);
        awaitClient(() -> ClientPhoneGramState.getStories().stream().anyMatch(s -> s.caption.equals("old story")));
        // The 2100 ms wait outlasts the remaining ~2000 ms, so the next feed drops the old story
        // and only Alice's remains.
        alice.run("wait 2100");
        openApp(alice);
        awaitClient(() -> ClientPhoneGramState.getStories().size() == 1);
    }

    @Test
    @Order(3)
    void likeCommentAndDeleteReachTheOtherFeed() throws Exception {
        openApp(alice);
        openApp(bob);
        bob.await("screen", "second post");
        // Labels carry the like count and read "Liked" for a viewer who liked the post. Bob likes
        // it and Alice sees "Like 1"; Alice likes it and Bob sees "Liked 2"; Alice unlikes it and
        // Bob sees "Liked 1".
        bob.press("Like 0");
        alice.await("screen", "Like 1");
        alice.press("Like 1");
        bob.await("screen", "Liked 2");
        alice.press("Liked 2");
        bob.await("screen", "Liked 1");

        bob.press("Com 0");
        bob.tap("Add a comment...");
        bob.run("type nice one");
        bob.press("Send");
        bob.press("<");
        alice.await("screen", "Com 1");
        alice.press("Com 1");
        // The comment appears with its author's handle.
        assertTrue(alice.await("screen", "nice one").contains("@bob"));
        alice.press("<");

        alice.press("Del");
        // Deleting the top post removes it from Bob's view, so his feed falls back to the first
        // post.
        awaitGone(bob, "second post");
        bob.await("screen", "first post");
        alice.run("click 197 74");
        alice.press("Delete");
        // Deleting Alice's only story leaves Bob with no stories.
        bob.await("screen", "No stories yet");
        assertEquals(1, (int) onServer(d -> d.getPostCount(aliceId)));
    }

    @Test
    @Order(4)
    void searchProfileFollowAndPrivateRequests() throws Exception {
        openApp(bob);
        bob.tap("Me");
        // The privacy button's label flips from Public to Private once the account is private.
        bob.press("Public");
        bob.await("screen", "Private");
        assertTrue(check(d -> d.isPrivate(bobId)));

        openProfile(alice, "bo", "@bob");
        String profile = alice.await("screen", "0 followers");
        assertTrue(profile.contains("0 posts") && profile.contains("0 following"), profile);
        // Following a private account only creates a pending request.
        alice.press("Follow");
        alice.await("screen", "Requested");
        assertTrue(check(d -> d.hasPendingFollow(aliceId, bobId)));

        bob.press("Alerts 1");
        bob.await("screen", "@alice");
        // Declining clears the request without creating a follow.
        bob.press("No");
        awaitServer(d -> !d.hasPendingFollow(aliceId, bobId) && !d.isFollowing(aliceId, bobId));
        // The button still reads Requested after the decline, and pressing it sends the request
        // again, which Bob then accepts.
        alice.press("Requested");
        awaitServer(d -> d.hasPendingFollow(aliceId, bobId));
        bob.await("screen", "Yes");
        bob.press("Yes");
        awaitServer(d -> d.isFollowing(aliceId, bobId));

        alice.press("<");
        alice.press("Go");
        alice.tap("@bob");
        alice.await("screen", "1 followers");
        // Pressing Following unfollows, and the button returns to Follow.
        alice.press("Following");
        alice.await("screen", "\"Follow\"");
        assertFalse(check(d -> d.isFollowing(aliceId, bobId)));

        // A public account is followed at once.
        openProfile(bob, "ali", "@alice");
        // Alice's account is public, so the follow takes effect at once with no request.
        bob.press("Follow");
        bob.await("screen", "Following");
        assertTrue(check(d -> d.isFollowing(bobId, aliceId)));
    }

    @Test
    @Order(5)
    void directMessageIsReceivedWithBadgeAndReadWhenOpened() throws Exception {
        openApp(bob);
        bob.tap("DM");
        bob.await("screen", "No conversations yet");
        openProfile(alice, "bo", "@bob");
        alice.press("Message");
        alice.tap("Message...");
        alice.run("type hi bob");
        alice.press("Send");
        alice.await("screen", "hi bob");
        assertEquals(1, (int) onServer(d -> d.getUnreadMessageCount(bobId)));

        String inbox = bob.await("screen", "hi bob");
        // The inbox row shows the sender and an unread badge of "1".
        assertTrue(inbox.contains("@alice") && inbox.contains("\"1\""), inbox);
        bob.tap("@alice");
        bob.await("screen", "Message...");
        // Opening the conversation marks it read on the server, and the badge is gone after going
        // back.
        awaitServer(d -> d.getUnreadMessageCount(bobId) == 0);
        bob.press("<");
        awaitGone(bob, "\"1\"");
    }

    @Test
    @Order(6)
    void blockHidesBothWaysAndReportCountsOnce() throws Exception {
        openApp(bob);
        bob.await("screen", "first post");
        openProfile(alice, "bo", "@bob");
        alice.press("Block");
        // The block hides Alice's posts from Bob's feed and hides her from his search.
        alice.await("screen", "This account is blocked");
        bob.await("screen", "Your feed is empty");
        bob.tap("Find");
        bob.tap("Search username");
        bob.run("type ali");
        bob.press("Go");
        bob.await("screen", "No users found");
        bob.tap("DM");
        bob.tap("@alice");
        bob.tap("Message...");
        bob.run("type still there?");
        bob.press("Send");
        bob.await("screen", "Message could");
        // The message sent across the block is refused, so Bob's conversation still holds only the
        // one message from the previous test.
        assertEquals(1, (int) onServer(d -> d.getMessages(bobId).size()));

        alice.press("Report");
        // Report is pressed twice, yet only one report may be stored.
        alice.press("Report");
        alice.await("screen", "Report sent");
        // Serialises the server data into a fresh compound and counts its "reports" list.
        awaitServer(d -> d.func_189551_b(new CompoundNBT()).func_150295_c("reports", 10).size() == 1);
        // The second check after 300 ms makes sure no later report arrives.
        alice.run("wait 300");
        assertEquals(1, (int) onServer(d -> d.func_189551_b(new CompoundNBT()).func_150295_c("reports", 10).size()));

        alice.press("Unblock");
        alice.await("screen", "\"Block\"");
        openApp(bob);
        bob.await("screen", "first post");
    }

    @Test
    @Order(7)
    void unreadNotificationsShowOnLockScreenAndAreReadWhenOpened() throws Exception {
        openApp(alice);
        int unread = onServer(d -> d.getUnreadNotificationCount(aliceId));
        // Earlier tests may leave notifications, so the label is built from the current count; the
        // label has no number when the count is zero.
        alice.press(unread == 0 ? "Alerts" : "Alerts " + unread);
        awaitServer(d -> d.getUnreadNotificationCount(aliceId) == 0);
        alice.press("<");
        alice.tap("Home");
        openApp(bob);
        // Bob's earlier like was on the deleted post, so this like on the remaining post raises a
        // fresh alert for Alice.
        bob.press("Like 0");
        alice.await("screen", "Alerts 1");

        alice.run("key ESCAPE");
        // ESCAPE closes the phone and use reopens it on the lock screen, which summarises the
        // unread alert.
        alice.run("use");
        String lock = alice.await("screen", "1 new alert");
        assertTrue(lock.contains("bob liked"), lock);
        alice.tap("PhoneGram");
        alice.await("screen", "Activity");
        // Opening PhoneGram from the lock screen lands on Activity and marks the alert read.
        awaitServer(d -> d.getUnreadNotificationCount(aliceId) == 0);
        alice.press("<");
        alice.await("screen", "\"Alerts\"");
    }

    @Test
    @Order(8)
    void ownProfileBioAvatarPrivacyAndTheme() throws Exception {
        openApp(alice);
        alice.tap("Me");
        alice.tap("Tell people about you");
        // The field shows the end of a bio too long for it; a click on the shown start puts the cursor there.
        alice.run("type I like my cats and dogs and parrots");
        alice.tap(" cats and dogs and parrots");
        alice.run("type  two");
        alice.press("Save bio");
        awaitServer(d -> d.getAccount(aliceId).bio.equals("I like my two cats and dogs and parrots"));
        alice.press("Photo");
        // The avatar must reach both the server account and the client's cached profile.
        awaitServer(d -> d.getAccount(aliceId).avatar.length > 0);
        awaitClient(() -> ClientPhoneGramState.getProfileAvatar().length > 0);
        alice.press("Public");
        alice.await("screen", "\"Private\"");
        assertTrue(check(d -> d.getAccount(aliceId).privateAccount));
        // Pressing the toggle again returns the account to public for any later use.
        alice.press("Private");
        alice.await("screen", "\"Public\"");

        openPersonalization(alice);
        alice.press("PhoneGram: Light");
        alice.await("screen", "PhoneGram: Dark");
        // The theme is stored on the phone in Alice's main hand, read on the server.
        awaitServer(d -> PhoneItem.isPhoneGramDark(game.player("Alice").func_184586_b(Hand.MAIN_HAND)));
        openPersonalization(alice);
        // Reopening Settings shows that the theme persists.
        alice.await("screen", "PhoneGram: Dark");
    }

    /** Opens the phone from closed, unlocks it and taps the PhoneGram icon. */
    private static void openApp(PhoneGame.Player player) {
        player.reopenUnlocked();
        player.run("click 276 159");
        // Lets the server's answer to the app's feed request arrive before the page is used.
        player.run("wait 200");
    }

    /** Opens the phone from closed, unlocks it and opens Settings, then Personalization. */
    private static void openPersonalization(PhoneGame.Player player) {
        player.reopenUnlocked();
        player.run("click 276 118");
        player.tap("Personalization");
    }

    private static void register(PhoneGame.Player player, String name, String password) {
        // On the welcome page the first Create account press opens the form; after a failed
        // attempt the form is already shown.
        if (player.run("screen").contains("Share your Minecraft world")) {
            player.press("Create account");
        }
        player.run("type " + name);
        player.tap("Password");
        player.run("type " + password);
        player.press("Create account");
    }

    private static void logIn(PhoneGame.Player player, String password) {
        // Assumes the login page is already open.
        player.tap("Password");
        player.run("type " + password);
        player.press("Log in");
    }

    /** Opens the app, searches and opens the account named so in the results. */
    private static void openProfile(PhoneGame.Player player, String query, String account) {
        openApp(player);
        player.tap("Find");
        player.tap("Search username");
        player.run("type " + query);
        player.press("Go");
        player.await("screen", account);
        player.tap(account);
    }

    private static void awaitGone(PhoneGame.Player player, String text) {
        // Polls the screen every 100 ms while the text is present, failing once 10000 ms pass with
        // it still shown.
        for (long end = System.currentTimeMillis() + 10000; player.run("screen").contains(text); player.run("wait 100")) {
            assertTrue(System.currentTimeMillis() < end, "'" + text + "' stayed on the screen");
        }
    }

    private static void awaitClient(BooleanSupplier condition) {
        // Waits up to 10000 ms on the in-JVM client host, so this helper sees Alice's state only.
        assertTrue(ClientHost.current().awaitCondition(condition, 10000));
    }

    private static <T> T onServer(Function<PhoneGramServerData, T> read) throws Exception {
        // Runs the read on the server thread against the server's PhoneGramServerData and returns
        // its result.
        return game.onServer(10, () -> read.apply(PhoneGramServerData.get(game.server.getServer())));
    }

    private static boolean check(Predicate<PhoneGramServerData> condition) throws Exception {
        return onServer(condition::test);
    }

    private static void awaitServer(Predicate<PhoneGramServerData> condition) throws Exception {
        // Retries the server-side check through PhoneGame.awaitServer until the predicate holds.
        PhoneGame.awaitServer(() -> onServer(condition::test));
    }
}
