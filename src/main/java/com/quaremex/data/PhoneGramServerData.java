/*
 * Keeps the server-side state of an in-game photo-sharing feature in one WorldSavedData object,
 * fetched with get: accounts, posts and stories, likes, comments, follows, blocks, notifications,
 * reports and direct messages. Mutators such as create, toggleFollow and sendMessage first check
 * isAuthenticated. They then clean their input with sanitize, change the in-memory lists and call
 * func_76185_a. Login state lives only in authenticatedPlayers, which func_189551_b does not write
 * and func_76184_a clears, so every player counts as logged out after a load. canView holds the
 * visibility rules for feeds and comments, combining the block, privacy and follow checks.
 * func_76184_a rebuilds every list from a tag, applying the length and size limits again, and
 * func_189551_b writes the lists back under the same keys.
 */
package com.quaremex.data;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Extends WorldSavedData, so all the state is stored under the single name DATA_NAME, read in
 * through func_76184_a and written out through func_189551_b.
 */
public final class PhoneGramServerData extends WorldSavedData {
    /**
     * The same value goes to the superclass in the constructor and to the lookup in get.
     */
    private static final String DATA_NAME = "quaremex_phonegram_data";

    /**
     * 128 KiB cap per image: create rejects the whole post if any one image is larger, and loading
     * skips larger stored images.
     */
    public static final int MAX_IMAGE_BYTES = 128 * 1024;
    public static final int MAX_CAPTION_LENGTH = 120;
    public static final int MAX_BIO_LENGTH = 80;
    public static final int MAX_USERNAME_LENGTH = 16;
    public static final int MAX_PASSWORD_LENGTH = 64;
    public static final int MAX_COMMENT_LENGTH = 80;
    public static final int MAX_MESSAGE_LENGTH = 120;
    /**
     * 24 KiB: updateAvatar ignores a larger avatar, and loading replaces a larger stored avatar
     * with an empty array.
     */
    public static final int MAX_AVATAR_BYTES = 24 * 1024;
    /**
     * Most images in a post; create limits a story to one image instead.
     */
    public static final int MAX_POST_IMAGES = 3;
    /**
     * Limit on the sum of one post's images. Three 100 KiB images fail on the second, because the
     * running total of 204,800 bytes is above 196,608.
     */
    public static final int MAX_POST_TOTAL_IMAGE_BYTES = 192 * 1024;
    /**
     * 24 hours in milliseconds (86,400,000). A story is purged once the current time minus its
     * createdAt reaches this value.
     */
    public static final long STORY_LIFETIME_MILLIS = 24L * 60L * 60L * 1000L;

    private static final int MIN_USERNAME_LENGTH = 3;
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * PBKDF2 settings for hashPassword. Accounts store only the salt and the hash, not these
     * settings, so changing them makes every stored hash fail in login.
     */
    private static final int HASH_ITERATIONS = 65_536;
    private static final int HASH_BITS = 256;
    /**
     * Length of the salt made at registration; loading drops any account whose stored salt has a
     * different length.
     */
    private static final int SALT_BYTES = 16;
    /**
     * Global cap on posts plus stories in entries; create trims from the front of the list past
     * this count.
     */
    private static final int MAX_POSTS = 120;
    private static final int MAX_POSTS_PER_PLAYER = 20;
    private static final int MAX_STORIES_PER_PLAYER = 5;
    /**
     * Caps that getFeed applies after sorting newest first.
     */
    private static final int MAX_FEED_POSTS = 6;
    private static final int MAX_FEED_STORIES = 4;
    private static final int MAX_COMMENTS_PER_POST = 30;
    /**
     * Applied in addNotification only; func_76184_a does not apply it again when loading.
     */
    private static final int MAX_NOTIFICATIONS_PER_PLAYER = 40;
    /**
     * Runtime cap; reportUser drops the earliest reports past it.
     */
    private static final int MAX_REPORTS = 500;
    /**
     * One cap shared by all conversations: sendMessage drops the earliest messages past it, and
     * loading keeps the last this many.
     */
    private static final int MAX_MESSAGES = 1_000;
    /**
     * Most messages getMessages returns for one player, keeping the newest.
     */
    private static final int MAX_SYNC_MESSAGES = 100;

    /**
     * Posts and stories share this list, told apart by the story flag. New items are appended, so
     * the front holds the earliest added, which the trims in create rely on.
     */
    private final List<PhoneGramPost> entries = new ArrayList<>();
    /**
     * Searched by linear scans in getAccount and findAccountByUsername; usernames are stored
     * lowercased.
     */
    private final List<PhoneGramAccount> accounts = new ArrayList<>();
    private final List<PhoneGramNotification> notifications = new ArrayList<>();
    private final List<PhoneGramReport> reports = new ArrayList<>();
    private final List<PhoneGramMessage> messages = new ArrayList<>();
    /**
     * Sessions are held in memory only: func_189551_b does not write this set and func_76184_a
     * clears it.
     */
    private final Set<UUID> authenticatedPlayers = new HashSet<>();

    public PhoneGramServerData() {
        super(DATA_NAME);
    }

    /**
     * Passes the no-argument constructor and DATA_NAME to the lookup chain, which returns the
     * instance for this server.
     */
    public static PhoneGramServerData get(MinecraftServer server) {
        return server.func_241755_D_().func_217481_x().func_215752_a(PhoneGramServerData::new, DATA_NAME);
    }

    /**
     * Checks run in this order: one account per player, username shape, username free regardless
     * of case, then password length. The first failure returns its message and changes nothing.
     */
    public AuthResult register(UUID ownerId, String requestedUsername, String password) {
        if (getAccount(ownerId) != null) {
            return new AuthResult(false, "This player already has an account");
        }

        // Normalizes before validating, so "  Alice " becomes "alice" and is both checked and
        // stored in that form.
        String username = sanitizeUsername(requestedUsername);
        if (!isValidUsername(username)) {
            return new AuthResult(false, "Use 3-16 letters, numbers, . or _");
        }
        if (findAccountByUsername(username) != null) {
            return new AuthResult(false, "Username is already taken");
        }
        if (password == null || password.length() < MIN_PASSWORD_LENGTH || password.length() > MAX_PASSWORD_LENGTH) {
            return new AuthResult(false, "Password must be 6-64 characters");
        }

        // A fresh random 16-byte salt for each account makes equal passwords give different stored
        // hashes.
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        byte[] hash = hashPassword(password, salt);
        // hashPassword reports failure with an empty array rather than by throwing.
        if (hash.length == 0) {
            return new AuthResult(false, "Could not secure the password");
        }

        // A new account starts public, with an empty bio, no follows, requests or blocks, and an
        // empty avatar. The constructor copies the sets and arrays passed here.
        accounts.add(new PhoneGramAccount(
            ownerId,
            username,
            "",
            salt,
            hash,
            new HashSet<>(),
            new HashSet<>(),
            new HashSet<>(),
            false,
            new byte[0]
        ));
        // Registering also logs the player in, so create and the other mutators work without a
        // separate login.
        authenticatedPlayers.add(ownerId);
        func_76185_a();
        return new AuthResult(true, "Welcome to PhoneGram");
    }

