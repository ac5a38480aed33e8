package com.quaremex.screen;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.GalleryManager;
import com.quaremex.network.CreatePhoneGramPostPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneGramAuthPacket;
import com.quaremex.network.PhoneGramSearchPacket;
import com.quaremex.network.UpdatePhoneGramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;

public class PhoneScreen extends Screen {

    private final PlayerEntity player;
    private final Hand hand;

    private Page page = Page.LOCK;
    private int smsListPage = 0;
    private int phoneGramFeedIndex;
    private UUID selectedPhoneGramStoryId;
    private GalleryManager.GalleryPhoto phoneGramSelectedPhoto;
    private final List<GalleryManager.GalleryPhoto> phoneGramSelectedPhotos = new ArrayList<>();
    private UUID selectedPhoneGramPostId;
    private CompactTextFieldWidget phoneGramCaptionInput;
    private CompactTextFieldWidget phoneGramCommentInput;
    private CompactTextFieldWidget phoneGramBioInput;
    private CompactTextFieldWidget phoneGramSearchInput;
    private CompactTextFieldWidget phoneGramMessageInput;
    private String phoneGramDraftCaption = "";
    private String phoneGramStatus = "";
    private UUID phoneGramMessageTargetId;
    private String phoneGramMessageTargetName = "";
    private Page phoneGramMessageBackPage = Page.PHONEGRAM_MESSAGES;
    private int phoneGramSearchPage;
    private String phoneGramSearchQuery = "";
    private ClientPhoneGramState.SearchResult selectedPhoneGramUser;

