package com.quaremex.screen;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.client.GalleryManager;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.MarkSmsReadPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneGramAuthPacket;
import com.quaremex.network.RequestCallPacket;
import com.quaremex.network.RequestPhoneGramFeedPacket;
import com.quaremex.network.SendSmsPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.network.UpdatePhoneGramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;

public class PhoneScreen extends Screen {
    private final PlayerEntity player;
    private final Hand hand;

    private Page page = Page.LOCK;
    private int smsListPage = 0;
    private UUID smsTargetId;
    private String smsTargetName = "";
    private String smsError = "";
    private TextFieldWidget smsInput;
    private int contactListPage = 0;
    private UUID selectedContactId;
    private String selectedContactName = "";
    private String selectedContactNumber = "";
    private String contactStatus = "";
    private TextFieldWidget contactNameInput;
    private TextFieldWidget contactNumberInput;
    private int phoneGramFeedIndex;
    private UUID selectedPhoneGramStoryId;
    private GalleryManager.GalleryPhoto phoneGramSelectedPhoto;
    /**
     * Photos chosen for the draft post. The toggle keeps this list at three entries or fewer.
     */
    private final List<GalleryManager.GalleryPhoto> phoneGramSelectedPhotos = new ArrayList<>();
    private UUID selectedPhoneGramPostId;
    private int phoneGramImageIndex;
    private CompactTextFieldWidget phoneGramCaptionInput;
    private CompactTextFieldWidget phoneGramUsernameInput;
    private CompactTextFieldWidget phoneGramPasswordInput;
    private String phoneGramDraftCaption = "";
    private String phoneGramStatus = "";
    /**
     * Page that the chat's back button returns to.
     */
    private Page smsBackPage = Page.MESSAGES;

    /**
     * Id and display name of one row in the messages list.
     */
    private static final class SmsTarget {
        private final UUID id;
        private final String name;

