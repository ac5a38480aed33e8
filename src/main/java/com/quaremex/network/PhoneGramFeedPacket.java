/*
 * Carries one player's whole PhoneGram view from server to client in a single packet: feed posts
 * and stories, their own profile, counters, notifications, pending follow requests and direct
 * messages. forPlayer reads the server data for one viewer and flattens it into the nested holder
 * classes. encode writes those fields in a fixed order, and decode reads them back in that same
 * order with a cap on every list. handle then pushes the result into ClientPhoneGramState on the
 * client's main thread and tells an open PhoneScreen to refresh.
 */
package com.quaremex.network;

import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.data.PhoneGramServerData;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class PhoneGramFeedPacket {
    /**
     * Snapshot fields, set once in the constructor; their declaration order has no effect on the
     * wire, because encode and decode name each field explicitly. The counts come from separate
     * server queries and are not taken from list sizes, so unreadNotificationCount can, for
     * example, be larger than the at most 12 notices carried.
     */
    private final List<Entry> posts; private final List<Entry> stories; private final String username; private final String profileBio; private final byte[] avatar; private final boolean privateAccount; private final int postCount; private final int followerCount; private final int followingCount; private final int unreadNotificationCount; private final List<Notice> notifications; private final List<FollowRequest> followRequests; private final int unreadMessageCount; private final List<Message> messages;

    private PhoneGramFeedPacket(List<Entry> posts, List<Entry> stories, String username, String profileBio, byte[] avatar, boolean privateAccount, int postCount, int followerCount, int followingCount, int unreadNotificationCount, List<Notice> notifications, List<FollowRequest> followRequests, int unreadMessageCount, List<Message> messages) {
        this.posts = posts; this.stories = stories; this.username = username; this.profileBio = profileBio; this.avatar = avatar; this.privateAccount = privateAccount; this.postCount = postCount; this.followerCount = followerCount; this.followingCount = followingCount; this.unreadNotificationCount = unreadNotificationCount; this.notifications = notifications; this.followRequests = followRequests; this.unreadMessageCount = unreadMessageCount; this.messages = messages;
    }

    /**
     * Builds the snapshot for one viewer and reads the clock once, so the posts query and the
     * stories query see the same time. When the viewer has no account, username and bio become
     * empty strings, the avatar becomes an empty array and privateAccount becomes false. The
     * counts are still asked of the data object in that case.
     */
    public static PhoneGramFeedPacket forPlayer(UUID viewer, PhoneGramServerData data) {
        long now = System.currentTimeMillis();
        PhoneGramServerData.PhoneGramAccount account = data.getAccount(viewer);
        List<Notice> notices = new ArrayList<Notice>();
        List<PhoneGramServerData.PhoneGramNotification> source = data.getNotifications(viewer);
        // Only the first 12 notifications, in the order getNotifications returns them, are sent:
        // with 5 stored, all 5 go; with 20 stored, indices 0 to 11 go.
        for (int index = 0; index < Math.min(12, source.size()); index++) {
            PhoneGramServerData.PhoneGramNotification notice = source.get(index);
            notices.add(new Notice(notice.text, notice.createdAt, notice.read));
        }
        List<FollowRequest> requests = new ArrayList<FollowRequest>();
        for (PhoneGramServerData.PhoneGramAccount requester : data.getPendingFollowers(viewer)) {
            // Stops once 12 requests are collected, the same cap that decode applies to this list.
            if (requests.size() >= 12) break;
            requests.add(new FollowRequest(requester.ownerId, requester.username, requester.avatar));
        }
        List<Message> messages = new ArrayList<Message>();
        for (PhoneGramServerData.PhoneGramMessage message : data.getMessages(viewer)) {
            // A message is outgoing when the viewer sent it, and the counterpart is then the
            // recipient; otherwise the counterpart is the sender. Example: viewer A sends to B,
            // giving otherId B and outgoing true; B's reply to A also gives otherId B, with
            // outgoing false. Unlike notices and requests, messages are not capped here.
            boolean outgoing = message.senderId.equals(viewer);
            messages.add(new Message(outgoing ? message.recipientId : message.senderId, outgoing ? message.recipientName : message.senderName, message.text, message.createdAt, outgoing, message.read));
        }
        // getFeed with false fills the posts list and with true fills the stories list. Both go
        // through convert, so the like state is judged against this viewer.
        return new PhoneGramFeedPacket(convert(data.getFeed(viewer, false, now), viewer), convert(data.getFeed(viewer, true, now), viewer), account == null ? "" : account.username, account == null ? "" : account.bio, account == null ? new byte[0] : account.avatar, account != null && account.privateAccount, data.getPostCount(viewer), data.getFollowerCount(viewer), data.getFollowingCount(viewer), data.getUnreadNotificationCount(viewer), notices, requests, data.getUnreadMessageCount(viewer), messages);
    }

    /**
     * Flattens server posts into wire entries for one viewer. The like list itself is not sent,
     * only its size and whether it holds the viewer: a post liked by B and C shows likeCount 2 and
     * likedByViewer false to A. Comments are copied one by one in their stored order.
     */
    private static List<Entry> convert(List<PhoneGramServerData.PhoneGramPost> source, UUID viewer) {
        List<Entry> result = new ArrayList<Entry>();
        for (PhoneGramServerData.PhoneGramPost post : source) {
            List<Comment> comments = new ArrayList<Comment>();
            for (PhoneGramServerData.PhoneGramComment comment : post.comments) comments.add(new Comment(comment.commentId, comment.authorId, comment.authorName, comment.text, comment.createdAt));
            result.add(new Entry(post.postId, post.authorId, post.authorName, post.caption, post.images, post.createdAt, post.likes.size(), post.likes.contains(viewer), comments));
        }
        return result;
    }

    /**
     * Writes every field in the order decode reads it, so adding, removing or reordering a write
     * here without the same change in decode shifts every later read. The string and byte limits,
     * the PhoneGramServerData constants and 96 for notice text, are repeated on the decode side.
     */
    static void encode(PhoneGramFeedPacket packet, PacketBuffer buffer) {
        writeEntries(buffer, packet.posts); writeEntries(buffer, packet.stories); buffer.func_211400_a(packet.username, PhoneGramServerData.MAX_USERNAME_LENGTH); buffer.func_211400_a(packet.profileBio, PhoneGramServerData.MAX_BIO_LENGTH); buffer.func_179250_a(packet.avatar); buffer.writeBoolean(packet.privateAccount); buffer.func_150787_b(packet.postCount); buffer.func_150787_b(packet.followerCount); buffer.func_150787_b(packet.followingCount); buffer.func_150787_b(packet.unreadNotificationCount);
        // Each list is written as its size followed by its items, which tells decode how many
        // items to read.
        buffer.func_150787_b(packet.notifications.size()); for (Notice notice : packet.notifications) { buffer.func_211400_a(notice.text, 96); buffer.writeLong(notice.createdAt); buffer.writeBoolean(notice.read); }
        buffer.func_150787_b(packet.followRequests.size()); for (FollowRequest request : packet.followRequests) { buffer.func_179252_a(request.playerId); buffer.func_211400_a(request.username, PhoneGramServerData.MAX_USERNAME_LENGTH); buffer.func_179250_a(request.avatar); }
        buffer.func_150787_b(packet.unreadMessageCount); buffer.func_150787_b(packet.messages.size()); for (Message message : packet.messages) { buffer.func_179252_a(message.otherId); buffer.func_211400_a(message.otherUsername, PhoneGramServerData.MAX_USERNAME_LENGTH); buffer.func_211400_a(message.text, PhoneGramServerData.MAX_MESSAGE_LENGTH); buffer.writeLong(message.createdAt); buffer.writeBoolean(message.outgoing); buffer.writeBoolean(message.read); }
    }

    /**
     * Shared by posts and stories. It writes a size, then for each entry the ids, author, caption,
     * an image count followed by each image, the time, the like count, the liked flag, and a
     * comment count followed by each comment.
     */
    private static void writeEntries(PacketBuffer buffer, List<Entry> entries) {
        buffer.func_150787_b(entries.size());
        for (Entry entry : entries) {
            buffer.func_179252_a(entry.id); buffer.func_179252_a(entry.authorId); buffer.func_211400_a(entry.authorName, PhoneGramServerData.MAX_USERNAME_LENGTH); buffer.func_211400_a(entry.caption, PhoneGramServerData.MAX_CAPTION_LENGTH); buffer.func_150787_b(entry.images.size());
            for (byte[] image : entry.images) buffer.func_179250_a(image);
            buffer.writeLong(entry.createdAt); buffer.func_150787_b(entry.likeCount); buffer.writeBoolean(entry.likedByViewer); buffer.func_150787_b(entry.comments.size());
            for (Comment c : entry.comments) { buffer.func_179252_a(c.id); buffer.func_179252_a(c.authorId); buffer.func_211400_a(c.authorName, PhoneGramServerData.MAX_USERNAME_LENGTH); buffer.func_211400_a(c.text, PhoneGramServerData.MAX_COMMENT_LENGTH); buffer.writeLong(c.createdAt); }
        }
    }

    /**
     * Rebuilds the packet in exactly the order encode wrote it. Every list size read from the
     * buffer is clamped: at most 6 posts, 4 stories, 12 notices, 12 follow requests and 100
     * messages. Strings and byte arrays are held to the same size constants, so a large count
     * cannot make it allocate an oversized list. A received count of 8 posts, for instance, yields
     * 6 entries.
     */
    static PhoneGramFeedPacket decode(PacketBuffer buffer) {
        List<Entry> posts = readEntries(buffer, 6); List<Entry> stories = readEntries(buffer, 4); String username = buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH); String bio = buffer.func_150789_c(PhoneGramServerData.MAX_BIO_LENGTH); byte[] avatar = buffer.func_189425_b(PhoneGramServerData.MAX_AVATAR_BYTES); boolean privateAccount = buffer.readBoolean(); int postCount = buffer.func_150792_a(); int followers = buffer.func_150792_a(); int following = buffer.func_150792_a(); int unread = buffer.func_150792_a();
        int noticeCount = Math.min(buffer.func_150792_a(), 12); List<Notice> notices = new ArrayList<Notice>(noticeCount); for (int index = 0; index < noticeCount; index++) notices.add(new Notice(buffer.func_150789_c(96), buffer.readLong(), buffer.readBoolean()));
        int requestCount = Math.min(buffer.func_150792_a(), 12); List<FollowRequest> requests = new ArrayList<FollowRequest>(requestCount); for (int index = 0; index < requestCount; index++) requests.add(new FollowRequest(buffer.func_179253_g(), buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH), buffer.func_189425_b(PhoneGramServerData.MAX_AVATAR_BYTES)));
        int unreadMessages = buffer.func_150792_a(); int messageCount = Math.min(buffer.func_150792_a(), 100); List<Message> messages = new ArrayList<Message>(messageCount); for (int index = 0; index < messageCount; index++) messages.add(new Message(buffer.func_179253_g(), buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH), buffer.func_150789_c(PhoneGramServerData.MAX_MESSAGE_LENGTH), buffer.readLong(), buffer.readBoolean(), buffer.readBoolean()));
        return new PhoneGramFeedPacket(posts, stories, username, bio, avatar, privateAccount, postCount, followers, following, unread, notices, requests, unreadMessages, messages);
    }

    /**
     * maxEntries is the per-list cap passed from decode: 6 for posts and 4 for stories. Images per
     * entry are capped at MAX_POST_IMAGES and comments at 30.
     */
    private static List<Entry> readEntries(PacketBuffer buffer, int maxEntries) {
        int count = Math.min(buffer.func_150792_a(), maxEntries); List<Entry> result = new ArrayList<Entry>(count);
        for (int entryIndex = 0; entryIndex < count; entryIndex++) {
            UUID id = buffer.func_179253_g(); UUID authorId = buffer.func_179253_g(); String author = buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH); String caption = buffer.func_150789_c(PhoneGramServerData.MAX_CAPTION_LENGTH); int imageCount = Math.min(buffer.func_150792_a(), PhoneGramServerData.MAX_POST_IMAGES); List<byte[]> images = new ArrayList<byte[]>(imageCount); for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) images.add(buffer.func_189425_b(PhoneGramServerData.MAX_IMAGE_BYTES));
            long createdAt = buffer.readLong(); int likeCount = buffer.func_150792_a(); boolean likedByViewer = buffer.readBoolean(); int commentCount = Math.min(buffer.func_150792_a(), 30); List<Comment> comments = new ArrayList<Comment>(commentCount);
            for (int commentIndex = 0; commentIndex < commentCount; commentIndex++) comments.add(new Comment(buffer.func_179253_g(), buffer.func_179253_g(), buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH), buffer.func_150789_c(PhoneGramServerData.MAX_COMMENT_LENGTH), buffer.readLong()));
            result.add(new Entry(id, authorId, author, caption, images, createdAt, likeCount, likedByViewer, comments));
        }
        return result;
    }

    /**
     * enqueueWork moves the update onto the main thread, and DistExecutor runs it only on the
     * client, so client-only classes are not touched on a server. The state is replaced before the
     * screen callback, so onPhoneGramSynced sees the new data. The packet is marked handled right
     * away, outside the queued work.
     */
    static void handle(PhoneGramFeedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPhoneGramState.replace(toClientEntries(packet.posts), toClientEntries(packet.stories), packet.profileBio, packet.avatar, packet.privateAccount, packet.postCount, packet.followerCount, packet.followingCount, packet.unreadNotificationCount, toClientNotices(packet.notifications), toClientRequests(packet.followRequests), packet.unreadMessageCount, toClientMessages(packet.messages));
            // Receiving a feed marks the client as logged in under the sent username; the last
            // argument is always passed empty here.
            ClientPhoneGramState.setAuth(true, true, packet.username, "");
            Minecraft minecraft = Minecraft.func_71410_x();
            // Only refreshes when the open screen is the phone; with any other screen, or none,
            // the update stays in ClientPhoneGramState alone.
            if (minecraft.field_71462_r instanceof PhoneScreen) ((PhoneScreen) minecraft.field_71462_r).onPhoneGramSynced();
        }));
        context.setPacketHandled(true);
    }

    /**
     * These four converters copy the wire holders into ClientPhoneGramState's own types field for
     * field and keep list order.
     */
    private static List<ClientPhoneGramState.Entry> toClientEntries(List<Entry> entries) {
        List<ClientPhoneGramState.Entry> result = new ArrayList<ClientPhoneGramState.Entry>(); for (Entry entry : entries) { List<ClientPhoneGramState.Comment> comments = new ArrayList<ClientPhoneGramState.Comment>(); for (Comment c : entry.comments) comments.add(new ClientPhoneGramState.Comment(c.id, c.authorId, c.authorName, c.text, c.createdAt)); result.add(new ClientPhoneGramState.Entry(entry.id, entry.authorId, entry.authorName, entry.caption, entry.images, entry.createdAt, entry.likeCount, entry.likedByViewer, comments)); } return result;
    }

    private static List<ClientPhoneGramState.Notification> toClientNotices(List<Notice> notices) { List<ClientPhoneGramState.Notification> result = new ArrayList<ClientPhoneGramState.Notification>(); for (Notice notice : notices) result.add(new ClientPhoneGramState.Notification(notice.text, notice.createdAt, notice.read)); return result; }
    private static List<ClientPhoneGramState.FollowRequest> toClientRequests(List<FollowRequest> requests) { List<ClientPhoneGramState.FollowRequest> result = new ArrayList<ClientPhoneGramState.FollowRequest>(); for (FollowRequest request : requests) result.add(new ClientPhoneGramState.FollowRequest(request.playerId, request.username, request.avatar)); return result; }
    private static List<ClientPhoneGramState.Message> toClientMessages(List<Message> messages) { List<ClientPhoneGramState.Message> result = new ArrayList<ClientPhoneGramState.Message>(); for (Message message : messages) result.add(new ClientPhoneGramState.Message(message.otherId, message.otherUsername, message.text, message.createdAt, message.outgoing, message.read)); return result; }

    /**
     * Wire-side holders that are immutable once built and are used only between forPlayer or
     * decode and the client converters; Entry serves both posts and stories.
     */
    private static final class Entry { private final UUID id; private final UUID authorId; private final String authorName; private final String caption; private final List<byte[]> images; private final long createdAt; private final int likeCount; private final boolean likedByViewer; private final List<Comment> comments; private Entry(UUID id, UUID authorId, String authorName, String caption, List<byte[]> images, long createdAt, int likeCount, boolean likedByViewer, List<Comment> comments) { this.id = id; this.authorId = authorId; this.authorName = authorName; this.caption = caption; this.images = images; this.createdAt = createdAt; this.likeCount = likeCount; this.likedByViewer = likedByViewer; this.comments = comments; } }
    private static final class Comment { private final UUID id; private final UUID authorId; private final String authorName; private final String text; private final long createdAt; private Comment(UUID id, UUID authorId, String authorName, String text, long createdAt) { this.id = id; this.authorId = authorId; this.authorName = authorName; this.text = text; this.createdAt = createdAt; } }
    private static final class Notice { private final String text; private final long createdAt; private final boolean read; private Notice(String text, long createdAt, boolean read) { this.text = text; this.createdAt = createdAt; this.read = read; } }
    private static final class FollowRequest { private final UUID playerId; private final String username; private final byte[] avatar; private FollowRequest(UUID playerId, String username, byte[] avatar) { this.playerId = playerId; this.username = username; this.avatar = avatar; } }
    private static final class Message { private final UUID otherId; private final String otherUsername; private final String text; private final long createdAt; private final boolean outgoing; private final boolean read; private Message(UUID otherId, String otherUsername, String text, long createdAt, boolean outgoing, boolean read) { this.otherId = otherId; this.otherUsername = otherUsername; this.text = text; this.createdAt = createdAt; this.outgoing = outgoing; this.read = read; } }
}
