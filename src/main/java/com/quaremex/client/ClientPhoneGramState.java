/*
 * Holds the client's copy of the PhoneGram social data in static fields: feed posts, stories,
 * profile fields and counters, notifications, follow requests, direct messages, search results and
 * login state. Server syncs arrive through replace, replaceMessages,
 * replaceSearchResults/updateSearchResult and setAuth, while screens read through getters that
 * return unmodifiable views or cloned arrays. Image bytes become textures only when getTexture or
 * getAvatarTexture is first asked for them, and stay cached until replace, a logged-out setAuth or
 * clear releases them. A rise in either unread counter across a sync plays the notification sound.
 */
package com.quaremex.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;

/**
 * status is a one-shot message: setAuth or setStatus sets it, replace resets it, and consumeStatus
 * hands it out once and empties it.
 */
public final class ClientPhoneGramState {
    /**
     * Textures are keyed by "post:<id>:<index>" or "avatar:<ownerId>". textureCounter only grows,
     * so every loaded texture gets a distinct "quaremex_phonegram_N" name.
     */
    private static final List<Entry> POSTS = new ArrayList<>(); private static final List<Entry> STORIES = new ArrayList<>(); private static final List<SearchResult> SEARCH_RESULTS = new ArrayList<>(); private static final List<Notification> NOTIFICATIONS = new ArrayList<>(); private static final List<FollowRequest> FOLLOW_REQUESTS = new ArrayList<>(); private static final List<Message> MESSAGES = new ArrayList<>(); private static final Map<String, TextureInfo> TEXTURES = new HashMap<>(); private static String profileBio = "", status = "", username = ""; private static byte[] profileAvatar = new byte[0]; private static boolean privateAccount, authKnown, accountExists, authenticated; private static int profilePostCount, followerCount, followingCount, unreadNotificationCount, unreadMessageCount, textureCounter;
    private ClientPhoneGramState() {}
    /**
     * The unread comparison runs before any field is overwritten, so the sound plays only when a
     * count grows: stored 2 and incoming 3 plays it, while 3 then 3 or 3 then 0 does not. Textures
     * are released first because their keys are built from post ids and image indices that the new
     * lists may reuse for other images. A null bio becomes empty, the avatar is cloned, and every
     * count is clamped to at least 0, so a negative value from the packet reads as 0.
     */
    public static void replace(List<Entry> posts, List<Entry> stories, String bio, byte[] avatar, boolean isPrivate, int postsCount, int followers, int following, int unreadNotifications, List<Notification> notifications, List<FollowRequest> requests, int unreadMessages, List<Message> messages) { boolean receivedNotification = unreadNotifications > unreadNotificationCount || unreadMessages > unreadMessageCount; releaseTextures(); POSTS.clear(); POSTS.addAll(posts); STORIES.clear(); STORIES.addAll(stories); NOTIFICATIONS.clear(); NOTIFICATIONS.addAll(notifications); FOLLOW_REQUESTS.clear(); FOLLOW_REQUESTS.addAll(requests); MESSAGES.clear(); MESSAGES.addAll(messages); profileBio = bio == null ? "" : bio; profileAvatar = avatar == null ? new byte[0] : avatar.clone(); privateAccount = isPrivate; profilePostCount = Math.max(0, postsCount); followerCount = Math.max(0, followers); followingCount = Math.max(0, following); unreadNotificationCount = Math.max(0, unreadNotifications); unreadMessageCount = Math.max(0, unreadMessages); status = ""; if (receivedNotification) PhoneSoundPlayer.playNotification(); }
    /**
     * Both views wrap the live lists, so they reflect later replace calls, but callers cannot
     * modify them.
     */
    public static List<Entry> getPosts() { return Collections.unmodifiableList(POSTS); } public static List<Entry> getStories() { return Collections.unmodifiableList(STORIES); }
    /**
     * Linear search by id. A null id or no match returns null; equals is called on each stored
     * post's id, so stored ids must be non-null.
     */
    public static Entry getPost(UUID id) { if (id != null) for (Entry post : POSTS) if (post.id.equals(id)) return post; return null; }
    public static Entry getStory(UUID id) { if (id != null) for (Entry story : STORIES) if (story.id.equals(id)) return story; return null; }
    /**
     * The avatar is cloned on every call so callers cannot change the stored bytes; an empty array
     * means no avatar.
     */
    public static String getProfileBio() { return profileBio; } public static byte[] getProfileAvatar() { return profileAvatar.clone(); } public static boolean isPrivateAccount() { return privateAccount; } public static int getFollowerCount() { return followerCount; } public static int getFollowingCount() { return followingCount; } public static int getProfilePostCount() { return profilePostCount; }
    public static int getUnreadNotificationCount() { return unreadNotificationCount; } public static List<Notification> getNotifications() { return Collections.unmodifiableList(NOTIFICATIONS); } public static List<FollowRequest> getFollowRequests() { return Collections.unmodifiableList(FOLLOW_REQUESTS); }
    /**
     * Refreshes only the message list and its unread count, leaving posts, profile data and
     * textures untouched. The sound rule is the same as in replace but looks at messages alone.
     */
    public static int getUnreadMessageCount() { return unreadMessageCount; } public static void replaceMessages(List<Message> messages, int unreadMessages) { boolean receivedMessage = unreadMessages > unreadMessageCount; MESSAGES.clear(); MESSAGES.addAll(messages); unreadMessageCount = Math.max(0, unreadMessages); if (receivedMessage) PhoneSoundPlayer.playNotification(); }
    /**
     * Builds a fresh grouping on every call, keyed by otherId. Each conversation takes its name
     * from its first message, and only incoming unread messages add to its unread count. The sort
     * uses the last message in list order, not the largest timestamp. For example, if A's last
     * message is at 500 and B's is at 900, B comes first.
     */
    public static List<Conversation> getConversations() { Map<UUID, Conversation> conversations = new LinkedHashMap<>(); for (Message message : MESSAGES) { Conversation conversation = conversations.computeIfAbsent(message.otherId, id -> new Conversation(id, message.otherUsername)); conversation.messages.add(message); if (!message.outgoing && !message.read) conversation.unreadCount++; } List<Conversation> result = new ArrayList<>(conversations.values()); result.sort((first, second) -> Long.compare(second.getLatestTimestamp(), first.getLatestTimestamp())); return result; }
    /**
     * Always returns a new conversation, even with no matching messages, and stores nothing. If
     * the given name is null or empty, the first matching message's otherUsername fills it in.
     */
    public static Conversation getConversation(UUID otherId, String username) { Conversation result = new Conversation(otherId, username == null ? "" : username); for (Message message : MESSAGES) { if (!message.otherId.equals(otherId)) continue; result.messages.add(message); if (!message.outgoing && !message.read) result.unreadCount++; if (result.username.isEmpty()) result.username = message.otherUsername; } return result; }
    public static void replaceSearchResults(List<SearchResult> results) { SEARCH_RESULTS.clear(); SEARCH_RESULTS.addAll(results); }
    /**
     * A result with the same playerId is replaced in place and keeps its position; otherwise the
     * update is appended. This path therefore never adds a second entry for the same player.
     */
    public static void updateSearchResult(SearchResult update) { for (int i=0;i<SEARCH_RESULTS.size();i++) if (SEARCH_RESULTS.get(i).playerId.equals(update.playerId)) { SEARCH_RESULTS.set(i, update); return; } SEARCH_RESULTS.add(update); }
    public static List<SearchResult> getSearchResults() { return Collections.unmodifiableList(SEARCH_RESULTS); }
    /**
     * A logged-out result wipes the social data and textures but keeps the auth flags, username
     * and status just set, so a login screen can still show the message.
     */
    public static void setAuth(boolean exists, boolean loggedIn, String accountUsername, String message) { authKnown=true; accountExists=exists; authenticated=loggedIn; username=accountUsername==null?"":accountUsername; status=message==null?"":message; if (!loggedIn) clearSocialData(); } public static boolean isAuthKnown() { return authKnown; } public static boolean hasAccount() { return accountExists; } public static boolean isAuthenticated() { return authenticated; } public static String getUsername() { return username; } public static String getStatus() { return status; } public static void setStatus(String value) { status=value==null?"":value; } public static String consumeStatus() { String result=status; status=""; return result; }
    public static TextureInfo getTexture(Entry entry) { return getTexture(entry, 0); }
    /**
     * Out-of-range indices are clamped: with 3 images, -2 reads image 0 and 7 reads image 2. The
     * clamped index forms the cache key, so both calls share the texture of the image they resolve
     * to.
     */
    public static TextureInfo getTexture(Entry entry, int imageIndex) { if (entry == null || entry.images.isEmpty()) return null; int index = Math.max(0, Math.min(imageIndex, entry.images.size() - 1)); return loadTexture("post:" + entry.id + ":" + index, entry.images.get(index)); }
    /**
     * The cache key is the owner id alone, so new bytes for the same owner reuse the cached
     * texture until textures are released.
     */
    public static TextureInfo getAvatarTexture(UUID ownerId, byte[] avatar) { if (ownerId == null || avatar == null || avatar.length==0) return null; return loadTexture("avatar:"+ownerId, avatar); }
    /**
     * A cache hit returns without decoding. On a miss the bytes are decoded once, wrapped in a
     * DynamicTexture and registered under the next counter name, and the width and height are kept
     * for layout. If decoding or registration fails, the method returns null and caches nothing,
     * so the same key is tried again on the next call.
     */
    private static TextureInfo loadTexture(String key, byte[] bytes) { if (bytes.length==0) return null; TextureInfo cached=TEXTURES.get(key); if (cached!=null) return cached; try (ByteArrayInputStream input=new ByteArrayInputStream(bytes)) { NativeImage image=NativeImage.func_195713_a(input); int width=image.func_195702_a(), height=image.func_195714_b(); DynamicTexture texture=new DynamicTexture(image); ResourceLocation location=Minecraft.func_71410_x().func_110434_K().func_110578_a("quaremex_phonegram_"+(textureCounter++), texture); TextureInfo loaded=new TextureInfo(location,width,height); TEXTURES.put(key,loaded); return loaded; } catch (IOException | RuntimeException ignored) { return null; } }
    /**
     * Full reset including auth, so isAuthKnown reads false until the next setAuth.
     */
    public static void clear() { clearSocialData(); status=""; authKnown=false; accountExists=false; authenticated=false; username=""; }
    /**
     * Used by both logout and clear. It empties every list, zeroes the counters and releases
     * textures, but leaves the auth flags, username and status to its caller.
     */
    private static void clearSocialData() { releaseTextures(); POSTS.clear(); STORIES.clear(); SEARCH_RESULTS.clear(); NOTIFICATIONS.clear(); FOLLOW_REQUESTS.clear(); MESSAGES.clear(); profileBio=""; profileAvatar=new byte[0]; privateAccount=false; profilePostCount=0; followerCount=0; followingCount=0; unreadNotificationCount=0; unreadMessageCount=0; }
    /**
     * Each cached location is passed back to the texture manager before the map is emptied.
     * Without a Minecraft instance the map is still emptied.
     */
    private static void releaseTextures() { Minecraft minecraft=Minecraft.func_71410_x(); if (minecraft!=null) for (TextureInfo texture:TEXTURES.values()) minecraft.func_110434_K().func_147645_c(texture.location); TEXTURES.clear(); }
    /**
     * Snapshot of one post or story; image mirrors the first entry of images, or is an empty array
     * when there are none.
     */
    public static final class Entry { public final UUID id, authorId; public final String authorName, caption; public final byte[] image; public final List<byte[]> images; public final long createdAt; public final int likeCount; public final boolean likedByViewer; public final List<Comment> comments;
        /**
         * Each image array is cloned, and image shares the first clone. The comments are copied
         * into an unmodifiable list.
         */
        public Entry(UUID id, UUID authorId, String authorName, String caption, List<byte[]> images, long createdAt, int likeCount, boolean likedByViewer, List<Comment> comments) { this.id=id; this.authorId=authorId; this.authorName=authorName; this.caption=caption; this.images=new ArrayList<>(); for (byte[] item:images) this.images.add(item.clone()); this.image=this.images.isEmpty()?new byte[0]:this.images.get(0); this.createdAt=createdAt; this.likeCount=likeCount; this.likedByViewer=likedByViewer; this.comments=Collections.unmodifiableList(new ArrayList<>(comments)); } }
    public static final class Comment { public final UUID id, authorId; public final String authorName, text; public final long createdAt; public Comment(UUID id, UUID authorId, String authorName, String text, long createdAt){this.id=id;this.authorId=authorId;this.authorName=authorName;this.text=text;this.createdAt=createdAt;}}
    /**
     * A null avatar becomes an empty array and a given one is cloned, so the result holds its own
     * bytes.
     */
    public static final class SearchResult { public final UUID playerId; public final String username, bio; public final int postCount, followerCount, followingCount; public final boolean followedByViewer, followRequested, privateAccount, blockedByViewer; public final byte[] avatar; public SearchResult(UUID playerId, String username, String bio, int postCount, int followerCount, int followingCount, boolean followedByViewer, boolean followRequested, boolean privateAccount, boolean blockedByViewer, byte[] avatar){this.playerId=playerId;this.username=username;this.bio=bio;this.postCount=postCount;this.followerCount=followerCount;this.followingCount=followingCount;this.followedByViewer=followedByViewer;this.followRequested=followRequested;this.privateAccount=privateAccount;this.blockedByViewer=blockedByViewer;this.avatar=avatar==null?new byte[0]:avatar.clone();}}
    public static final class Notification { public final String text; public final long createdAt; public final boolean read; public Notification(String text, long createdAt, boolean read){this.text=text;this.createdAt=createdAt;this.read=read;}}
    public static final class FollowRequest { public final UUID playerId; public final String username; public final byte[] avatar; public FollowRequest(UUID playerId, String username, byte[] avatar){this.playerId=playerId;this.username=username;this.avatar=avatar==null?new byte[0]:avatar.clone();}}
    /**
     * A null name or text becomes an empty string. outgoing marks messages the viewer sent, and
     * only incoming unread messages count toward a conversation's unread total.
     */
    public static final class Message { public final UUID otherId; public final String otherUsername, text; public final long createdAt; public final boolean outgoing, read; public Message(UUID otherId, String otherUsername, String text, long createdAt, boolean outgoing, boolean read){this.otherId=otherId;this.otherUsername=otherUsername==null?"":otherUsername;this.text=text==null?"":text;this.createdAt=createdAt;this.outgoing=outgoing;this.read=read;}}
    /**
     * getLatestTimestamp reads the last message added and returns 0 when there are none, so empty
     * conversations sort last in getConversations.
     */
    public static final class Conversation { public final UUID otherId; private String username; private final List<Message> messages=new ArrayList<>(); private int unreadCount; private Conversation(UUID otherId,String username){this.otherId=otherId;this.username=username==null?"":username;} public String getUsername(){return username;} public List<Message> getMessages(){return Collections.unmodifiableList(messages);} public int getUnreadCount(){return unreadCount;} public long getLatestTimestamp(){return messages.isEmpty()?0L:messages.get(messages.size()-1).createdAt;}}
    /**
     * Pairs the registered location with the pixel size of the decoded image.
     */
    public static final class TextureInfo { private final ResourceLocation location; private final int width, height; private TextureInfo(ResourceLocation location,int width,int height){this.location=location;this.width=width;this.height=height;} public ResourceLocation getLocation(){return location;} public int getWidth(){return width;} public int getHeight(){return height;}}
}