    /**
     * Every rejection returns the same message, so the reply does not show whether the name, the
     * owning player or the password was wrong.
     */
    public AuthResult login(UUID ownerId, String requestedUsername, String password) {
        PhoneGramAccount account = findAccountByUsername(sanitizeUsername(requestedUsername));
        // An account can be used only by the player UUID that registered it, even with the right
        // password. Passwords over 64 characters are refused before any hashing.
        if (account == null || !account.ownerId.equals(ownerId) || password == null || password.length() > MAX_PASSWORD_LENGTH) {
            return new AuthResult(false, "Incorrect username or password");
        }

        // Rehashes with the stored salt. MessageDigest.isEqual compares the arrays in a time that
        // does not depend on where they first differ.
        byte[] candidate = hashPassword(password, account.passwordSalt);
        if (candidate.length == 0 || !MessageDigest.isEqual(candidate, account.passwordHash)) {
            return new AuthResult(false, "Incorrect username or password");
        }

        // Only the in-memory session changes here, and that set is not saved.
        authenticatedPlayers.add(ownerId);
        return new AuthResult(true, "Logged in");
    }

    public void logout(UUID ownerId) {
        authenticatedPlayers.remove(ownerId);
    }

    /**
     * Needs an account as well as a session entry, so a session left for a UUID with no account
     * does not count.
     */
    public boolean isAuthenticated(UUID ownerId) {
        return authenticatedPlayers.contains(ownerId) && getAccount(ownerId) != null;
    }

    public boolean hasAccount(UUID ownerId) {
        return getAccount(ownerId) != null;
    }