        private SmsTarget(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private void initMessagesPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        List<SmsTarget> targets = getSmsTargets();
        int pageSize = 7;
        // Ceiling division that never drops below one page. For example, 15 targets give (15 + 6)
        // / 7 = 3 pages, and 0 targets still give 1 page so the clamp below has a valid range.
        int pageCount = Math.max(1, (targets.size() + pageSize - 1) / pageSize);
        // The target list can shrink between rebuilds, so the stored page is clamped into
        // 0..pageCount-1. With no targets, firstIndex and lastIndex are both 0 and no rows are
        // added.
        smsListPage = Math.max(0, Math.min(smsListPage, pageCount - 1));
        int firstIndex = smsListPage * pageSize;
        int lastIndex = Math.min(firstIndex + pageSize, targets.size());

        int y = sy + 39;
        for (int i = firstIndex; i < lastIndex; i++) {
            SmsTarget target = targets.get(i);
            // Each button's lambda captures its own target from this iteration.
            func_230480_a_(new InvisibleButton(sx + 5, y, 112, 19, b -> openSmsChat(target.id, target.name)));
            y += 22;
        }

        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + 222 - 14, 18, 10, new StringTextComponent("<"), b -> {
                // Adding pageCount before the modulo keeps the result non-negative, because Java's
                // % keeps the sign of the left operand. For example, going back from page 0 of 3
                // gives (0 - 1 + 3) % 3 = 2.
                smsListPage = (smsListPage - 1 + pageCount) % pageCount;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + 122 - 23, sy + 222 - 14, 18, 10, new StringTextComponent(">"), b -> {
                smsListPage = (smsListPage + 1) % pageCount;
                func_231160_c_();
            }));
        }
    }

    private void initSmsChatPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = smsBackPage;
            func_231160_c_();
        }));
        smsInput = new TextFieldWidget(field_230706_i_.field_71466_p,
                sx + 6, sy + 222 - 20, 81, 14, new StringTextComponent("Message"));
        smsInput.func_146203_f(120);
        func_230480_a_(smsInput);
        func_230480_a_(new PillButton(sx + 122 - 31, sy + 222 - 20, 25, 14, new StringTextComponent("Send"), b -> sendSms()));
    }

    private void openSmsChat(UUID targetId, String targetName) {
        // Back from a chat opened here always returns to the messages list, even when it was
        // opened from a contact.
        smsBackPage = Page.MESSAGES;
        smsTargetId = targetId;
        smsTargetName = targetName;
        ClientSmsState.getConversation(targetId, targetName);
        // The conversation is marked read both in the client cache and, through the packet, on the
        // server.
        ClientSmsState.markRead(targetId);
        ModNetwork.sendToServer(new MarkSmsReadPacket(hand, targetId));
        page = Page.SMS_CHAT;
        func_231160_c_();
    }

    private void sendSms() {
        // Does nothing until the chat page has built its input and a target has been chosen.
        if (smsInput == null || smsTargetId == null) return;
        String message = smsInput.func_146179_b().trim();
        if (message.isEmpty()) {
            smsError = "Type a message";
            return;
        }
        ModNetwork.sendToServer(new SendSmsPacket(hand, smsTargetId, message));
        // The input is cleared only after a non-empty message was sent, and an empty message keeps
        // the error shown instead.
        smsInput.func_146180_a("");
        smsError = "";
    }

    private void initContactsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));
        func_230480_a_(new PillButton(sx + 122 - 18, sy + 4, 14, 10, new StringTextComponent("+"), b -> {
            contactStatus = "";
            page = Page.CONTACT_ADD;
            func_231160_c_();
        }));

        List<PhoneItem.Contact> contacts = getSortedContacts();
        int pageSize = 7;
        int pageCount = Math.max(1, (contacts.size() + pageSize - 1) / pageSize);
        // Same clamping as the messages list. The contact list can shrink after a removal, so the
        // stored page is kept in range.
        contactListPage = Math.max(0, Math.min(contactListPage, pageCount - 1));
        int firstIndex = contactListPage * pageSize;
        int lastIndex = Math.min(firstIndex + pageSize, contacts.size());
        int y = sy + 29;
        for (int index = firstIndex; index < lastIndex; index++) {
            PhoneItem.Contact contact = contacts.get(index);
            func_230480_a_(new InvisibleButton(sx + 5, y, 112, 23, b -> openContact(contact)));
            y += 26;
        }
        addPageButtons(sx, sy, pageCount, contactListPage);
    }

    private void initContactAddPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.CONTACTS;
            func_231160_c_();
        }));

        contactNameInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 11, sy + 42, 100, 16,
                new StringTextComponent("Contact name"));
        contactNameInput.func_146203_f(32);
        contactNameInput.func_146185_a(false);
        contactNameInput.func_146193_g(0xFFFFFFFF);
        func_230480_a_(contactNameInput);

        contactNumberInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 11, sy + 75, 100, 16,
                new StringTextComponent("Phone number"));
        contactNumberInput.func_146203_f(20);
        contactNumberInput.func_146185_a(false);
        contactNumberInput.func_146193_g(0xFFFFFFFF);
        func_230480_a_(contactNumberInput);
        func_212928_a(contactNameInput);
        func_230480_a_(new PillButton(sx + 61 - 27, sy + 108, 54, 15, new StringTextComponent("Add"), b -> addContactByNumber()));
    }

    private void initContactDetailPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.CONTACTS;
            func_231160_c_();
        }));
        // Without a selected contact only the back button is built.
        if (selectedContactId == null) return;

        contactNameInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 11, sy + 94, 72, 15,
                new StringTextComponent("Contact name"));
        contactNameInput.func_146203_f(32);
        contactNameInput.func_146185_a(false);
        contactNameInput.func_146193_g(0xFFFFFFFF);
        contactNameInput.func_146180_a(selectedContactName);
        func_230480_a_(contactNameInput);
        func_230480_a_(new PillButton(sx + 122 - 36, sy + 93, 28, 16, new StringTextComponent("Save"), b -> renameSelectedContact()));
        func_230480_a_(new PillButton(sx + 12, sy + 118, 98, 17, new StringTextComponent("Call"), b -> {
            // Calls go by the stored phone number, not by the contact id.
            ModNetwork.sendToServer(new RequestCallPacket(hand, selectedContactNumber));
            page = Page.CALLS;
            func_231160_c_();
        }));
        func_230480_a_(new PillButton(sx + 12, sy + 142, 98, 17, new StringTextComponent("Message"),
                b -> openSmsChat(selectedContactId, selectedContactName)));
        // Only the status text changes here, and the page stays on the detail view.
        func_230480_a_(new PillButton(sx + 12, sy + 174, 98, 15, new StringTextComponent("Remove Contact"), b -> {
            contactStatus = "Removing...";
            ModNetwork.sendToServer(new UpdateContactPacket(hand, UpdateContactPacket.Action.REMOVE, selectedContactId));
        }));
    }

    private void openContact(PhoneItem.Contact contact) {
        selectedContactId = contact.getId();
        selectedContactName = contact.getName();
        selectedContactNumber = contact.getPhoneNumber();
        contactStatus = "";
        page = Page.CONTACT_DETAIL;
        func_231160_c_();
    }

    private void openPhoneGramMessage(UUID targetId, String targetName) {
        openPhoneGramMessage(targetId, targetName, Page.PHONEGRAM);
    }

    private void addContactByNumber() {
        if (contactNameInput == null || contactNumberInput == null) return;
        String name = contactNameInput.func_146179_b().trim();
        if (name.isEmpty()) {
            contactStatus = "Enter a contact name";
            return;
        }
        // An empty normalized number is treated as invalid input.
        String number = PhoneItem.normalizePhoneNumber(contactNumberInput.func_146179_b());
        if (number.isEmpty()) {
            contactStatus = "Enter an 11-digit number";
            return;
        }
        contactStatus = "Looking up " + PhoneItem.formatPhoneNumber(number) + "...";
        ModNetwork.sendToServer(new UpdateContactPacket(hand, name, number));
    }

    private void renameSelectedContact() {
        if (selectedContactId == null || contactNameInput == null) return;
        String name = contactNameInput.func_146179_b().trim();
        if (name.isEmpty()) {
            contactStatus = "Enter a contact name";
            return;
        }
        contactStatus = "Saving...";
        ModNetwork.sendToServer(UpdateContactPacket.rename(hand, selectedContactId, name));
    }

    private void openPhoneGram() {
        phoneGramFeedIndex = 0;
        phoneGramStatus = "Loading...";
        // The page choice uses the client's cached auth flag, while the feed request is sent in
        // both cases.
        page = ClientPhoneGramState.isAuthenticated() ? Page.PHONEGRAM : Page.PHONEGRAM_WELCOME;
        ModNetwork.sendToServer(new RequestPhoneGramFeedPacket());
        func_231160_c_();
    }

    private void initPhoneGramWelcomePage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        func_230480_a_(new PillButton(sx + 16, sy + 115, 90, 17, new StringTextComponent("Create account"), b -> {
            phoneGramStatus = "";
            page = Page.PHONEGRAM_REGISTER;
            func_231160_c_();
        }));

        func_230480_a_(new PillButton(sx + 16, sy + 140, 90, 17, new StringTextComponent("Log in"), b -> {
            phoneGramStatus = "";
            page = Page.PHONEGRAM_LOGIN;
            func_231160_c_();
        }));
    }

    private void initPhoneGramAuthPage(int sx, int sy, boolean registering) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM_WELCOME;
            phoneGramStatus = "";
            func_231160_c_();
        }));

        phoneGramUsernameInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 13, sy + 76, 96, 17,
                new StringTextComponent("Username"));
        phoneGramUsernameInput.func_146203_f(16);
        phoneGramUsernameInput.func_146185_a(false);
        phoneGramUsernameInput.func_146193_g(0xFF202226);
        phoneGramUsernameInput.setCompactSuggestion("Username");
        // Input is restricted to letters, digits, dots and underscores, so nothing else can be
        // typed into the username.
        phoneGramUsernameInput.func_200675_a(value -> value.matches("[A-Za-z0-9._]*"));
        // The username is prefilled only on the login form and only when the client already knows
        // an account.
        if (!registering && ClientPhoneGramState.hasAccount()) {
            phoneGramUsernameInput.func_146180_a(ClientPhoneGramState.getUsername());
        }
        func_230480_a_(phoneGramUsernameInput);

        phoneGramPasswordInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 13, sy + 108, 96, 17,
                new StringTextComponent("Password"));
        phoneGramPasswordInput.func_146203_f(64);
        phoneGramPasswordInput.func_146185_a(false);
        phoneGramPasswordInput.func_146193_g(0xFF202226);
        phoneGramPasswordInput.setMasked(true);
        phoneGramPasswordInput.setCompactSuggestion("Password");
        func_230480_a_(phoneGramPasswordInput);
        func_212928_a(phoneGramUsernameInput);

        func_230480_a_(new PillButton(sx + 16, sy + 143, 90, 17,
                new StringTextComponent(registering ? "Create account" : "Log in"),
                b -> submitPhoneGramAuth(registering)));

        func_230480_a_(new InvisibleButton(sx + 18, sy + 169, 86, 13, false, b -> {
            phoneGramStatus = "";
            // The link below the submit button switches between the register and login forms.
            page = registering ? Page.PHONEGRAM_LOGIN : Page.PHONEGRAM_REGISTER;
            func_231160_c_();
        }));
    }

    private void submitPhoneGramAuth(boolean registering) {
        if (phoneGramUsernameInput == null || phoneGramPasswordInput == null) return;
        String username = phoneGramUsernameInput.func_146179_b().trim();
        String password = phoneGramPasswordInput.func_146179_b();
        // The username is trimmed before the length checks but the password is not, so spaces
        // count toward the 6-character minimum.
        if (username.length() < 3) {
            phoneGramStatus = "Username is too short";
            return;
        }
        if (password.length() < 6) {
            phoneGramStatus = "Password is too short";
            return;
        }
        phoneGramStatus = registering ? "Creating account..." : "Logging in...";
        ModNetwork.sendToServer(new PhoneGramAuthPacket(hand,
                registering ? PhoneGramAuthPacket.Action.REGISTER : PhoneGramAuthPacket.Action.LOGIN,
                username, password));
        // Only the password field is cleared after sending, and the username stays for a retry.
        phoneGramPasswordInput.func_146180_a("");
    }

    private void initPhoneGramPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));
        int unreadAlerts = ClientPhoneGramState.getUnreadNotificationCount();
        func_230480_a_(new PillButton(sx + 122 - 35, sy + 4, 31, 10,
                new StringTextComponent(unreadAlerts > 0 ? "Alerts " + unreadAlerts : "Alerts"),
                b -> openPhoneGramNotifications()));
        addPhoneGramNav(sx, sy, Page.PHONEGRAM);

        List<ClientPhoneGramState.Entry> stories = ClientPhoneGramState.getStories();
        // At most four stories get buttons, spaced 29 px apart at x offsets 6, 35, 64 and 93.
        int storyCount = Math.min(4, stories.size());
        for (int i = 0; i < storyCount; i++) {
            ClientPhoneGramState.Entry story = stories.get(i);
            int x = sx + 6 + i * 29;
            func_230480_a_(new InvisibleButton(x, sy + 23, 24, 25, false, b -> {
                selectedPhoneGramStoryId = story.id;
                page = Page.PHONEGRAM_STORY;
                func_231160_c_();
            }));
        }

        List<ClientPhoneGramState.Entry> posts = ClientPhoneGramState.getPosts();
        if (posts.isEmpty()) return;
        // The feed can change size between rebuilds, for example after a delete, so the index is
        // clamped to the current list.
        phoneGramFeedIndex = Math.max(0, Math.min(phoneGramFeedIndex, posts.size() - 1));
        ClientPhoneGramState.Entry post = posts.get(phoneGramFeedIndex);
        // When a post has no images, size - 1 is -1 and the min/max pair still yields 0. The image
        // index is therefore 0 even for an empty image list.
        phoneGramImageIndex = Math.max(0, Math.min(phoneGramImageIndex, post.images.size() - 1));

        func_230480_a_(new PillButton(sx + 6, sy + 184, 30, 12,
                new StringTextComponent((post.likedByViewer ? "Liked " : "Like ") + post.likeCount),
                b -> ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                        UpdatePhoneGramPacket.Action.TOGGLE_LIKE, post.id, "", new byte[0]))));
        func_230480_a_(new PillButton(sx + 39, sy + 184, 35, 12,
                new StringTextComponent("Com " + post.comments.size()), b -> {
                    selectedPhoneGramPostId = post.id;
                    page = Page.PHONEGRAM_COMMENTS;
                    func_231160_c_();
                }));
        func_230480_a_(new PillButton(sx + 77, sy + 184, 24, 12,
                new StringTextComponent(post.authorId.equals(player.func_110124_au()) ? "Del" : "DM"), b -> {
                    if (post.authorId.equals(player.func_110124_au())) {
                        ModNetwork.sendToServer(new UpdatePhoneGramPacket(
                                hand, UpdatePhoneGramPacket.Action.DELETE, post.id, "", new byte[0]));
                        // Steps back one post so the index stays in range once the deleted post is
                        // gone. It stops at 0, and the clamp on rebuild covers any remaining
                        // overshoot.
                        phoneGramFeedIndex = Math.max(0, phoneGramFeedIndex - 1);
                    } else {
                        openPhoneGramMessage(post.authorId, post.authorName);
                    }
                }));

        if (posts.size() > 1) {
            func_230480_a_(new PillButton(sx + 122 - 28, sy + 53, 11, 10, new StringTextComponent("<"), b -> {
                // posts is the list captured when the page was built, so the wrap uses that size
                // until the next rebuild.
                phoneGramFeedIndex = (phoneGramFeedIndex - 1 + posts.size()) % posts.size();
                phoneGramImageIndex = 0;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + 122 - 15, sy + 53, 11, 10, new StringTextComponent(">"), b -> {
                phoneGramFeedIndex = (phoneGramFeedIndex + 1) % posts.size();
                phoneGramImageIndex = 0;
                func_231160_c_();
            }));
        }
        if (post.images.size() > 1) {
            func_230480_a_(new PillButton(sx + 9, sy + 105, 13, 12, new StringTextComponent("<"), b -> {
                phoneGramImageIndex = (phoneGramImageIndex - 1 + post.images.size()) % post.images.size();
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + 122 - 22, sy + 105, 13, 12, new StringTextComponent(">"), b -> {
                phoneGramImageIndex = (phoneGramImageIndex + 1) % post.images.size();
                func_231160_c_();
            }));
        }
    }

    private void openPhoneGramCreate() {
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        // Starts a new draft with the first gallery photo shown and selected, or with nothing when
        // the gallery is empty.
        phoneGramSelectedPhoto = photos.isEmpty() ? null : photos.get(0);
        phoneGramSelectedPhotos.clear();
        if (phoneGramSelectedPhoto != null) phoneGramSelectedPhotos.add(phoneGramSelectedPhoto);
        phoneGramDraftCaption = "";
        phoneGramStatus = "";
        page = Page.PHONEGRAM_CREATE;
        func_231160_c_();
    }

    private void initPhoneGramCreatePage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_CREATE);
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        if (!photos.isEmpty()) {
            func_230480_a_(new InvisibleButton(sx + 10, sy + 27, 102, 80, false, b -> cyclePhoneGramPhoto(photos)));
        }
        // The label reflects whether the photo currently shown is part of the selection.
        func_230480_a_(new PillButton(sx + 122 - 42, sy + 109, 32, 12,
                new StringTextComponent(phoneGramSelectedPhotos.contains(phoneGramSelectedPhoto) ? "Remove" : "Add"),
                b -> togglePhoneGramPhotoSelection()));

        phoneGramCaptionInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 10, sy + 129, 102, 15,
                new StringTextComponent("Caption"));
        phoneGramCaptionInput.func_146203_f(120);
        phoneGramCaptionInput.func_146185_a(false);
        phoneGramCaptionInput.func_146193_g(0xFF202226);
        phoneGramCaptionInput.setCompactSuggestion("Write a caption...");
        phoneGramCaptionInput.func_146180_a(phoneGramDraftCaption);
        func_230480_a_(phoneGramCaptionInput);

        func_230480_a_(new PillButton(sx + 10, sy + 155, 45, 15, new StringTextComponent("Post"), b -> publishPhoneGram(false)));
        func_230480_a_(new PillButton(sx + 122 - 55, sy + 155, 45, 15, new StringTextComponent("Story"), b -> publishPhoneGram(true)));
    }

    private void cyclePhoneGramPhoto(List<GalleryManager.GalleryPhoto> photos) {
        if (photos.isEmpty()) return;
        // The caption field is recreated on every rebuild and refilled from phoneGramDraftCaption,
        // so the typed text is saved first or it would be lost.
        phoneGramDraftCaption = phoneGramCaptionInput == null
                ? phoneGramDraftCaption : phoneGramCaptionInput.func_146179_b();
        int index = photos.indexOf(phoneGramSelectedPhoto);
        // indexOf returns -1 when the current photo is null or no longer in the gallery, which
        // makes (-1 + 1 + size) % size = 0, the first photo. From the last photo the same formula
        // wraps to index 0.
        phoneGramSelectedPhoto = photos.get((index + 1 + photos.size()) % photos.size());
        func_231160_c_();
    }

    private void togglePhoneGramPhotoSelection() {
        if (phoneGramSelectedPhoto == null) return;
        phoneGramDraftCaption = phoneGramCaptionInput == null
                ? phoneGramDraftCaption : phoneGramCaptionInput.func_146179_b();
        // remove returns true when the photo was already selected, which makes this a toggle. Only
        // an unselected photo is checked against the cap of three.
        if (!phoneGramSelectedPhotos.remove(phoneGramSelectedPhoto)) {
            if (phoneGramSelectedPhotos.size() >= 3) {
                phoneGramStatus = "Maximum 3 photos";
                return;
            }
            phoneGramSelectedPhotos.add(phoneGramSelectedPhoto);
        }
        func_231160_c_();
    }

}
