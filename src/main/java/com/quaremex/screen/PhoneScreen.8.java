package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.quaremex.client.ClientPhoneGramState;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;

public class PhoneScreen extends Screen {

    private int smsListPage = 0;
    private int phoneGramFeedIndex = 0;
    private UUID selectedPhoneGramPostId;
    private int phoneGramImageIndex = 0;
    private String phoneGramStatus = "";
    private UUID phoneGramMessageTargetId;
    private String phoneGramMessageTargetName = "";
    private int phoneGramSearchPage = 0;
    private ClientPhoneGramState.SearchResult selectedPhoneGramUser;

    private void drawPhoneGramAuthPage(MatrixStack ms, boolean registering) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "PhoneGram", sx + 61, sy + 27, 0xFF15171B, 0.95F);
        drawSmallCenteredText(ms, registering ? "Create your account" : "Welcome back", sx + 61, sy + 45, 0xFF565B63, 0.55F);

        drawScaledText(ms, "USERNAME", sx + 13, sy + 66, 0xFF777C84, 0.38F);
        fillRoundedRect(ms, sx + 9, sy + 72, sx + 122 - 9, sy + 97, 5, 0xFFFFFFFF);
        drawScaledText(ms, "PASSWORD", sx + 13, sy + 98, 0xFF777C84, 0.38F);
        fillRoundedRect(ms, sx + 9, sy + 104, sx + 122 - 9, sy + 129, 5, 0xFFFFFFFF);

        // A status set on this screen takes priority over the shared client status.
        String status = phoneGramStatus.isEmpty() ? ClientPhoneGramState.getStatus() : phoneGramStatus;
        if (!status.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(status, 108), sx + 61, sy + 132, 0xFFD93668, 0.43F);
        }
        drawSmallCenteredText(ms, registering ? "Already registered? Log in" : "No account? Create one",
                sx + 61, sy + 171, 0xFF3578E5, 0.46F);
        if (registering) {
            drawSmallCenteredText(ms, "6+ character password", sx + 61, sy + 189, 0xFF8A8E95, 0.40F);
        }
    }

    private void drawPhoneGramNav(MatrixStack ms, Page activePage) {
        int sx = sx(), sy = sy();
        // The nav bar is the bottom 24 px of the 222 px area, with a 1 px divider drawn just above
        // it.
        int y = sy + 222 - 24;
        int w = 24;
        func_238467_a_(ms, sx, y - 1, sx + 122, y, 0xFFD9DDE2);
        func_238467_a_(ms, sx, y, sx + 122, sy + 222, 0xF8FFFFFF);
        String[] labels = {"Home", "Find", "+", "DM", "Me"};
        Page[] targets = {Page.PHONEGRAM, Page.PHONEGRAM_SEARCH, Page.PHONEGRAM_CREATE,
                Page.PHONEGRAM_MESSAGES, Page.PHONEGRAM_PROFILE};
        for (int i = 0; i < labels.length; i++) {
            // The five slots are each 24 px wide, 120 in total inside the 122 width. Slot centres
            // sit at 12, 36, 60, 84 and 108.
            int x = sx + i * w + w / 2;
            boolean selected = activePage == targets[i];
            if (selected) {
                fillRoundedRect(ms, x - 9, y + 2, x + 9, y + 17, 5, 0x1FE13A72);
            }
            int color = selected ? 0xFFE13A72 : 0xFF34383F;
            drawSmallCenteredText(ms, labels[i], x, y + 6, color, selected ? 0.56F : 0.49F);
        }
        int unread = ClientPhoneGramState.getUnreadMessageCount();
        if (unread > 0) {
            // The badge is tied to slot 3, so it only matches "DM" while the labels and targets
            // arrays keep this order.
            int x = sx + 3 * w + w / 2;
            fillRoundedRect(ms, x + 5, y + 1, x + 15, y + 11, 5, 0xFFE13A72);
            // Counts above 9 show as "9+" so the text fits the 10 px badge.
            drawSmallCenteredText(ms, unread > 9 ? "9+" : Integer.toString(unread), x + 10, y + 3, 0xFFFFFFFF, 0.37F);
        }
    }

    private void drawPhoneGramSearchPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Find friends", sx + 61, sy + 7, 0xFF15171B, 0.76F);
        fillRoundedRect(ms, sx + 7, sy + 25, sx + 122 - 34, sy + 49, 6, 0xFFFFFFFF);
        List<ClientPhoneGramState.SearchResult> users = ClientPhoneGramState.getSearchResults();
        // Search results page 5 at a time, with rows 23 px apart. Math.min keeps the last page
        // from reading past the list.
        int start = phoneGramSearchPage * 5;
        int end = Math.min(start + 5, users.size());
        int y = sy + 57;
        for (int i = start; i < end; i++) {
            ClientPhoneGramState.SearchResult user = users.get(i);
            fillRoundedRect(ms, sx + 5, y - 1, sx + 122 - 5, y + 20, 5, 0xFFFFFFFF);
            fillRoundedRect(ms, sx + 8, y + 1, sx + 25, y + 18, 8, 0xFF7B42D1);
            ClientPhoneGramState.TextureInfo avatar = ClientPhoneGramState.getAvatarTexture(user.playerId, user.avatar);
            if (avatar != null) {
                drawPhoneGramTexture(ms, avatar, sx + 8, y + 1, 17, 17);
            } else {
                // Empty usernames fall back to "?", because substring(0, 1) on an empty string
                // throws.
                String letter = user.username.isEmpty() ? "?" : user.username.substring(0, 1).toUpperCase();
                drawSmallCenteredText(ms, letter, sx + 16.5F, y + 5, 0xFFFFFFFF, 0.57F);
            }
            drawScaledText(ms, "@" + trimToWidth(user.username, 66), sx + 29, y + 1, 0xFF17191D, 0.54F);
            String info = user.postCount + " posts  " + user.followerCount + " followers";
            if (!user.bio.isEmpty()) {
                info += "  " + user.bio;
            }
            drawScaledText(ms, trimToWidth(info, 82), sx + 29, y + 10, 0xFF7A7F87, 0.40F);
            y += 23;
        }
        // The hint or status shows only when there are no results at all, not when the current
        // page is past the end.
        if (users.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus.isEmpty() ? "Search by username" : phoneGramStatus,
                    sx + 61, sy + 88, 0xFF747981, 0.52F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM_SEARCH);
    }

    private void drawPhoneGramUserProfilePage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        // With no selected user the page returns early, before the bottom nav would have been
        // drawn.
        if (selectedPhoneGramUser == null) {
            drawSmallCenteredText(ms, "User not found", sx + 61, sy + 80, 0xFF777C84, 0.60F);
            return;
        }
        ClientPhoneGramState.SearchResult user = selectedPhoneGramUser;
        drawSmallCenteredText(ms, "@" + user.username, sx + 61, sy + 7, 0xFF15171B, 0.72F);
        fillRoundedRect(ms, sx + 61 - 22, sy + 29, sx + 61 + 22, sy + 73, 22, 0xFF7B42D1);
        ClientPhoneGramState.TextureInfo avatar = ClientPhoneGramState.getAvatarTexture(user.playerId, user.avatar);
        if (avatar != null) {
            drawPhoneGramTexture(ms, avatar, sx + 61 - 22, sy + 29, 44, 44);
        } else {
            String letter = user.username.isEmpty() ? "?" : user.username.substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, letter, sx + 61, sy + 43, 0xFFFFFFFF, 1.20F);
        }
        drawSmallCenteredText(ms, user.postCount + " posts", sx + 22, sy + 80, 0xFF34383F, 0.44F);
        drawSmallCenteredText(ms, user.followerCount + " followers", sx + 61, sy + 80, 0xFF34383F, 0.44F);
        drawSmallCenteredText(ms, user.followingCount + " following", sx + 122 - 22, sy + 80, 0xFF34383F, 0.44F);
        if (!user.bio.isEmpty()) {
            List<String> lines = wrapText(user.bio, 98);
            // Only the first 3 wrapped bio lines are drawn.
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                drawSmallCenteredText(ms, lines.get(i), sx + 61, sy + 94 + i * 9, 0xFF62676F, 0.46F);
            }
        }
        // Order sets precedence: blocked wins over followed, followed over pending, and pending
        // over private.
        String relation = user.blockedByViewer ? "This account is blocked"
                : user.followedByViewer ? "You follow this account"
                : user.followRequested ? "Follow request pending"
                : user.privateAccount ? "Private account" : "Follow this account";
        drawSmallCenteredText(ms, relation, sx + 61, sy + 164, 0xFF8A8E95, 0.42F);
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus, sx + 61, sy + 176, 0xFFE13A72, 0.42F);
        }
    }

    private void drawPhoneGramCommentsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Comments", sx + 61, sy + 7, 0xFF15171B, 0.76F);
        ClientPhoneGramState.Entry post = ClientPhoneGramState.getPost(selectedPhoneGramPostId);
        if (post == null) {
            drawSmallCenteredText(ms, "Post unavailable", sx + 61, sy + 82, 0xFF777C84, 0.55F);
            return;
        }
        drawScaledText(ms, "@" + post.authorName, sx + 7, sy + 25, 0xFF202226, 0.52F);
        drawScaledText(ms, trimToWidth(post.caption, 108), sx + 7, sy + 35, 0xFF747981, 0.42F);
        // Only the last 6 comments are shown, oldest of those first. For example, 10 comments
        // start at index 4.
        int firstComment = Math.max(0, post.comments.size() - 6);
        int y = sy + 51;
        for (int i = firstComment; i < post.comments.size(); i++) {
            ClientPhoneGramState.Comment comment = post.comments.get(i);
            fillRoundedRect(ms, sx + 5, y - 1, sx + 122 - 5, y + 18, 4, 0xFFFFFFFF);
            drawScaledText(ms, "@" + trimToWidth(comment.authorName, 48), sx + 8, y + 1, 0xFFE13A72, 0.44F);
            drawScaledText(ms, trimToWidth(comment.text, 106), sx + 8, y + 9, 0xFF35383E, 0.42F);
            y += 20;
        }
        if (post.comments.isEmpty()) {
            drawSmallCenteredText(ms, "No comments yet", sx + 61, sy + 90, 0xFF7A7F87, 0.52F);
        }
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus, sx + 61, sy + 196, 0xFFE13A72, 0.40F);
        }
    }

    private void drawPhoneGramNotificationsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Activity", sx + 61, sy + 7, 0xFF15171B, 0.76F);
        List<ClientPhoneGramState.FollowRequest> requests = ClientPhoneGramState.getFollowRequests();
        int y = sy + 23;
        if (!requests.isEmpty()) {
            drawScaledText(ms, "FOLLOW REQUESTS", sx + 6, y, 0xFF777C84, 0.39F);
            y += 9;
            // At most 3 follow requests are shown, 18 px apart, and any further ones are not
            // listed.
            for (int i = 0; i < Math.min(3, requests.size()); i++) {
                ClientPhoneGramState.FollowRequest request = requests.get(i);
                fillRoundedRect(ms, sx + 5, y - 1, sx + 122 - 5, y + 13, 4, 0xFFFFFFFF);
                drawScaledText(ms, "@" + trimToWidth(request.username, 54), sx + 8, y + 3, 0xFF24272C, 0.45F);
                y += 18;
            }
        }
        drawScaledText(ms, "NOTIFICATIONS", sx + 6, y, 0xFF777C84, 0.39F);
        y += 10;
        List<ClientPhoneGramState.Notification> notifications = ClientPhoneGramState.getNotifications();
        // The row loop stops once y reaches 184 below the top. With no requests, rows start at 33
        // and only 7 fit. With 3 requests they start at 96 and only 4 fit.
        for (int i = 0; i < notifications.size() && y < sy + 184; i++) {
            ClientPhoneGramState.Notification notification = notifications.get(i);
            fillRoundedRect(ms, sx + 5, y - 1, sx + 122 - 5, y + 20, 4,
                    notification.read ? 0xFFFFFFFF : 0xFFFFF1F6);
            drawScaledText(ms, trimToWidth(notification.text, 106), sx + 8, y + 2, 0xFF30343A, 0.43F);
            drawScaledText(ms, formatListDate(notification.createdAt), sx + 8, y + 11, 0xFF8A8E95, 0.36F);
            y += 23;
        }
        if (requests.isEmpty() && notifications.isEmpty()) {
            drawSmallCenteredText(ms, "No activity yet", sx + 61, sy + 91, 0xFF777C84, 0.55F);
        }
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus, sx + 61, sy + 195, 0xFFE13A72, 0.40F);
        }
    }

    private void drawPhoneGramMessagesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Messages", sx + 61, sy + 7, 0xFF15171B, 0.78F);
        drawScaledText(ms, "DIRECT MESSAGES", sx + 7, sy + 27, 0xFF777C84, 0.42F);
        List<ClientPhoneGramState.Conversation> conversations = ClientPhoneGramState.getConversations();
        // DM paging reuses smsListPage, with 6 per page. A page past the end draws no rows.
        // Because the list itself is not empty, it also draws no placeholder.
        int start = smsListPage * 6;
        int end = Math.min(start + 6, conversations.size());
        int y = sy + 42;
        for (int i = start; i < end; i++) {
            ClientPhoneGramState.Conversation conversation = conversations.get(i);
            List<ClientPhoneGramState.Message> messages = conversation.getMessages();
            // The preview is the last message in the list. An empty conversation shows a prompt
            // instead.
            String preview = messages.isEmpty() ? "Start a conversation"
                    : messages.get(messages.size() - 1).text;
            fillRoundedRect(ms, sx + 5, y - 1, sx + 122 - 5, y + 20, 5, 0xFFFFFFFF);
            fillRoundedRect(ms, sx + 8, y + 1, sx + 25, y + 18, 8, 0xFFE13A72);
            String username = conversation.getUsername();
            String letter = username.isEmpty() ? "?" : username.substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, letter, sx + 16.5F, y + 5, 0xFFFFFFFF, 0.57F);
            drawScaledText(ms, trimToWidth("@" + username, 67), sx + 29, y + 1, 0xFF17191D, 0.55F);
            drawScaledText(ms, trimToWidth(preview, 82), sx + 29, y + 10, 0xFF7A7F87, 0.42F);
            if (conversation.getUnreadCount() > 0) {
                fillRoundedRect(ms, sx + 122 - 19, y + 5, sx + 122 - 8, y + 16, 5, 0xFFE13A72);
                drawSmallCenteredText(ms, conversation.getUnreadCount() > 9 ? "9+"
                        : Integer.toString(conversation.getUnreadCount()), sx + 122 - 13.5F, y + 8,
                        0xFFFFFFFF, 0.36F);
            }
            y += 23;
        }
        if (conversations.isEmpty()) {
            drawSmallCenteredText(ms, "No conversations yet", sx + 61, sy + 86, 0xFF6E737B, 0.58F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM_MESSAGES);
    }

    private void drawPhoneGramChatPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "@" + phoneGramMessageTargetName, sx + 61, sy + 7, 0xFF15171B, 0.70F);
        func_238467_a_(ms, sx + 5, sy + 21, sx + 122 - 5, sy + 22, 0xFFD9DDE2);
        // Returning here skips the conversation lookup, which needs a non-null target id.
        if (phoneGramMessageTargetId == null) {
            drawSmallCenteredText(ms, "Conversation unavailable", sx + 61, sy + 70, 0xFFE13A72, 0.55F);
            return;
        }
        ClientPhoneGramState.Conversation conversation = ClientPhoneGramState.getConversation(
                phoneGramMessageTargetId, phoneGramMessageTargetName);
        List<ClientPhoneGramState.Message> messages = conversation.getMessages();
        int y = sy + 222 - 28;
        // Newest messages are stacked upwards from the bottom until the header is reached.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ClientPhoneGramState.Message message = messages.get(i);
            List<String> lines = wrapText(message.text, 92);
            // Each wrapped line takes 9 px, plus 10 px of padding. For example, a two-line message
            // is 28 px tall.
            int bubbleHeight = lines.size() * 9 + 10;
            int bubbleTop = y - bubbleHeight;
            // Drawing stops at the first bubble that would cross the header line. Older messages
            // are never drawn, even if a later one is shorter and would fit.
            if (bubbleTop < sy + 25) {
                break;
            }
            // Width is at least 12, at least the widest line plus 8, and at least the scaled
            // timestamp plus 8, capped at 104. For example, a timestamp 40 px wide at 0.43 rounds
            // to 17, giving 25.
            int bubbleWidth = 12;
            for (String line : lines) {
                bubbleWidth = Math.max(bubbleWidth, field_230706_i_.field_71466_p.func_78256_a(line) + 8);
            }
            String time = formatListDate(message.createdAt);
            bubbleWidth = Math.max(bubbleWidth,
                    Math.round(field_230706_i_.field_71466_p.func_78256_a(time) * 0.43F) + 8);
            bubbleWidth = Math.min(bubbleWidth, 104);
            int left = message.outgoing ? sx + 122 - bubbleWidth - 5 : sx + 5;
            int fill = message.outgoing ? 0xFFE13A72 : 0xFFFFFFFF;
            int text = message.outgoing ? 0xFFFFFFFF : 0xFF202226;
            fillRoundedRect(ms, left, bubbleTop, left + bubbleWidth, y, 5, fill);
            for (int l = 0; l < lines.size(); l++) {
                field_230706_i_.field_71466_p.func_238421_b_(ms, lines.get(l), left + 4, bubbleTop + 2 + l * 9, text);
            }
            // The timestamp width is scaled by the same 0.43 it is drawn at, so it ends 3 px
            // inside the bubble's right edge.
            drawScaledText(ms, time, left + bubbleWidth - field_230706_i_.field_71466_p.func_78256_a(time) * 0.43F - 3,
                    y - 6, message.outgoing ? 0xFFFFDCE8 : 0xFF777C84, 0.43F);
            // The next, older bubble ends 3 px above this one's top.
            y = bubbleTop - 3;
        }
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 114), sx + 61, sy + 222 - 34, 0xFFE13A72, 0.45F);
        }
    }

    private void drawPhoneGramPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "PhoneGram", sx + 61, sy + 6, 0xFF15171B, 0.86F);
        func_238467_a_(ms, sx + 4, sy + 18, sx + 122 - 4, sy + 19, 0xFFD9DDE2);

        List<ClientPhoneGramState.Entry> stories = ClientPhoneGramState.getStories();
        if (stories.isEmpty()) {
            drawScaledText(ms, "No stories yet", sx + 7, sy + 31, 0xFF8E8E98, 0.48F);
        } else {
            // At most 4 stories are shown, centred at offsets 18, 47, 76 and 105.
            for (int i = 0; i < Math.min(4, stories.size()); i++) {
                ClientPhoneGramState.Entry story = stories.get(i);
                int x = sx + 18 + i * 29;
                fillRoundedRect(ms, x - 10, sy + 22, x + 10, sy + 42, 10, 0xFFE83E8C);
                fillRoundedRect(ms, x - 8, sy + 24, x + 8, sy + 40, 8, 0xFF25252A);
                String letter = story.authorName.isEmpty() ? "?" : story.authorName.substring(0, 1).toUpperCase();
                drawSmallCenteredText(ms, letter, x, sy + 28, 0xFFFFFFFF, 0.58F);
                drawSmallCenteredText(ms, trimToWidth(story.authorName, 28), x, sy + 43, 0xFF4E535A, 0.36F);
            }
        }

        List<ClientPhoneGramState.Entry> posts = ClientPhoneGramState.getPosts();
        if (posts.isEmpty()) {
            drawSmallCenteredText(ms, "Your feed is empty", sx + 61, sy + 90, 0xFF30343A, 0.68F);
            drawSmallCenteredText(ms, "Tap + to share a photo", sx + 61, sy + 106, 0xFF85858D, 0.48F);
            if (!phoneGramStatus.isEmpty()) {
                drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 112), sx + 61, sy + 128, 0xFFE95A91, 0.48F);
            }
            drawPhoneGramNav(ms, Page.PHONEGRAM);
            return;
        }

        // Clamping writes back into the field, so later paging starts from a valid post even after
        // the feed shrinks. For example, index 7 with 3 posts becomes 2. The list is known to be
        // non-empty here, so size minus one is never negative.
        phoneGramFeedIndex = Math.max(0, Math.min(phoneGramFeedIndex, posts.size() - 1));
        ClientPhoneGramState.Entry post = posts.get(phoneGramFeedIndex);
        fillRoundedRect(ms, sx + 5, sy + 51, sx + 122 - 5, sy + 181, 5, 0xFFFFFFFF);
        fillRoundedRect(ms, sx + 8, sy + 54, sx + 24, sy + 70, 8, 0xFF8B43D1);
        String author = post.authorName.isEmpty() ? "?" : post.authorName.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, author, sx + 16, sy + 58, 0xFFFFFFFF, 0.55F);
        drawScaledText(ms, trimToWidth(post.authorName, 68), sx + 28, sy + 54, 0xFF17191D, 0.55F);
        drawScaledText(ms, formatListDate(post.createdAt), sx + 28, sy + 63, 0xFF92929A, 0.39F);
        func_238467_a_(ms, sx + 8, sy + 73, sx + 122 - 8, sy + 147, 0xFF0A0A0C);
        ClientPhoneGramState.TextureInfo texture = ClientPhoneGramState.getTexture(post, phoneGramImageIndex);
        drawPhoneGramTexture(ms, texture, sx + 8, sy + 73, 106, 74);
        // The image counter is 1-based and is shown only when the post has more than one image.
        // phoneGramImageIndex is passed on here without being clamped to this post's image count.
        if (post.images.size() > 1) {
            drawSmallCenteredText(ms, (phoneGramImageIndex + 1) + "/" + post.images.size(), sx + 61, sy + 137,
                    0xFFFFFFFF, 0.42F);
        }

        List<String> captionLines = wrapText(post.caption, 104);
        int y = sy + 151;
        if (post.caption.isEmpty()) {
            // Clearing guarantees no caption text for an empty caption, whatever wrapText returns.
            // This needs wrapText to return a modifiable list.
            captionLines.clear();
        }
        for (int i = 0; i < Math.min(2, captionLines.size()); i++) {
            drawScaledText(ms, captionLines.get(i), sx + 9, y + i * 9, 0xFF25282D, 0.48F);
        }
        drawScaledText(ms, (phoneGramFeedIndex + 1) + "/" + posts.size(), sx + 122 - 19, sy + 169,
                0xFF777780, 0.40F);
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 66), sx + 61, sy + 172, 0xFFE95A91, 0.42F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM);
    }
}