    /**
     * Linear scan that returns null when the player has no account; callers check for that.
     */
    public PhoneGramAccount getAccount(UUID ownerId) {
        for (PhoneGramAccount account : accounts) {
            if (account.ownerId.equals(ownerId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Wraps the image in a one-element list and delegates to the list version, which then rejects
     * a null image.
     */
    public void create(UUID authorId, String caption, byte[] image, boolean story, long createdAt) {
        create(authorId, caption, Collections.singletonList(image), story, createdAt);
    }

    /**
     * Every failed check returns silently with no change: no account or session, no images, or
     * more than 1 image for a story or 3 for a post.
     */
    public void create(UUID authorId, String caption, List<byte[]> images, boolean story, long createdAt) {
        PhoneGramAccount account = getAccount(authorId);
        if (account == null || !isAuthenticated(authorId) || images == null || images.isEmpty()
            || images.size() > (story ? 1 : MAX_POST_IMAGES)) {
            return;
        }
        // Each image is checked and cloned before anything changes. A bad image anywhere in the
        // list leaves entries untouched, and later edits to the caller's arrays never reach stored
        // posts.
        List<byte[]> safeImages = new ArrayList<>();
        int totalBytes = 0;
        for (byte[] image : images) {
            if (image == null || image.length == 0 || image.length > MAX_IMAGE_BYTES) {
                return;
            }
            totalBytes += image.length;
            // Running-total check: images of 100, 100 and 50 KiB fail at the second one, at 200
            // KiB, which is above the 192 KiB limit.
            if (totalBytes > MAX_POST_TOTAL_IMAGE_BYTES) {
                return;
            }
            safeImages.add(image.clone());
        }

        // Expired stories go first, so they do not count toward the author's limit below.
        purgeExpiredStories(createdAt);
        int limit = story ? MAX_STORIES_PER_PLAYER : MAX_POSTS_PER_PLAYER;
        // Removes the author's oldest items of the same kind until there is room: an author with
        // 20 posts loses the earliest-created one before the new post is added. removeOldest
        // always finds an item while the count is positive, so the loop ends.
        while (countEntries(authorId, story) >= limit) {
            removeOldest(authorId, story);
        }
        // The author name is copied from the account when the post is created.
        entries.add(new PhoneGramPost(
            UUID.randomUUID(),
            authorId,
            account.username,
            sanitize(caption, MAX_CAPTION_LENGTH),
            safeImages,
            createdAt,
            story,
            new HashSet<>(),
            new ArrayList<>()
        ));

        // After the per-author trim, this global cap removes items from the front of the list,
        // from any author, posts and stories alike.
        while (entries.size() > MAX_POSTS) {
            entries.remove(0);
        }
        func_76185_a();
    }

    /**
     * Returns true when a matching non-story post is found, whether the call liked or unliked it.
     * Returns false when the player is not logged in or no such post exists.
     */
    public boolean toggleLike(UUID playerId, UUID postId) {
        if (!isAuthenticated(playerId)) {
            return false;
        }
        for (PhoneGramPost entry : entries) {
            if (entry.story || !entry.postId.equals(postId)) {
                continue;
            }
            // Set.remove returns false when the player had not liked the post, so the like is
            // added here. Liking one's own post sends no notification.
            if (!entry.likes.remove(playerId)) {
                entry.likes.add(playerId);
                PhoneGramAccount actor = getAccount(playerId);
                if (actor != null && !entry.authorId.equals(playerId)) {
                    addNotification(entry.authorId, actor.username + " liked your post", System.currentTimeMillis());
                }
            }
            func_76185_a();
            return true;
        }
        return false;
    }

    /**
     * Removes only a post or story whose author is the caller, and returns whether anything was
     * removed.
     */
    public boolean deleteOwnEntry(UUID ownerId, UUID postId) {
        if (!isAuthenticated(ownerId)) {
            return false;
        }
        boolean changed = entries.removeIf(entry -> entry.postId.equals(postId) && entry.authorId.equals(ownerId));
        if (changed) {
            func_76185_a();
        }
        return changed;
    }

    /**
     * Stores the bio cut to 80 characters, with line breaks turned into spaces; null gives an
     * empty bio.
     */
    public void updateBio(UUID ownerId, String bio) {
        if (!isAuthenticated(ownerId)) {
            return;
        }
        PhoneGramAccount account = getAccount(ownerId);
        if (account == null) {
            return;
        }
        account.bio = sanitize(bio, MAX_BIO_LENGTH);
        func_76185_a();
    }

    /**
     * Cycles the follow state. Following becomes unfollowed. For a private target, no request
     * becomes a pending request and a pending request is withdrawn. For a public target, not
     * following becomes following. Following oneself, a missing account or a block either way
     * returns false.
     */
    public boolean toggleFollow(UUID viewerId, UUID targetId) {
        if (!isAuthenticated(viewerId)) {
            return false;
        }
        if (viewerId.equals(targetId)) {
            return false;
        }
        PhoneGramAccount viewer = getAccount(viewerId);
        PhoneGramAccount target = getAccount(targetId);
        if (viewer == null || target == null || isBlockedEitherWay(viewerId, targetId)) {
            return false;
        }
        if (viewer.following.remove(targetId)) {
            // Unfollowing also clears any leftover request, so the pair goes back to no relation
            // at all.
            target.pendingFollowers.remove(viewerId);
            func_76185_a();
            return true;
        }
        if (target.privateAccount) {
            // A second tap withdraws the pending request; only a new request notifies the target.
            if (!target.pendingFollowers.remove(viewerId)) {
                target.pendingFollowers.add(viewerId);
                addNotification(targetId, viewer.username + " requested to follow you", System.currentTimeMillis());
            }
        } else {
            viewer.following.add(targetId);
            addNotification(targetId, viewer.username + " followed you", System.currentTimeMillis());
        }
        func_76185_a();
        return true;
    }

    /**
     * The request is removed whether it is accepted or declined. Returns false only when the owner
     * is not logged in, an account is missing or there was no request. If the two are blocked
     * either way, accepting just removes the request.
     */
    public boolean acceptFollowRequest(UUID ownerId, UUID requesterId, boolean accept) {
        if (!isAuthenticated(ownerId)) {
            return false;
        }
        PhoneGramAccount owner = getAccount(ownerId);
        PhoneGramAccount requester = getAccount(requesterId);
        if (owner == null || requester == null || !owner.pendingFollowers.remove(requesterId)) {
            return false;
        }
        if (accept && !isBlockedEitherWay(ownerId, requesterId)) {
            requester.following.add(ownerId);
            addNotification(requesterId, owner.username + " accepted your follow request", System.currentTimeMillis());
        }
        func_76185_a();
        return true;
    }

    /**
     * Turning private keeps existing followers; it affects only new follow attempts and what
     * canView allows.
     */
    public void togglePrivate(UUID ownerId) {
        if (!isAuthenticated(ownerId)) {
            return;
        }
        PhoneGramAccount account = getAccount(ownerId);
        if (account == null) {
            return;
        }
        account.privateAccount = !account.privateAccount;
        func_76185_a();
    }

    /**
     * A null or oversized avatar is ignored, and an empty array is accepted and clears the avatar.
     * The bytes are cloned, so the caller's array cannot change the stored avatar.
     */
    public void updateAvatar(UUID ownerId, byte[] avatar) {
        if (!isAuthenticated(ownerId) || avatar == null || avatar.length > MAX_AVATAR_BYTES) {
            return;
        }
        PhoneGramAccount account = getAccount(ownerId);
        if (account == null) {
            return;
        }
        account.avatar = avatar.clone();
        func_76185_a();
    }

    /**
     * isAuthenticated needs an account, so owner below is never null once this check passes.
     */
    public boolean toggleBlock(UUID ownerId, UUID targetId) {
        if (!isAuthenticated(ownerId) || ownerId.equals(targetId) || getAccount(targetId) == null) {
            return false;
        }
        PhoneGramAccount owner = getAccount(ownerId);
        PhoneGramAccount target = getAccount(targetId);
        // Unblocking only removes the entry. Blocking also removes follows and pending requests in
        // both directions, so no link is left between the two.
        if (!owner.blocked.remove(targetId)) {
            owner.blocked.add(targetId);
            owner.following.remove(targetId);
            target.following.remove(ownerId);
            owner.pendingFollowers.remove(targetId);
            target.pendingFollowers.remove(ownerId);
        }
        func_76185_a();
        return true;
    }

    /**
     * Silently ignores reports of oneself, of unknown players and repeats; each reporter-target
     * pair is stored at most once while it stays in the list.
     */
    public void reportUser(UUID reporterId, UUID targetId, long createdAt) {
        if (!isAuthenticated(reporterId) || reporterId.equals(targetId) || getAccount(targetId) == null) {
            return;
        }
        for (PhoneGramReport report : reports) {
            if (report.reporterId.equals(reporterId) && report.targetId.equals(targetId)) {
                return;
            }
        }
        reports.add(new PhoneGramReport(reporterId, targetId, createdAt));
        while (reports.size() > MAX_REPORTS) {
            reports.remove(0);
        }
        func_76185_a();
    }

    /**
     * Comments go only on non-story posts the commenter may view, and text that is empty after
     * trimming is refused. Returns true once the comment is added.
     */
    public boolean addComment(UUID authorId, UUID postId, String text, long createdAt) {
        if (!isAuthenticated(authorId)) {
            return false;
        }
        PhoneGramAccount author = getAccount(authorId);
        String comment = sanitize(text, MAX_COMMENT_LENGTH);
        if (author == null || comment.isEmpty()) {
            return false;
        }
        for (PhoneGramPost entry : entries) {
            if (entry.story || !entry.postId.equals(postId) || !canView(authorId, entry.authorId)) {
                continue;
            }
            entry.comments.add(new PhoneGramComment(UUID.randomUUID(), authorId, author.username, comment, createdAt));
            // Keeps the newest 30 comments by dropping from the front.
            while (entry.comments.size() > MAX_COMMENTS_PER_POST) {
                entry.comments.remove(0);
            }
            if (!entry.authorId.equals(authorId)) {
                addNotification(entry.authorId, author.username + " commented on your post", createdAt);
            }
            func_76185_a();
            return true;
        }
        return false;
    }

    /**
     * Returns a new list of the owner's notifications, newest first; this makes no login check.
     */
    public List<PhoneGramNotification> getNotifications(UUID ownerId) {
        List<PhoneGramNotification> result = new ArrayList<>();
        for (PhoneGramNotification notification : notifications) {
            if (notification.ownerId.equals(ownerId)) {
                result.add(notification);
            }
        }
        result.sort(Comparator.comparingLong((PhoneGramNotification notification) -> notification.createdAt).reversed());
        return result;
    }

    /**
     * Calls func_76185_a only when at least one notification changed, so calling it again on a
     * read inbox does nothing.
     */
    public void markNotificationsRead(UUID ownerId) {
        boolean changed = false;
        for (PhoneGramNotification notification : notifications) {
            if (notification.ownerId.equals(ownerId) && !notification.read) {
                notification.read = true;
                changed = true;
            }
        }
        if (changed) {
            func_76185_a();
        }
    }

    public int getUnreadNotificationCount(UUID ownerId) {
        int count = 0;
        for (PhoneGramNotification notification : notifications) {
            if (notification.ownerId.equals(ownerId) && !notification.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * Turns the requesters' UUIDs into accounts, skips any without an account and sorts by
     * username; an unknown owner gets an empty list.
     */
    public List<PhoneGramAccount> getPendingFollowers(UUID ownerId) {
        List<PhoneGramAccount> result = new ArrayList<>();
        PhoneGramAccount owner = getAccount(ownerId);
        if (owner == null) {
            return result;
        }
        for (UUID requesterId : owner.pendingFollowers) {
            PhoneGramAccount requester = getAccount(requesterId);
            if (requester != null) {
                result.add(requester);
            }
        }
        result.sort(Comparator.comparing(account -> account.username));
        return result;
    }

    public boolean isFollowing(UUID viewerId, UUID targetId) {
        PhoneGramAccount viewer = getAccount(viewerId);
        return viewer != null && viewer.following.contains(targetId);
    }

    /**
     * Requests are stored on the target, so this looks in the target's set and not in the
     * viewer's.
     */
    public boolean hasPendingFollow(UUID viewerId, UUID targetId) {
        PhoneGramAccount target = getAccount(targetId);
        return target != null && target.pendingFollowers.contains(viewerId);
    }

    public boolean isPrivate(UUID ownerId) {
        PhoneGramAccount account = getAccount(ownerId);
        return account != null && account.privateAccount;
    }

    public boolean isBlocked(UUID ownerId, UUID targetId) {
        PhoneGramAccount account = getAccount(ownerId);
        return account != null && account.blocked.contains(targetId);
    }

    /**
     * Public form of isBlockedEitherWay: true if either player has blocked the other.
     */
    public boolean areUsersBlocked(UUID firstId, UUID secondId) {
        return isBlockedEitherWay(firstId, secondId);
    }

    /**
     * Follower counts are not stored; this scans the following set of every account.
     */
    public int getFollowerCount(UUID ownerId) {
        int count = 0;
        for (PhoneGramAccount account : accounts) {
            if (account.following.contains(ownerId)) {
                count++;
            }
        }
        return count;
    }

    public int getFollowingCount(UUID ownerId) {
        PhoneGramAccount account = getAccount(ownerId);
        return account == null ? 0 : account.following.size();
    }

    /**
     * Purges expired stories with the given timestamp before building the list, so this read can
     * change saved state.
     */
    public List<PhoneGramPost> getFeed(UUID viewerId, boolean stories, long timestamp) {
        purgeExpiredStories(timestamp);
        List<PhoneGramPost> result = new ArrayList<>();
        for (PhoneGramPost entry : entries) {
            // Keeps the requested kind, and only authors that canView lets the viewer see.
            if (entry.story == stories && canView(viewerId, entry.authorId)) {
                result.add(entry);
            }
        }
        result.sort(Comparator.comparingLong((PhoneGramPost entry) -> entry.createdAt).reversed());
        // For stories, keeps only each author's newest one. The list is already newest first, so
        // Set.add fails for every later story by an author already seen. Example: stories by A at
        // 5, B at 4 and A at 3 leave A at 5 and B at 4.
        if (stories) {
            Set<UUID> authors = new HashSet<>();
            result.removeIf(entry -> !authors.add(entry.authorId));
        }
        int maximum = stories ? MAX_FEED_STORIES : MAX_FEED_POSTS;
        // Returns a copy of the first entries rather than a view of the full list.
        if (result.size() > maximum) {
            return new ArrayList<>(result.subList(0, maximum));
        }
        return result;
    }

    /**
     * Returns up to 12 accounts whose username contains the query, leaving out the viewer and
     * anyone blocked in either direction.
     */
    public List<PhoneGramAccount> searchAccounts(UUID viewerId, String query) {
        if (!isAuthenticated(viewerId)) {
            return new ArrayList<>();
        }
        // The query is normalized like usernames (trimmed, cut to 16 characters, lowercased), so
        // it matches the stored lowercase names regardless of case.
        String normalizedQuery = sanitizeUsername(query);
        if (normalizedQuery.isEmpty()) {
            return new ArrayList<>();
        }
        List<PhoneGramAccount> result = new ArrayList<>();
        for (PhoneGramAccount account : accounts) {
            if (account.ownerId.equals(viewerId) || isBlockedEitherWay(viewerId, account.ownerId)) {
                continue;
            }
            if (account.username.contains(normalizedQuery)) {
                result.add(account);
            }
        }
        // Prefix matches come first because false sorts before true, then names sort
        // alphabetically: for "al", "alex" comes before "kal", and "alex" before "alice".
        result.sort(Comparator
            .comparing((PhoneGramAccount account) -> !account.username.startsWith(normalizedQuery))
            .thenComparing(account -> account.username));
        if (result.size() > 12) {
            return new ArrayList<>(result.subList(0, 12));
        }
        return result;
    }

    /**
     * Counts only posts, not stories.
     */
    public int getPostCount(UUID ownerId) {
        return countEntries(ownerId, false);
    }

    /**
     * Refuses messages to oneself, between blocked players, from a logged-out sender, to a player
     * without an account, and with text that is empty after trimming. Both usernames are copied
     * into the message when it is sent.
     */
    public boolean sendMessage(UUID senderId, UUID recipientId, String text, long createdAt) {
        if (!isAuthenticated(senderId) || senderId.equals(recipientId) || isBlockedEitherWay(senderId, recipientId)) {
            return false;
        }
        PhoneGramAccount sender = getAccount(senderId);
        PhoneGramAccount recipient = getAccount(recipientId);
        String message = sanitize(text, MAX_MESSAGE_LENGTH);
        if (sender == null || recipient == null || message.isEmpty()) {
            return false;
        }
        messages.add(new PhoneGramMessage(
            UUID.randomUUID(),
            senderId,
            recipientId,
            sender.username,
            recipient.username,
            message,
            createdAt,
            false
        ));
        while (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
        }
        func_76185_a();
        return true;
    }

    /**
     * Returns the player's sent and received messages, oldest first, limited to the latest 100:
     * with 130 matches it returns positions 30 to 129.
     */
    public List<PhoneGramMessage> getMessages(UUID ownerId) {
        List<PhoneGramMessage> result = new ArrayList<>();
        for (PhoneGramMessage message : messages) {
            if (message.senderId.equals(ownerId) || message.recipientId.equals(ownerId)) {
                result.add(message);
            }
        }
        result.sort(Comparator.comparingLong(message -> message.createdAt));
        if (result.size() > MAX_SYNC_MESSAGES) {
            return new ArrayList<>(result.subList(result.size() - MAX_SYNC_MESSAGES, result.size()));
        }
        return result;
    }

    /**
     * Marks only messages from otherId to ownerId, so each conversation is marked read on its own.
     */
    public void markMessagesRead(UUID ownerId, UUID otherId) {
        boolean changed = false;
        for (PhoneGramMessage message : messages) {
            if (message.recipientId.equals(ownerId) && message.senderId.equals(otherId) && !message.read) {
                message.read = true;
                changed = true;
            }
        }
        if (changed) {
            func_76185_a();
        }
    }

    /**
     * Counts unread incoming messages from all senders.
     */
    public int getUnreadMessageCount(UUID ownerId) {
        int count = 0;
        for (PhoneGramMessage message : messages) {
            if (message.recipientId.equals(ownerId) && !message.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * Authors always see their own items. Otherwise a block in either direction or a missing
     * author account hides an item, and a private author's items show only to followers.
     */
    private boolean canView(UUID viewerId, UUID authorId) {
        if (viewerId.equals(authorId)) {
            return true;
        }
        if (isBlockedEitherWay(viewerId, authorId)) {
            return false;
        }
        PhoneGramAccount author = getAccount(authorId);
        return author != null && (!author.privateAccount || isFollowing(viewerId, authorId));
    }

    private boolean isBlockedEitherWay(UUID firstId, UUID secondId) {
        return isBlocked(firstId, secondId) || isBlocked(secondId, firstId);
    }

    /**
     * Only adds to the list; the callers call func_76185_a afterwards. Nothing is added for a
     * player without an account, and the text is cut to 96 characters.
     */
    private void addNotification(UUID ownerId, String text, long createdAt) {
        PhoneGramAccount owner = getAccount(ownerId);
        if (owner == null) {
            return;
        }
        notifications.add(new PhoneGramNotification(UUID.randomUUID(), ownerId, sanitize(text, 96), createdAt, false));
        int count = 0;
        // Walks from the newest end and counts this owner's notifications, removing every one past
        // the 40th, which leaves the newest 40. Counting down means a removal never shifts the
        // entries still to be visited. Example: with 41 for the owner, only the earliest is
        // removed.
        for (int index = notifications.size() - 1; index >= 0; index--) {
            PhoneGramNotification notification = notifications.get(index);
            if (!notification.ownerId.equals(ownerId)) {
                continue;
            }
            count++;
            if (count > MAX_NOTIFICATIONS_PER_PLAYER) {
                notifications.remove(index);
            }
        }
    }

    /**
     * Matches regardless of case, which keeps usernames unique whatever their case.
     */
    private PhoneGramAccount findAccountByUsername(String username) {
        for (PhoneGramAccount account : accounts) {
            if (account.username.equalsIgnoreCase(username)) {
                return account;
            }
        }
        return null;
    }

    private int countEntries(UUID ownerId, boolean story) {
        int count = 0;
        for (PhoneGramPost entry : entries) {
            if (entry.authorId.equals(ownerId) && entry.story == story) {
                count++;
            }
        }
        return count;
    }

    /**
     * Picks the smallest createdAt; on a tie the earlier one in the list stays oldest, because the
     * comparison is strict.
     */
    private void removeOldest(UUID ownerId, boolean story) {
        PhoneGramPost oldest = null;
        for (PhoneGramPost entry : entries) {
            if (entry.authorId.equals(ownerId) && entry.story == story
                && (oldest == null || entry.createdAt < oldest.createdAt)) {
                oldest = entry;
            }
        }
        if (oldest != null) {
            entries.remove(oldest);
        }
    }

    private void purgeExpiredStories(long timestamp) {
        // A story expires at exactly 24 hours: one created at 0 is removed at a timestamp of
        // 86,400,000.
        if (entries.removeIf(entry -> entry.story && timestamp - entry.createdAt >= STORY_LIFETIME_MILLIS)) {
            func_76185_a();
        }
    }

    /**
     * Line breaks become spaces, then the text is trimmed, then cut to length: "  hi\nthere  "
     * becomes "hi there". Null gives an empty string.
     */
    private static String sanitize(String value, int maximumLength) {
        if (value == null) {
            return "";
        }
        String clean = value.replace('\n', ' ').replace('\r', ' ').trim();
        return clean.length() > maximumLength ? clean.substring(0, maximumLength) : clean;
    }

    private static String sanitizeUsername(String username) {
        return sanitize(username, MAX_USERNAME_LENGTH).toLowerCase(Locale.ROOT);
    }

    /**
     * Character.isLetterOrDigit also accepts non-ASCII letters and digits, so the check is wider
     * than ASCII.
     */
    private static boolean isValidUsername(String username) {
        if (username.length() < MIN_USERNAME_LENGTH || username.length() > MAX_USERNAME_LENGTH) {
            return false;
        }
        for (int index = 0; index < username.length(); index++) {
            char character = username.charAt(index);
            if (!Character.isLetterOrDigit(character) && character != '.' && character != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Derives a 256-bit (32-byte) PBKDF2-HMAC-SHA256 key. If the algorithm is missing or
     * derivation fails it returns an empty array, which callers treat as failure. clearPassword in
     * finally wipes the spec's copy of the password on both paths.
     */
    private static byte[] hashPassword(String password, byte[] salt) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, HASH_BITS);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException exception) {
            return new byte[0];
        } finally {
            spec.clearPassword();
        }
    }

    /**
     * Replaces all in-memory state from the tag. Every list and the session set are cleared first,
     * then each section is read with its limits applied again, and malformed items are skipped
     * instead of failing the load.
     */
    @Override
    public void func_76184_a(CompoundNBT tag) {
        entries.clear();
        accounts.clear();
        notifications.clear();
        reports.clear();
        messages.clear();
        authenticatedPlayers.clear();

        ListNBT postList = tag.func_150295_c("entries", 10);
        for (int index = 0; index < postList.size(); index++) {
            CompoundNBT entryTag = postList.func_150305_b(index);
            // A post is skipped entirely unless both ID checks pass.
            if (!entryTag.func_186855_b("post_id") || !entryTag.func_186855_b("author_id")) {
                continue;
            }
            List<byte[]> images = new ArrayList<>();
            ListNBT imageList = entryTag.func_150295_c("images", 10);
            int totalBytes = 0;
            // Reads at most three images and skips empty or oversized ones. It stops once the
            // running total passes 192 KiB, keeping the images read before that.
            for (int imageIndex = 0; imageIndex < Math.min(imageList.size(), MAX_POST_IMAGES); imageIndex++) {
                byte[] image = imageList.func_150305_b(imageIndex).func_74770_j("data");
                if (image.length == 0 || image.length > MAX_IMAGE_BYTES) {
                    continue;
                }
                totalBytes += image.length;
                if (totalBytes > MAX_POST_TOTAL_IMAGE_BYTES) {
                    break;
                }
                images.add(image);
            }
            // When the list gives no usable image, falls back to the single "image" field. A post
            // with neither is dropped, since a post needs at least one image.
            if (images.isEmpty()) {
                byte[] image = entryTag.func_74770_j("image");
                if (image.length == 0 || image.length > MAX_IMAGE_BYTES) {
                    continue;
                }
                images.add(image);
            }
            Set<UUID> likes = new HashSet<>();
            ListNBT likeList = entryTag.func_150295_c("likes", 10);
            for (int likeIndex = 0; likeIndex < likeList.size(); likeIndex++) {
                CompoundNBT likeTag = likeList.func_150305_b(likeIndex);
                if (likeTag.func_186855_b("player")) {
                    likes.add(likeTag.func_186857_a("player"));
                }
            }
            List<PhoneGramComment> comments = new ArrayList<>();
            ListNBT commentList = entryTag.func_150295_c("comments", 10);
            // Reads only the last 30 stored comments: with 45 stored, reading starts at position
            // 15.
            int firstComment = Math.max(0, commentList.size() - MAX_COMMENTS_PER_POST);
            for (int commentIndex = firstComment; commentIndex < commentList.size(); commentIndex++) {
                CompoundNBT commentTag = commentList.func_150305_b(commentIndex);
                if (!commentTag.func_186855_b("comment_id") || !commentTag.func_186855_b("author_id")) {
                    continue;
                }
                // Comments with empty text after trimming are dropped.
                String text = sanitize(commentTag.func_74779_i("text"), MAX_COMMENT_LENGTH);
                if (!text.isEmpty()) {
                    comments.add(new PhoneGramComment(
                        commentTag.func_186857_a("comment_id"),
                        commentTag.func_186857_a("author_id"),
                        sanitize(commentTag.func_74779_i("author_name"), MAX_USERNAME_LENGTH),
                        text,
                        commentTag.func_74763_f("created_at")
                    ));
                }
            }

            entries.add(new PhoneGramPost(
                entryTag.func_186857_a("post_id"),
                entryTag.func_186857_a("author_id"),
                sanitize(entryTag.func_74779_i("author_name"), MAX_USERNAME_LENGTH),
                sanitize(entryTag.func_74779_i("caption"), MAX_CAPTION_LENGTH),
                images,
                entryTag.func_74763_f("created_at"),
                entryTag.func_74767_n("story"),
                likes,
                comments
            ));
        }

        ListNBT accountList = tag.func_150295_c("accounts", 10);
        for (int index = 0; index < accountList.size(); index++) {
            CompoundNBT accountTag = accountList.func_150305_b(index);
            if (!accountTag.func_186855_b("owner_id")) {
                continue;
            }
            // Usernames are normalized and checked again. An account is dropped for a bad name, a
            // salt that is not 16 bytes, an empty hash, or a name already used by an earlier
            // account, so the first of any duplicates wins.
            String username = sanitizeUsername(accountTag.func_74779_i("username"));
            byte[] salt = accountTag.func_74770_j("password_salt");
            byte[] hash = accountTag.func_74770_j("password_hash");
            if (!isValidUsername(username) || salt.length != SALT_BYTES || hash.length == 0 || findAccountByUsername(username) != null) {
                continue;
            }
            Set<UUID> following = new HashSet<>();
            ListNBT followingList = accountTag.func_150295_c("following", 10);
            for (int followingIndex = 0; followingIndex < followingList.size(); followingIndex++) {
                CompoundNBT followingTag = followingList.func_150305_b(followingIndex);
                if (followingTag.func_186855_b("player")) {
                    following.add(followingTag.func_186857_a("player"));
                }
            }
            Set<UUID> pendingFollowers = readUuidSet(accountTag, "pending_followers");
            Set<UUID> blocked = readUuidSet(accountTag, "blocked");
            UUID ownerId = accountTag.func_186857_a("owner_id");
            // Removes self-references, so no one follows, requests or blocks themselves.
            following.remove(ownerId);
            pendingFollowers.remove(ownerId);
            blocked.remove(ownerId);
            byte[] avatar = accountTag.func_74770_j("avatar");
            // An oversized stored avatar is cleared instead of the account being dropped.
            if (avatar.length > MAX_AVATAR_BYTES) {
                avatar = new byte[0];
            }
            accounts.add(new PhoneGramAccount(
                ownerId,
                username,
                sanitize(accountTag.func_74779_i("bio"), MAX_BIO_LENGTH),
                salt,
                hash,
                following,
                pendingFollowers,
                blocked,
                accountTag.func_74767_n("private"),
                avatar
            ));
        }
        // Second pass, once all accounts are known: removes follow, request and block entries that
        // point to players with no loaded account. Inside the loop above, accounts read later
        // would not be known yet.
        Set<UUID> accountIds = new HashSet<>();
        for (PhoneGramAccount account : accounts) {
            accountIds.add(account.ownerId);
        }
        for (PhoneGramAccount account : accounts) {
            account.following.removeIf(id -> !accountIds.contains(id));
            account.pendingFollowers.removeIf(id -> !accountIds.contains(id));
            account.blocked.removeIf(id -> !accountIds.contains(id));
        }

        ListNBT notificationList = tag.func_150295_c("notifications", 10);
        for (int index = 0; index < notificationList.size(); index++) {
            CompoundNBT notificationTag = notificationList.func_150305_b(index);
            // Notifications failing either ID check are skipped, and their text is cut to 96
            // characters again.
            if (!notificationTag.func_186855_b("id") || !notificationTag.func_186855_b("owner_id")) {
                continue;
            }
            notifications.add(new PhoneGramNotification(
                notificationTag.func_186857_a("id"),
                notificationTag.func_186857_a("owner_id"),
                sanitize(notificationTag.func_74779_i("text"), 96),
                notificationTag.func_74763_f("created_at"),
                notificationTag.func_74767_n("read")
            ));
        }

        ListNBT reportList = tag.func_150295_c("reports", 10);
        // Reads at most the first 500 reports, in stored order.
        for (int index = 0; index < Math.min(reportList.size(), MAX_REPORTS); index++) {
            CompoundNBT reportTag = reportList.func_150305_b(index);
            if (reportTag.func_186855_b("reporter_id") && reportTag.func_186855_b("target_id")) {
                reports.add(new PhoneGramReport(
                    reportTag.func_186857_a("reporter_id"),
                    reportTag.func_186857_a("target_id"),
                    reportTag.func_74763_f("created_at")
                ));
            }
        }

        ListNBT messageList = tag.func_150295_c("messages", 10);
        // Keeps only the last 1,000 stored messages, and skips messages with empty text.
        int firstMessage = Math.max(0, messageList.size() - MAX_MESSAGES);
        for (int index = firstMessage; index < messageList.size(); index++) {
            CompoundNBT messageTag = messageList.func_150305_b(index);
            if (!messageTag.func_186855_b("id") || !messageTag.func_186855_b("sender_id") || !messageTag.func_186855_b("recipient_id")) {
                continue;
            }
            String text = sanitize(messageTag.func_74779_i("text"), MAX_MESSAGE_LENGTH);
            if (text.isEmpty()) {
                continue;
            }
            messages.add(new PhoneGramMessage(
                messageTag.func_186857_a("id"),
                messageTag.func_186857_a("sender_id"),
                messageTag.func_186857_a("recipient_id"),
                sanitize(messageTag.func_74779_i("sender_name"), MAX_USERNAME_LENGTH),
                sanitize(messageTag.func_74779_i("recipient_name"), MAX_USERNAME_LENGTH),
                text,
                messageTag.func_74763_f("created_at"),
                messageTag.func_74767_n("read")
            ));
        }
        // Drops stories that expired while the data was not loaded, using the current clock.
        purgeExpiredStories(System.currentTimeMillis());
    }

    /**
     * Writes every list under the keys func_76184_a reads; the session set is not written.
     */
    @Override
    public CompoundNBT func_189551_b(CompoundNBT tag) {
        ListNBT postList = new ListNBT();
        for (PhoneGramPost entry : entries) {
            CompoundNBT entryTag = new CompoundNBT();
            entryTag.func_186854_a("post_id", entry.postId);
            entryTag.func_186854_a("author_id", entry.authorId);
            entryTag.func_74778_a("author_name", entry.authorName);
            entryTag.func_74778_a("caption", entry.caption);
            // The first image is also written under "image", the single-image field that the
            // reader falls back to when the images list gives nothing.
            entryTag.func_74773_a("image", entry.image);

            ListNBT imageList = new ListNBT();
            for (byte[] image : entry.images) {
                CompoundNBT imageTag = new CompoundNBT();
                imageTag.func_74773_a("data", image);
                imageList.add(imageTag);
            }
            entryTag.func_218657_a("images", imageList);
            entryTag.func_74772_a("created_at", entry.createdAt);
            entryTag.func_74757_a("story", entry.story);

            ListNBT likeList = new ListNBT();
            for (UUID playerId : entry.likes) {
                CompoundNBT likeTag = new CompoundNBT();
                likeTag.func_186854_a("player", playerId);
                likeList.add(likeTag);
            }
            entryTag.func_218657_a("likes", likeList);

            ListNBT commentList = new ListNBT();
            for (PhoneGramComment comment : entry.comments) {
                CompoundNBT commentTag = new CompoundNBT();
                commentTag.func_186854_a("comment_id", comment.commentId);
                commentTag.func_186854_a("author_id", comment.authorId);
                commentTag.func_74778_a("author_name", comment.authorName);
                commentTag.func_74778_a("text", comment.text);
                commentTag.func_74772_a("created_at", comment.createdAt);
                commentList.add(commentTag);
            }
            entryTag.func_218657_a("comments", commentList);
            postList.add(entryTag);
        }
        tag.func_218657_a("entries", postList);

        ListNBT accountList = new ListNBT();
        for (PhoneGramAccount account : accounts) {
            CompoundNBT accountTag = new CompoundNBT();
            accountTag.func_186854_a("owner_id", account.ownerId);
            accountTag.func_74778_a("username", account.username);
            accountTag.func_74778_a("bio", account.bio);
            accountTag.func_74773_a("password_salt", account.passwordSalt);
            accountTag.func_74773_a("password_hash", account.passwordHash);
            // Written in the same "player" list shape as writeUuidSet, which the reader expects
            // for all three sets.
            ListNBT followingList = new ListNBT();
            for (UUID playerId : account.following) {
                CompoundNBT followingTag = new CompoundNBT();
                followingTag.func_186854_a("player", playerId);
                followingList.add(followingTag);
            }
            accountTag.func_218657_a("following", followingList);
            writeUuidSet(accountTag, "pending_followers", account.pendingFollowers);
            writeUuidSet(accountTag, "blocked", account.blocked);
            accountTag.func_74757_a("private", account.privateAccount);
            accountTag.func_74773_a("avatar", account.avatar);
            accountList.add(accountTag);
        }
        tag.func_218657_a("accounts", accountList);

        ListNBT notificationList = new ListNBT();
        for (PhoneGramNotification notification : notifications) {
            CompoundNBT notificationTag = new CompoundNBT();
            notificationTag.func_186854_a("id", notification.notificationId);
            notificationTag.func_186854_a("owner_id", notification.ownerId);
            notificationTag.func_74778_a("text", notification.text);
            notificationTag.func_74772_a("created_at", notification.createdAt);
            notificationTag.func_74757_a("read", notification.read);
            notificationList.add(notificationTag);
        }
        tag.func_218657_a("notifications", notificationList);

        ListNBT reportList = new ListNBT();
        for (PhoneGramReport report : reports) {
            CompoundNBT reportTag = new CompoundNBT();
            reportTag.func_186854_a("reporter_id", report.reporterId);
            reportTag.func_186854_a("target_id", report.targetId);
            reportTag.func_74772_a("created_at", report.createdAt);
            reportList.add(reportTag);
        }
        tag.func_218657_a("reports", reportList);

        ListNBT messageList = new ListNBT();
        for (PhoneGramMessage message : messages) {
            CompoundNBT messageTag = new CompoundNBT();
            messageTag.func_186854_a("id", message.messageId);
            messageTag.func_186854_a("sender_id", message.senderId);
            messageTag.func_186854_a("recipient_id", message.recipientId);
            messageTag.func_74778_a("sender_name", message.senderName);
            messageTag.func_74778_a("recipient_name", message.recipientName);
            messageTag.func_74778_a("text", message.text);
            messageTag.func_74772_a("created_at", message.createdAt);
            messageTag.func_74757_a("read", message.read);
            messageList.add(messageTag);
        }
        tag.func_218657_a("messages", messageList);
        return tag;
    }

    /**
     * Reads a list of compounds, each holding one UUID under "player"; entries that fail the check
     * are skipped.
     */
    private static Set<UUID> readUuidSet(CompoundNBT parent, String name) {
        Set<UUID> result = new HashSet<>();
        ListNBT list = parent.func_150295_c(name, 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundNBT tag = list.func_150305_b(index);
            if (tag.func_186855_b("player")) {
                result.add(tag.func_186857_a("player"));
            }
        }
        return result;
    }

    /**
     * Reverse of readUuidSet: writes one compound per UUID, under the "player" key.
     */
    private static void writeUuidSet(CompoundNBT parent, String name, Set<UUID> values) {
        ListNBT list = new ListNBT();
        for (UUID id : values) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_186854_a("player", id);
            list.add(tag);
        }
        parent.func_218657_a(name, list);
    }

    /**
     * Result of register or login: a success flag plus a message meant for the player.
     */
    public static final class AuthResult {
        public final boolean success;
        public final String message;

        private AuthResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * following holds whom this player follows, pendingFollowers holds requests made to this
     * player, and blocked holds players this one has blocked. The constructor copies the salt,
     * hash, avatar and all three sets, so none of them is shared with the caller.
     */
    public static final class PhoneGramAccount {
        public final UUID ownerId;
        public final String username;
        /**
         * bio, privateAccount and avatar are changed in place by updateBio, togglePrivate and
         * updateAvatar.
         */
        public String bio;
        private final byte[] passwordSalt;
        private final byte[] passwordHash;
        private final Set<UUID> following;
        private final Set<UUID> pendingFollowers;
        private final Set<UUID> blocked;
        public boolean privateAccount;
        public byte[] avatar;

        private PhoneGramAccount(UUID ownerId, String username, String bio, byte[] salt, byte[] hash,
            Set<UUID> following, Set<UUID> pendingFollowers, Set<UUID> blocked, boolean privateAccount, byte[] avatar) {
            this.ownerId = ownerId;
            this.username = username;
            this.bio = bio;
            this.passwordSalt = salt.clone();
            this.passwordHash = hash.clone();
            this.following = new HashSet<>(following);
            this.pendingFollowers = new HashSet<>(pendingFollowers);
            this.blocked = new HashSet<>(blocked);
            this.privateAccount = privateAccount;
            this.avatar = avatar.clone();
        }
    }

    /**
     * image is always the same array as images.get(0). The images are cloned on construction, but
     * likes and comments are kept as the collections passed in, and toggleLike and addComment
     * change them in place.
     */
    public static final class PhoneGramPost {
        public final UUID postId;
        public final UUID authorId;
        public final String authorName;
        public final String caption;
        public final byte[] image;
        public final List<byte[]> images;
        public final long createdAt;
        public final boolean story;
        public final Set<UUID> likes;
        public final List<PhoneGramComment> comments;

        private PhoneGramPost(UUID postId, UUID authorId, String authorName, String caption, byte[] image,
            long createdAt, boolean story, Set<UUID> likes, List<PhoneGramComment> comments) {
            this(postId, authorId, authorName, caption, Collections.singletonList(image), createdAt, story, likes, comments);
        }

        /**
         * Needs a non-empty list, since images.get(0) throws on an empty one; create and the
         * loader both check this first.
         */
        private PhoneGramPost(UUID postId, UUID authorId, String authorName, String caption, List<byte[]> images,
            long createdAt, boolean story, Set<UUID> likes, List<PhoneGramComment> comments) {
            this.postId = postId;
            this.authorId = authorId;
            this.authorName = authorName;
            this.caption = caption;
            this.images = new ArrayList<>();
            for (byte[] image : images) {
                this.images.add(image.clone());
            }
            this.image = this.images.get(0);
            this.createdAt = createdAt;
            this.story = story;
            this.likes = likes;
            this.comments = comments;
        }
    }

    /**
     * The author name is the commenter's username at the time of commenting.
     */
    public static final class PhoneGramComment {
        public final UUID commentId;
        public final UUID authorId;
        public final String authorName;
        public final String text;
        public final long createdAt;

        private PhoneGramComment(UUID commentId, UUID authorId, String authorName, String text, long createdAt) {
            this.commentId = commentId;
            this.authorId = authorId;
            this.authorName = authorName;
            this.text = text;
            this.createdAt = createdAt;
        }
    }

    /**
     * Only read changes after creation, set by markNotificationsRead.
     */
    public static final class PhoneGramNotification {
        public final UUID notificationId;
        public final UUID ownerId;
        public final String text;
        public final long createdAt;
        public boolean read;

        private PhoneGramNotification(UUID notificationId, UUID ownerId, String text, long createdAt, boolean read) {
            this.notificationId = notificationId;
            this.ownerId = ownerId;
            this.text = text;
            this.createdAt = createdAt;
            this.read = read;
        }
    }

    /**
     * senderName and recipientName are taken when the message is sent; read is the only field that
     * changes later.
     */
    public static final class PhoneGramMessage {
        public final UUID messageId;
        public final UUID senderId;
        public final UUID recipientId;
        public final String senderName;
        public final String recipientName;
        public final String text;
        public final long createdAt;
        public boolean read;

        private PhoneGramMessage(UUID messageId, UUID senderId, UUID recipientId, String senderName,
            String recipientName, String text, long createdAt, boolean read) {
            this.messageId = messageId;
            this.senderId = senderId;
            this.recipientId = recipientId;
            this.senderName = senderName;
            this.recipientName = recipientName;
            this.text = text;
            this.createdAt = createdAt;
            this.read = read;
        }
    }

    /**
     * Used only inside this class, to stop duplicate reports and to save them.
     */
    private static final class PhoneGramReport {
        private final UUID reporterId;
        private final UUID targetId;
        private final long createdAt;

        private PhoneGramReport(UUID reporterId, UUID targetId, long createdAt) {
            this.reporterId = reporterId;
            this.targetId = targetId;
            this.createdAt = createdAt;
        }
    }
}
