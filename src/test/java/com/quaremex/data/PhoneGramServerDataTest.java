/*
 * Exercises the server-side store of accounts, posts, stories, comments, messages and
 * notifications through its public calls alone, with three random player ids and one shared
 * password. Each test works on a new instance, builds accounts through join or joinAll, and reads
 * results back through feeds, counts and notification lists. Explicit millisecond times are passed
 * in, so ordering and story expiry are checked without a clock, except in the save-and-load test.
 * That test compares a text dump of all visible state before and after a round trip through
 * CompoundNBT.
 */
package com.quaremex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import com.quaremex.data.PhoneGramServerData.AuthResult;
import com.quaremex.data.PhoneGramServerData.PhoneGramAccount;
import com.quaremex.data.PhoneGramServerData.PhoneGramPost;
import net.minecraft.nbt.CompoundNBT;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class PhoneGramServerDataTest {
    private static final String PASSWORD = "secret1";
    /**
     * One story lifetime; the tests use it as the time after which a story is gone.
     */
    private static final long DAY = PhoneGramServerData.STORY_LIFETIME_MILLIS;
    private final PhoneGramServerData data = new PhoneGramServerData();
    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();
    private final UUID carol = UUID.randomUUID();

    private void join(UUID id, String name) {
        // Every account gets the same password, which later logins reuse.
        assertTrue(data.register(id, name, PASSWORD).success);
    }

    private void joinAll() {
        join(alice, "alice");
        join(bob, "bob");
        join(carol, "carol");
    }

    /** Posts (or adds a story) at the given time and returns its id. */
    private UUID post(UUID author, boolean story, long at) {
        data.create(author, "caption", new byte[] {1}, story, at);
        // The feed lists newest first, so the returned id is the new entry's only when at is later
        // than the author's other visible entries of that kind.
        return data.getFeed(author, story, at).get(0).postId;
    }

    private List<UUID> authors(UUID viewer) {
        // Author ids of the post feed at time 0, one per visible post, newest first.
        return data.getFeed(viewer, false, 0).stream().map(p -> p.authorId).collect(Collectors.toList());
    }

    @Nested
    class Accounts {
        @Test
        void registrationChecksNameAndPasswordAndLogsIn() {
            // Rejections: a two-letter name, a name with a space, a five-character password and a
            // 65-character one; none of them creates the account.
            assertFalse(data.register(alice, "ab", PASSWORD).success);
            assertFalse(data.register(alice, "al ice", PASSWORD).success);
            assertFalse(data.register(alice, "alice", "12345").success);
            assertFalse(data.register(alice, "alice", "x".repeat(65)).success);
            assertFalse(data.hasAccount(alice));
            // Surrounding spaces are trimmed and letters lowered, while dots and underscores are
            // kept; a successful register also logs the player in.
            assertTrue(data.register(alice, "  Alice.Smith_1 ", PASSWORD).success);
            assertTrue(data.isAuthenticated(alice));
            assertEquals("alice.smith_1", data.getAccount(alice).username);
            // A player id holds one account, and names clash regardless of case.
            assertFalse(data.register(alice, "other", PASSWORD).success);
            assertFalse(data.register(bob, "ALICE.smith_1", PASSWORD).success);
            // A 19-letter name is accepted and cut to its first 16 letters.
            assertTrue(data.register(bob, "abcdefghijklmnopqrs", PASSWORD).success);
            assertEquals("abcdefghijklmnop", data.getAccount(bob).username);
        }

        @Test
        void loginNeedsTheOwnersIdAndPasswordAndLogoutEndsIt() {
            join(alice, "alice");
            // While logged out, create is ignored, so the post count stays 0.
            data.logout(alice);
            assertFalse(data.isAuthenticated(alice));
            data.create(alice, "c", new byte[] {1}, false, 1);
            assertEquals(0, data.getPostCount(alice));
            AuthResult wrong = data.login(alice, "alice", "secret2");
            AuthResult stranger = data.login(bob, "alice", PASSWORD);
            assertFalse(wrong.success);
            assertFalse(stranger.success);
            // Wrong password, someone else's id and an unknown name all fail with one identical
            // message.
            assertEquals(wrong.message, stranger.message);
            assertEquals(wrong.message, data.login(alice, "nobody", PASSWORD).message);
            assertFalse(data.isAuthenticated(bob));
            // Login trims and lowers the name the same way register does.
            assertTrue(data.login(alice, " ALICE ", PASSWORD).success);
            assertTrue(data.isAuthenticated(alice));
        }
    }

    @Nested
    class Relations {
        @Test
        void followingAPublicAccountIsImmediateAndTogglesOff() {
            joinAll();
            // Following oneself does nothing and returns false; otherwise the return says the
            // toggle acted, so the unfollowing call is true as well.
            assertFalse(data.toggleFollow(alice, alice));
            assertTrue(data.toggleFollow(alice, bob));
            assertTrue(data.isFollowing(alice, bob));
            assertEquals(List.of(1, 1), List.of(data.getFollowerCount(bob), data.getFollowingCount(alice)));
            assertEquals("alice followed you", data.getNotifications(bob).get(0).text);
            assertTrue(data.toggleFollow(alice, bob));
            assertFalse(data.isFollowing(alice, bob));
        }

        @Test
        void aPrivateAccountTurnsFollowsIntoRequestsItsOwnerAnswers() {
            joinAll();
            data.togglePrivate(bob);
            assertTrue(data.toggleFollow(carol, bob));
            // The second toggle withdraws carol's request, and the third makes it again.
            assertTrue(data.toggleFollow(carol, bob));
            assertFalse(data.hasPendingFollow(carol, bob));
            assertTrue(data.toggleFollow(carol, bob));
            assertTrue(data.toggleFollow(alice, bob));
            assertFalse(data.isFollowing(alice, bob));
            // The pending list names alice before carol, though carol asked first.
            assertEquals(List.of("alice", "carol"), data.getPendingFollowers(bob).stream().map(a -> a.username).collect(Collectors.toList()));
            // Three requests were made and one withdrawn, and all three notices still count as
            // unread.
            assertEquals(3, data.getUnreadNotificationCount(bob));
            assertTrue(data.acceptFollowRequest(bob, alice, true));
            // Accepting makes the follow one-way; bob does not start following alice.
            assertEquals(List.of(true, false), List.of(data.isFollowing(alice, bob), data.isFollowing(bob, alice)));
            assertEquals("bob accepted your follow request", data.getNotifications(alice).get(0).text);
            // Passing false declines carol and returns true; a second answer finds no request and
            // returns false.
            assertTrue(data.acceptFollowRequest(bob, carol, false));
            assertFalse(data.acceptFollowRequest(bob, carol, true));
            assertFalse(data.isFollowing(carol, bob));
            assertTrue(data.getPendingFollowers(bob).isEmpty());
        }

        @Test
        void blockingCutsFollowsAndRequestsBothWaysAndUnblockingRestoresNone() {
            joinAll();
            // Setup: alice and bob follow each other, alice has a pending request to private
            // carol, and carol has one to alice after alice goes private.
            data.toggleFollow(alice, bob);
            data.toggleFollow(bob, alice);
            data.togglePrivate(carol);
            data.toggleFollow(alice, carol);
            data.togglePrivate(alice);
            data.toggleFollow(carol, alice);
            assertTrue(data.toggleBlock(alice, bob));
            assertTrue(data.toggleBlock(alice, carol));
            assertFalse(data.isFollowing(alice, bob) || data.isFollowing(bob, alice));
            assertFalse(data.hasPendingFollow(alice, carol) || data.hasPendingFollow(carol, alice));
            // areUsersBlocked sees the block from either side, though only alice issued it.
            assertTrue(data.areUsersBlocked(bob, alice));
            assertFalse(data.toggleFollow(alice, bob) || data.toggleFollow(bob, alice));
            // A second toggle unblocks, but the follows the block cut are not brought back.
            assertTrue(data.toggleBlock(alice, bob));
            assertFalse(data.isBlocked(alice, bob));
            assertFalse(data.isFollowing(alice, bob) || data.isFollowing(bob, alice));
        }
    }

    @Nested
    class Feed {
        @Test
        void privatePostsShowOnlyToTheAuthorAndFollowersAndBlocksHideBothWays() {
            joinAll();
            post(bob, false, 1);
            post(carol, false, 2);
            // Carol goes private after posting, so her existing post is hidden as well.
            data.togglePrivate(carol);
            assertEquals(List.of(bob), authors(alice));
            // An author always sees his own posts, and the feed lists newest first by creation
            // time.
            assertEquals(List.of(carol, bob), authors(carol));
            data.toggleFollow(alice, carol);
            data.acceptFollowRequest(carol, alice, true);
            assertEquals(List.of(carol, bob), authors(alice));
            // Bob blocks alice, which hides his posts from her.
            data.toggleBlock(bob, alice);
            assertEquals(List.of(carol), authors(alice));
            // Bob's block is undone, then alice blocks bob; she still sees none of his posts.
            data.toggleBlock(bob, alice);
            data.toggleBlock(alice, bob);
            assertEquals(List.of(carol), authors(alice));
        }

        @Test
        void theFeedHoldsTheNewestSixPostsAndEachAuthorsNewestStoryUpToFour() {
            join(alice, "alice");
            // Eight posts at times 1 to 8, then four other authors' stories at 11 to 14 and two of
            // alice's at 20 and 21.
            for (int i = 1; i <= 8; i++) {
                post(alice, false, i);
            }
            for (int i = 1; i <= 4; i++) {
                UUID other = UUID.randomUUID();
                join(other, "user" + i);
                post(other, true, 10 + i);
            }
            post(alice, true, 20);
            post(alice, true, 21);
            // Bob never joined yet still gets a feed; posts 1 and 2 fall past the six-post limit.
            assertEquals(List.of(8L, 7L, 6L, 5L, 4L, 3L), data.getFeed(bob, false, 21).stream().map(p -> p.createdAt).collect(Collectors.toList()));
            // Stories keep one per author, alice's 21 and not her 20, and stop at four, so user1's
            // story at 11 drops out.
            assertEquals(List.of(21L, 14L, 13L, 12L), data.getFeed(bob, true, 21).stream().map(p -> p.createdAt).collect(Collectors.toList()));
        }

        @Test
        void storiesExpireAfter24HoursAndAnAuthorKeepsHisNewestFive() {
            join(alice, "alice");
            post(alice, true, 0);
            // A story made at 0 still shows at DAY - 1 and is gone at exactly DAY.
            assertEquals(1, data.getFeed(alice, true, DAY - 1).size());
            assertTrue(data.getFeed(alice, true, DAY).isEmpty());
            // Time 3 is added before 2, so the cap is shown to keep the five newest by time, not
            // by arrival.
            for (int i : new int[] {3, 2, 4, 5, 6, 7}) {
                post(alice, true, DAY + i);
            }
            StringBuilder deleted = new StringBuilder();
            // Each pass deletes the story the feed lists first and appends its offset from DAY,
            // until the feed is empty.
            for (List<PhoneGramPost> feed; !(feed = data.getFeed(alice, true, DAY + 7)).isEmpty(); ) {
                deleted.append(feed.get(0).createdAt - DAY);
                assertTrue(data.deleteOwnEntry(alice, feed.get(0).postId));
            }
            // Only 7 down to 3 remain, newest first; the story at DAY + 2 was dropped.
            assertEquals("76543", deleted.toString());
        }

        @Test
        void onlyALoggedInAuthorDeletesHisEntry() {
            joinAll();
            UUID postId = post(bob, false, 1);
            // Rejections: a non-author, an unknown post id, and the author while logged out.
            assertFalse(data.deleteOwnEntry(alice, postId));
            assertFalse(data.deleteOwnEntry(bob, UUID.randomUUID()));
            data.logout(bob);
            assertFalse(data.deleteOwnEntry(bob, postId));
            data.login(bob, "bob", PASSWORD);
            assertTrue(data.deleteOwnEntry(bob, postId));
            assertEquals(0, data.getPostCount(bob));
        }

        @Test
        void commentsNeedAVisiblePostAndKeepTheNewestThirty() {
            joinAll();
            UUID postId = post(bob, false, 1);
            UUID storyId = post(bob, true, 2);
            // A story takes no comments, and text of only spaces and a newline is refused.
            assertFalse(data.addComment(alice, storyId, "hi", 3));
            assertFalse(data.addComment(alice, postId, " \n ", 3));
            data.togglePrivate(bob);
            // With bob private and alice not following, the post is out of her sight and her
            // comment fails.
            assertFalse(data.addComment(alice, postId, "hi", 3));
            data.togglePrivate(bob);
            // 31 comments at times 10 to 40; the oldest, c0, is dropped and the other 30 read
            // oldest first.
            for (int i = 0; i < 31; i++) {
                assertTrue(data.addComment(alice, postId, "c" + i, 10 + i));
            }
            List<PhoneGramServerData.PhoneGramComment> comments = data.getFeed(bob, false, 50).get(0).comments;
            assertEquals(List.of(30, "c1", "c30"), List.of(comments.size(), comments.get(0).text, comments.get(29).text));
            assertEquals("alice commented on your post", data.getNotifications(bob).get(0).text);
            int notified = data.getNotifications(bob).size();
            // Commenting on one's own post adds no notification.
            assertTrue(data.addComment(bob, postId, "mine", 50));
            assertEquals(notified, data.getNotifications(bob).size());
        }
    }

    @Nested
    class MessagesAndNotifications {
        @Test
        void aMessageNeedsTwoUnblockedAccountsAndText() {
            join(alice, "alice");
            join(bob, "bob");
            assertFalse(data.sendMessage(alice, alice, "me", 1));
            // Carol never registered, so she cannot be a recipient.
            assertFalse(data.sendMessage(alice, carol, "nobody", 1));
            assertFalse(data.sendMessage(alice, bob, " \r\n ", 1));
            data.toggleBlock(bob, alice);
            // One block stops messages in both directions.
            assertFalse(data.sendMessage(alice, bob, "hi", 1));
            assertFalse(data.sendMessage(bob, alice, "hi", 1));
            assertTrue(data.getMessages(bob).isEmpty());
        }

        @Test
        void unreadCountsDropWhenTheReaderOpensOneConversation() {
            joinAll();
            data.sendMessage(alice, bob, "1", 1);
            data.sendMessage(alice, bob, "2", 2);
            data.sendMessage(carol, bob, "3", 3);
            data.sendMessage(bob, alice, "4", 4);
            // Bob has two unread from alice and one from carol; opening alice's conversation
            // clears only her two.
            assertEquals(List.of(3, 1), List.of(data.getUnreadMessageCount(bob), data.getUnreadMessageCount(alice)));
            data.markMessagesRead(bob, alice);
            assertEquals(List.of(1, 1), List.of(data.getUnreadMessageCount(bob), data.getUnreadMessageCount(alice)));
        }

        @Test
        void aPlayerGetsHisNewest100MessagesOldestFirstOfTheLast1000() {
            joinAll();
            // This message has the largest time but is added first, so it is the one pushed out
            // when the loop adds 1000 more.
            data.sendMessage(carol, bob, "first", 5000);
            for (int i = 0; i < 1000; i++) {
                // Alice and bob alternate at times 1000 down to 1; alice's newest hundred are 1000
                // to 901.
                data.sendMessage(i % 2 == 0 ? alice : bob, i % 2 == 0 ? bob : alice, "m", 1000 - i);
            }
            assertTrue(data.getMessages(carol).isEmpty());
            List<PhoneGramServerData.PhoneGramMessage> got = data.getMessages(alice);
            // They come back oldest first, 901 up to 1000.
            assertEquals(List.of(100, 901L, 1000L), List.of(got.size(), got.get(0).createdAt, got.get(99).createdAt));
        }

        @Test
        void notificationsKeepTheNewest40PerPlayerUntilMarkedRead() {
            joinAll();
            for (int i = 0; i < 41; i++) {
                // Each pass follows and unfollows, giving 41 follow notices; carol's makes at
                // least 42, and only the newest 40 stay, hers among them.
                data.toggleFollow(alice, bob);
                data.toggleFollow(alice, bob);
            }
            data.toggleFollow(carol, bob);
            List<String> texts = data.getNotifications(bob).stream().map(n -> n.text).collect(Collectors.toList());
            assertEquals(40, texts.size());
            assertTrue(texts.contains("carol followed you"));
            assertEquals(40, data.getUnreadNotificationCount(bob));
            data.markNotificationsRead(bob);
            assertEquals(0, data.getUnreadNotificationCount(bob));
        }
    }

    @Nested
    class SavedData {
        /**
         * Turns every piece of state the three players can observe into one string, so two
         * instances compare with a single assertEquals.
         */
        private String describe(PhoneGramServerData d, long now) {
            StringBuilder out = new StringBuilder();
            List<UUID> players = List.of(alice, bob, carol);
            for (UUID p : players) {
                PhoneGramAccount a = d.getAccount(p);
                out.append(List.of(a.username, a.bio, a.privateAccount, Arrays.toString(a.avatar)));
                for (UUID q : players) {
                    out.append(List.of(d.isFollowing(p, q), d.hasPendingFollow(p, q), d.isBlocked(p, q)));
                }
                for (boolean stories : new boolean[] {false, true}) {
                    for (PhoneGramPost e : d.getFeed(p, stories, now)) {
                        out.append(List.of(e.postId, e.authorId, e.authorName, e.caption, e.createdAt, e.story, e.likes));
                        e.images.forEach(i -> out.append(Arrays.toString(i)));
                        e.comments.forEach(c -> out.append(List.of(c.commentId, c.authorId, c.authorName, c.text, c.createdAt)));
                    }
                }
                d.getNotifications(p).forEach(n -> out.append(List.of(n.notificationId, n.text, n.createdAt, n.read)));
                d.getMessages(p).forEach(m -> out.append(List.of(m.messageId, m.senderId, m.recipientId, m.senderName, m.recipientName, m.text, m.createdAt, m.read)));
                out.append('\n');
            }
            return out.toString();
        }

        @Test
        void writeThenReadKeepsEverythingButLoginsAndExpiredStories() {
            joinAll();
            // The real clock is used here, and carol's story is made a full DAY old so it counts
            // as expired when the data is read.
            long now = System.currentTimeMillis();
            data.toggleFollow(alice, bob);
            data.togglePrivate(bob);
            data.toggleFollow(carol, bob);
            data.toggleBlock(carol, alice);
            data.updateBio(bob, "hello");
            data.updateAvatar(bob, new byte[] {4, 5});
            data.create(bob, "two", List.of(new byte[] {1}, new byte[] {2, 3}), false, now);
            UUID postId = data.getFeed(bob, false, now).get(0).postId;
            data.toggleLike(alice, postId);
            // Marking read before the comment leaves the comment notice unread, so both read and
            // unread notices are saved.
            data.markNotificationsRead(bob);
            data.addComment(alice, postId, "nice", now);
            post(bob, true, now);
            post(carol, true, now - DAY);
            data.sendMessage(alice, bob, "hi", now);
            data.sendMessage(bob, alice, "yo", now + 1);
            data.markMessagesRead(alice, bob);

            PhoneGramServerData loaded = new PhoneGramServerData();
            // The CompoundNBT filled by the original's func_189551_b is handed to a fresh
            // instance's func_76184_a.
            loaded.func_76184_a(data.func_189551_b(new CompoundNBT()));
            // Carol's expired story still shows at time 0 in the original but is gone after
            // loading.
            assertFalse(data.getFeed(carol, true, 0).isEmpty());
            assertTrue(loaded.getFeed(carol, true, 0).isEmpty());
            // Login state is not kept, while the password still checks after loading.
            assertFalse(loaded.isAuthenticated(alice));
            assertEquals(describe(data, now), describe(loaded, now));
            assertFalse(loaded.login(bob, "bob", "wrong1").success);
            assertTrue(loaded.login(bob, "bob", PASSWORD).success);
        }
    }
}