    private void publishPhoneGram(boolean story) {
        if (phoneGramSelectedPhoto == null) {
            phoneGramStatus = "Take a photo first";
            return;
        }
        String caption = phoneGramCaptionInput == null ? "" : phoneGramCaptionInput.func_146179_b().trim();
        // The stored draft is cleared before any check below runs, so a failed publish also drops
        // it.
        phoneGramDraftCaption = "";
        if (story) {
            byte[] image = GalleryManager.createShareImage(phoneGramSelectedPhoto);
            if (image.length == 0) {
                phoneGramStatus = GalleryManager.getLastError();
                return;
            }
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand, UpdatePhoneGramPacket.Action.CREATE_STORY,
                    new UUID(0L, 0L), caption, image));
        } else {
            if (phoneGramSelectedPhotos.isEmpty()) {
                phoneGramStatus = "Select at least one photo";
                return;
            }
            List<byte[]> images = new ArrayList<>();
            int totalBytes = 0;
            // Every selected photo must encode to a non-empty image; one failure drops the whole
            // post and shows the gallery's last error.
            for (GalleryManager.GalleryPhoto photo : phoneGramSelectedPhotos) {
                byte[] image = GalleryManager.createMultiShareImage(photo);
                if (image.length == 0) {
                    phoneGramStatus = GalleryManager.getLastError();
                    return;
                }
                totalBytes += image.length;
                // The limit is checked after each photo is added, so the first photo that pushes
                // the total past 192 * 1024 = 196608 bytes stops the post. For example, three
                // photos of 70000 bytes reach 210000 on the third, and nothing is sent.
                if (totalBytes > 192 * 1024) {
                    phoneGramStatus = "Selected photos are too large";
                    return;
                }
                images.add(image);
            }
            ModNetwork.sendToServer(new CreatePhoneGramPostPacket(hand, caption, images));
        }
        phoneGramStatus = story ? "Sharing story..." : "Publishing...";
        // The feed goes back to its first entry, where the new post or story is expected to
        // appear.
        phoneGramFeedIndex = 0;
        page = Page.PHONEGRAM;
        // The widgets are rebuilt so the feed page replaces the create page.
        func_231160_c_();
    }

    private void initPhoneGramStoryPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM; func_231160_c_();
        }));
        ClientPhoneGramState.Entry story = ClientPhoneGramState.getStory(selectedPhoneGramStoryId);
        if (story == null) return;
        // Only the author gets a Delete button; anyone else gets a DM button instead.
        if (!story.authorId.equals(player.func_110124_au())) {
            func_230480_a_(new PillButton(sx + 122 - 31, sy + 222 - 22, 25, 12,
                    new StringTextComponent("DM"), b -> openPhoneGramMessage(story.authorId, story.authorName)));
        } else {
            func_230480_a_(new PillButton(sx + 122 - 42, sy + 222 - 22, 36, 12,
                    new StringTextComponent("Delete"), b -> {
                ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                        UpdatePhoneGramPacket.Action.DELETE, story.id, "", new byte[0]));
                page = Page.PHONEGRAM; func_231160_c_();
            }));
        }
        java.util.List<ClientPhoneGramState.Entry> stories = ClientPhoneGramState.getStories();
        if (stories.size() > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + 222 - 22, 25, 12, new StringTextComponent("Next"), b -> {
                // The stories list was captured when the page was built. If the shown story is not
                // in it, indexOf gives -1 and (−1 + 1) % size picks the first story. The last
                // story wraps to the first.
                int index = stories.indexOf(story);
                selectedPhoneGramStoryId = stories.get((index + 1) % stories.size()).id;
                func_231160_c_();
            }));
        }
    }

    private void initPhoneGramProfilePage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_PROFILE);
        // The unread count is read twice, once for the test and once for the label.
        func_230480_a_(new PillButton(sx + 3, sy + 4, 32, 10, new StringTextComponent(
                ClientPhoneGramState.getUnreadNotificationCount() > 0 ? "Alerts " + ClientPhoneGramState.getUnreadNotificationCount() : "Alerts"),
                b -> openPhoneGramNotifications()));
        func_230480_a_(new InvisibleButton(sx + 41, sy + 24, 40, 40, false, b -> updatePhoneGramAvatar()));
        phoneGramBioInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 9, sy + 75, 104, 16,
                new StringTextComponent("Bio"));
        // The length limit is set before the stored bio is loaded, so the limit applies to the
        // loaded text as well.
        phoneGramBioInput.func_146203_f(80);
        phoneGramBioInput.func_146180_a(ClientPhoneGramState.getProfileBio());
        phoneGramBioInput.func_146185_a(false);
        phoneGramBioInput.func_146193_g(0xFF202226);
        phoneGramBioInput.setCompactSuggestion("Tell people about you");
        func_230480_a_(phoneGramBioInput);
        func_230480_a_(new PillButton(sx + 5, sy + 98, 31, 14, new StringTextComponent("Photo"), b -> updatePhoneGramAvatar()));
        func_230480_a_(new PillButton(sx + 39, sy + 98, 39, 14, new StringTextComponent("Save bio"), b -> {
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand, UpdatePhoneGramPacket.Action.UPDATE_BIO,
                    new UUID(0L, 0L), phoneGramBioInput.func_146179_b(), new byte[0]));
            phoneGramStatus = "Saving...";
        }));
        func_230480_a_(new PillButton(sx + 81, sy + 98, 36, 14,
                new StringTextComponent(ClientPhoneGramState.isPrivateAccount() ? "Private" : "Public"), b -> {
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand, UpdatePhoneGramPacket.Action.TOGGLE_PRIVATE,
                    new UUID(0L, 0L), "", new byte[0]));
            phoneGramStatus = "Updating...";
        }));
        func_230480_a_(new PillButton(sx + 122 - 39, sy + 4, 35, 10, new StringTextComponent("Logout"), b -> {
            ModNetwork.sendToServer(new PhoneGramAuthPacket(hand, PhoneGramAuthPacket.Action.LOGOUT, "", ""));
            phoneGramStatus = "Logging out...";
        }));
    }

    private void updatePhoneGramAvatar() {
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        if (photos.isEmpty()) { phoneGramStatus = "Take a photo first"; return; }
        // The avatar always comes from the first gallery photo.
        byte[] avatar = GalleryManager.createAvatarImage(photos.get(0));
        if (avatar.length == 0) { phoneGramStatus = GalleryManager.getLastError(); return; }
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.UPDATE_AVATAR, new UUID(0L, 0L), "", avatar));
        phoneGramStatus = "Updating photo...";
    }

    private void initPhoneGramSearchPage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_SEARCH);
        phoneGramSearchInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 12, sy + 28, 79, 17,
                new StringTextComponent("Search username"));
        phoneGramSearchInput.func_146203_f(16);
        phoneGramSearchInput.func_146185_a(false);
        phoneGramSearchInput.func_146193_g(0xFF202226);
        phoneGramSearchInput.setCompactSuggestion("Search username");
        // The filter allows only letters, digits, dots and underscores. The restored query came
        // through this same filter, so setting it on the next line is accepted.
        phoneGramSearchInput.func_200675_a(value -> value.matches("[A-Za-z0-9._]*"));
        phoneGramSearchInput.func_146180_a(phoneGramSearchQuery);
        func_230480_a_(phoneGramSearchInput);
        func_230480_a_(new PillButton(sx + 122 - 29, sy + 28, 24, 17, new StringTextComponent("Go"), b -> submitPhoneGramSearch()));
        List<ClientPhoneGramState.SearchResult> results = ClientPhoneGramState.getSearchResults();
        int pageSize = 5;
        // The page count rounds up and is at least 1. For example, 12 results give (12 + 4) / 5 =
        // 3 pages, and the last page shows results 10 and 11.
        int pages = Math.max(1, (results.size() + pageSize - 1) / pageSize);
        // A new search can shrink the result list, so the remembered page is clamped into
        // 0..pages-1 before it is used.
        phoneGramSearchPage = Math.max(0, Math.min(phoneGramSearchPage, pages - 1));
        int first = phoneGramSearchPage * pageSize;
        int last = Math.min(first + pageSize, results.size());
        int y = sy + 57;
        for (int i = first; i < last; i++) {
            ClientPhoneGramState.SearchResult result = results.get(i);
            func_230480_a_(new InvisibleButton(sx + 5, y, 112, 20, b -> {
                selectedPhoneGramUser = result;
                page = Page.PHONEGRAM_USER_PROFILE;
                func_231160_c_();
            }));
            y += 23;
        }
        if (pages > 1) {
            func_230480_a_(new PillButton(sx + 7, sy + 181, 18, 11, new StringTextComponent("<"), b -> {
                // Adding pages before taking the remainder keeps the index from going negative, so
                // page 0 wraps to the last page.
                phoneGramSearchPage = (phoneGramSearchPage - 1 + pages) % pages;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + 122 - 25, sy + 181, 18, 11, new StringTextComponent(">"), b -> {
                phoneGramSearchPage = (phoneGramSearchPage + 1) % pages;
                func_231160_c_();
            }));
        }
    }

    private void submitPhoneGramSearch() {
        if (phoneGramSearchInput == null) return;
        String query = phoneGramSearchInput.func_146179_b().trim();
        if (query.isEmpty()) { phoneGramStatus = "Type a username"; return; }
        phoneGramStatus = "Searching...";
        phoneGramSearchQuery = query;
        phoneGramSearchPage = 0;
        ModNetwork.sendToServer(new PhoneGramSearchPacket(hand, query));
    }

    private void initPhoneGramUserProfilePage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM_SEARCH; func_231160_c_(); }));
        // The back button is added before this check, so the page can still be left when no user
        // is selected.
        if (selectedPhoneGramUser == null) return;
        int bw = 41;
        // The label takes the first state that applies: blocked, then following, then requested,
        // otherwise Follow.
        func_230480_a_(new PillButton(sx + 17, sy + 122, bw, 17, new StringTextComponent(
                selectedPhoneGramUser.blockedByViewer ? "Blocked"
                : selectedPhoneGramUser.followedByViewer ? "Following"
                : selectedPhoneGramUser.followRequested ? "Requested" : "Follow"), b -> {
            // The handlers read selectedPhoneGramUser when clicked rather than when built.
            // Following is refused while the viewer blocks this user.
            if (selectedPhoneGramUser.blockedByViewer) {
                phoneGramStatus = "Unblock this account first";
                return;
            }
            phoneGramStatus = "Updating...";
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                    UpdatePhoneGramPacket.Action.TOGGLE_FOLLOW, selectedPhoneGramUser.playerId, "", new byte[0]));
        }));
        func_230480_a_(new PillButton(sx + 22 + bw, sy + 122, bw, 17, new StringTextComponent("Message"),
                b -> openPhoneGramMessageFromSearch(selectedPhoneGramUser.playerId, selectedPhoneGramUser.username)));
        func_230480_a_(new PillButton(sx + 17, sy + 144, bw, 13, new StringTextComponent(
                selectedPhoneGramUser.blockedByViewer ? "Unblock" : "Block"), b -> {
            phoneGramStatus = selectedPhoneGramUser.blockedByViewer ? "Unblocking..." : "Blocking...";
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                    UpdatePhoneGramPacket.Action.TOGGLE_BLOCK, selectedPhoneGramUser.playerId, "", new byte[0]));
        }));
        func_230480_a_(new PillButton(sx + 22 + bw, sy + 144, bw, 13, new StringTextComponent("Report"), b -> {
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                    UpdatePhoneGramPacket.Action.REPORT_USER, selectedPhoneGramUser.playerId, "", new byte[0]));
            // The status says the report was sent as soon as the packet goes out, not after the
            // server confirms it.
            phoneGramStatus = "Report sent";
        }));
    }

    private void openPhoneGramMessageFromSearch(UUID targetId, String targetName) {
        openPhoneGramMessage(targetId, targetName, Page.PHONEGRAM_USER_PROFILE);
    }

    private void initPhoneGramCommentsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM; func_231160_c_();
        }));
        ClientPhoneGramState.Entry post = ClientPhoneGramState.getPost(selectedPhoneGramPostId);
        // With no matching post, only the back button is shown and no comment field exists;
        // submitPhoneGramComment then returns early.
        if (post == null) return;
        phoneGramCommentInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 174, 83, 16, new StringTextComponent("Comment"));
        phoneGramCommentInput.func_146203_f(80);
        phoneGramCommentInput.func_146185_a(false);
        phoneGramCommentInput.func_146193_g(0xFF202226);
        phoneGramCommentInput.setCompactSuggestion("Add a comment...");
        func_230480_a_(phoneGramCommentInput);
        func_230480_a_(new PillButton(sx + 122 - 29, sy + 174, 24, 16, new StringTextComponent("Send"), b -> submitPhoneGramComment()));
    }

    private void submitPhoneGramComment() {
        // Both fields are null until the comments page has been built and a post selected.
        if (phoneGramCommentInput == null || selectedPhoneGramPostId == null) return;
        String comment = phoneGramCommentInput.func_146179_b().trim();
        if (comment.isEmpty()) { phoneGramStatus = "Write a comment"; return; }
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.ADD_COMMENT, selectedPhoneGramPostId, comment, new byte[0]));
        // The field is cleared right after sending, without waiting for the server's answer.
        phoneGramCommentInput.func_146180_a("");
        phoneGramStatus = "Posting...";
    }

    private void openPhoneGramNotifications() {
        phoneGramStatus = "";
        page = Page.PHONEGRAM_NOTIFICATIONS;
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.MARK_NOTIFICATIONS_READ, new UUID(0L, 0L), "", new byte[0]));
        func_231160_c_();
    }

    private void initPhoneGramNotificationsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM_PROFILE; func_231160_c_(); }));
        java.util.List<ClientPhoneGramState.FollowRequest> requests = ClientPhoneGramState.getFollowRequests();
        int y = sy + 31;
        // At most the first three follow requests get Yes and No buttons, placed 18 pixels apart.
        for (int i = 0; i < Math.min(3, requests.size()); i++) {
            ClientPhoneGramState.FollowRequest request = requests.get(i);
            func_230480_a_(new PillButton(sx + 122 - 47, y, 20, 11, new StringTextComponent("Yes"), b -> respondFollowRequest(request.playerId, true)));
            func_230480_a_(new PillButton(sx + 122 - 25, y, 20, 11, new StringTextComponent("No"), b -> respondFollowRequest(request.playerId, false)));
            y += 18;
        }
    }

    private void respondFollowRequest(UUID requesterId, boolean accept) {
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                accept ? UpdatePhoneGramPacket.Action.ACCEPT_FOLLOW : UpdatePhoneGramPacket.Action.DECLINE_FOLLOW,
                requesterId, "", new byte[0]));
        phoneGramStatus = accept ? "Request accepted" : "Request declined";
    }

    private void initPhoneGramMessagesPage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_MESSAGES);
        java.util.List<ClientPhoneGramState.Conversation> conversations = ClientPhoneGramState.getConversations();
        // The inbox shares smsListPage with the SMS list. It uses the same round-up page count
        // with 6 conversations per page, and clamps the page for the same reason.
        int pageSize = 6;
        int pages = Math.max(1, (conversations.size() + pageSize - 1) / pageSize);
        smsListPage = Math.max(0, Math.min(smsListPage, pages - 1));
        int first = smsListPage * pageSize;
        int last = Math.min(first + pageSize, conversations.size());
        int y = sy + 42;
        for (int i = first; i < last; i++) {
            ClientPhoneGramState.Conversation convo = conversations.get(i);
            func_230480_a_(new InvisibleButton(sx + 5, y, 112, 19,
                    b -> openPhoneGramMessageFromInbox(convo.otherId, convo.getUsername())));
            y += 23;
        }
    }

    private void openPhoneGramMessageFromInbox(UUID targetId, String targetName) {
        openPhoneGramMessage(targetId, targetName, Page.PHONEGRAM_MESSAGES);
    }

    /**
     * The back page is remembered so that the chat's "<" returns to whichever screen opened it:
     * the inbox or the searched user's profile.
     */
    private void openPhoneGramMessage(UUID targetId, String targetName, Page backPage) {
        phoneGramMessageTargetId = targetId;
        // A null name is stored as an empty string.
        phoneGramMessageTargetName = targetName == null ? "" : targetName;
        phoneGramMessageBackPage = backPage;
        phoneGramStatus = "";
        // The page is switched before the mark-read packet is sent and the widgets are rebuilt for
        // the chat.
        page = Page.PHONEGRAM_CHAT;
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.MARK_MESSAGES_READ, targetId, "", new byte[0]));
        func_231160_c_();
    }

    private void initPhoneGramChatPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = phoneGramMessageBackPage; func_231160_c_();
        }));
        phoneGramMessageInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p,
                sx + 6, sy + 222 - 22, 80, 16, new StringTextComponent("Message"));
        phoneGramMessageInput.func_146203_f(120);
        phoneGramMessageInput.func_146185_a(false);
        phoneGramMessageInput.func_146193_g(0xFF202226);
        phoneGramMessageInput.setCompactSuggestion("Message...");
        func_230480_a_(phoneGramMessageInput);
        func_230480_a_(new PillButton(sx + 122 - 32, sy + 222 - 22, 27, 16, new StringTextComponent("Send"), b -> sendPhoneGramMessage()));
    }

    private void sendPhoneGramMessage() {
        // Sending needs both a built input field and a chosen recipient.
        if (phoneGramMessageInput == null || phoneGramMessageTargetId == null) return;
        String message = phoneGramMessageInput.func_146179_b().trim();
        if (message.isEmpty()) { phoneGramStatus = "Type a message"; return; }
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.SEND_MESSAGE, phoneGramMessageTargetId, message, new byte[0]));
        phoneGramMessageInput.func_146180_a("");
        phoneGramStatus = "";
    }

    /**
     * The bar has five 24-pixel slots across the 122-pixel screen. The last slot is 122 - 96 = 26
     * wide so it reaches the right edge.
     */
    private void addPhoneGramNav(int sx, int sy, Page activePage) {
        int navY = sy + 222 - 24;
        int slot = 24;
        // The feed, search and inbox tabs reset their own position (feed index, search page, list
        // page) before switching. The profile tab keeps its state.
        func_230480_a_(new InvisibleButton(sx, navY, slot, 22, false, b -> {
            phoneGramFeedIndex = 0; page = Page.PHONEGRAM; func_231160_c_(); }));
        func_230480_a_(new InvisibleButton(sx + slot, navY, slot, 22, false, b -> {
            phoneGramSearchPage = 0; phoneGramStatus = ""; page = Page.PHONEGRAM_SEARCH; func_231160_c_(); }));
        func_230480_a_(new InvisibleButton(sx + slot * 2, navY, slot, 22, false, b -> openPhoneGramCreate()));
        func_230480_a_(new InvisibleButton(sx + slot * 3, navY, slot, 22, false, b -> {
            smsListPage = 0; page = Page.PHONEGRAM_MESSAGES; func_231160_c_(); }));
        func_230480_a_(new InvisibleButton(sx + slot * 4, navY, 122 - slot * 4, 22, false, b -> {
            page = Page.PHONEGRAM_PROFILE; func_231160_c_(); }));
    }

}
