package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.quaremex.call.CallStatus;
import com.quaremex.client.CameraCaptureManager;
import com.quaremex.client.CameraPreviewManager;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.client.ClientWallpaperManager;
import com.quaremex.client.GalleryManager;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.MarkCallsReadPacket;
import com.quaremex.network.MarkSmsReadPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.RequestCallPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.network.UpdatePhonePersonalizationPacket;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

public class PhoneScreen extends Screen {
    /**
     * SKINS has one slot per entry of SKIN_IDS, and skinIndex indexes it, so skinIndex must stay
     * between 0 and SKIN_IDS.length - 1.
     */
    private static final ResourceLocation[] SKINS = new ResourceLocation[PhoneScreen.SKIN_IDS.length];

    private final Hand hand;

    private Page page = Page.LOCK;
    private int skinIndex = 0;
    private boolean phoneGramDark;
    private String personalizationStatus = "";
    private int callListPage;
    private boolean callNowTab;
    private String dialedNumber = "";
    private String callDialError = "";
    private UUID smsTargetId;
    private String smsError = "";
    private int contactListPage;
    private UUID selectedContactId;
    private String selectedContactName = "";
    private String selectedContactNumber = "";
    private String contactStatus = "";
    private int galleryPage = 0;
    private GalleryManager.GalleryPhoto selectedPhoto;
    private boolean confirmPhotoDelete;

    private boolean cameraFrontFacing;
    private boolean cameraCaptureTransition;
    private boolean cameraModeActive;
    private boolean cameraPreviousHideGui;
    private boolean cameraDragging;
    private PointOfView cameraPreviousPointOfView;
    private int phoneGramFeedIndex;
    private String phoneGramStatus = "";
    private ClientPhoneGramState.SearchResult selectedPhoneGramUser;

    private float phoneScale = 1F;

    /**
     * Restores the view state saved by openCamera. The early return makes a second call a no-op,
     * so the saved values are applied only once and never overwrite the restored state.
     */
    private void closeCameraMode() {
        if (!this.cameraModeActive) {
            return;
        }
        // Restore the view settings saved when the camera was opened.
        if (cameraPreviousPointOfView != null) {
            field_230706_i_.field_71474_y.func_243229_a(cameraPreviousPointOfView);
        }
        field_230706_i_.field_71474_y.field_74319_N = cameraPreviousHideGui;
        // Clearing the saved point of view lets the next openCamera capture it fresh.
        cameraPreviousPointOfView = null;
        this.cameraModeActive = false;
        cameraDragging = false;
        CameraPreviewManager.setActive(false);
    }

    /**
     * The previous view state is saved only when camera mode is not already active. Re-entering
     * the camera therefore never records the camera's own forced first-person, GUI-hidden state as
     * the state to restore.
     */
    private void openCamera() {
        if (!cameraModeActive) {
            cameraPreviousPointOfView = field_230706_i_.field_71474_y.func_243230_g();
            cameraPreviousHideGui = field_230706_i_.field_71474_y.field_74319_N;
            cameraModeActive = true;
        }
        // Every open starts on the rear camera, whatever was chosen last time.
        cameraFrontFacing = false;
        field_230706_i_.field_71474_y.func_243229_a(PointOfView.FIRST_PERSON);
        field_230706_i_.field_71474_y.field_74319_N = true;
        CameraPreviewManager.setActive(true);
        this.page = Page.CAMERA;
        func_231160_c_();
    }

    /**
     * Only the live point of view changes here. The values saved on entry are untouched, so
     * closeCameraMode still restores what was set before the camera opened.
     */
    private void setFrontCamera(boolean frontFacing) {
        cameraFrontFacing = frontFacing;
        field_230706_i_.field_71474_y.func_243229_a(frontFacing ? PointOfView.THIRD_PERSON_FRONT
                : PointOfView.FIRST_PERSON);
        CameraPreviewManager.forceRefresh();
        func_231160_c_();
    }

    private void returnToHome() {
        // Camera mode is closed before leaving so the player's view settings come back even when
        // leaving straight from the camera.
        closeCameraMode();
        page = Page.HOME;
        func_231160_c_();
    }

    private void openGallery() {
        closeCameraMode();
        galleryPage = 0;
        selectedPhoto = null;
        GalleryManager.getPhotos();
        page = Page.GALLERY;
        func_231160_c_();
    }

    private void captureCameraPhoto() {
        // The flag is raised before the request and dropped only if the request is refused. An
        // accepted request leaves it set.
        this.cameraCaptureTransition = true;
        if (!CameraCaptureManager.requestCapture(this, cameraFrontFacing)) {
            this.cameraCaptureTransition = false;
        }
    }

    private void initGalleryPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"),
                b -> {
                    GalleryManager.clearPreview();
                    page = Page.HOME;
                    func_231160_c_();
                }));
        func_230480_a_(new PillButton(sx + 122 - 20, sy + 4, 16, 10, new StringTextComponent("R"),
                b -> {
                    GalleryManager.refresh();
                    galleryPage = 0;
                    func_231160_c_();
                }));
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        int pageSize = 6;
        // Ceiling division with at least one page. For example, 13 photos gives (13 + 5) / 6 = 3
        // pages, and 0 photos gives 1.
        int pages = Math.max(1, (photos.size() + pageSize - 1) / pageSize);
        // Clamped because the photo count can shrink between rebuilds, for example after a delete
        // or refresh. This keeps start within the list.
        galleryPage = Math.max(0, Math.min(galleryPage, pages - 1));
        int start = galleryPage * pageSize;
        int end = Math.min(start + pageSize, photos.size());
        // Thumbnails in a two-column grid.
        for (int index = start; index < end; index++) {
            // Two columns, three rows per page. For example, local 3 gives col 1 and row 1, so x =
            // sx + 62 and y = sy + 81.
            int local = index - start;
            int col = local % 2;
            int row = local / 2;
            int x = sx + 6 + col * 56;
            int y = sy + 26 + row * 55;
            // The photo is copied into a local so each button's lambda keeps its own photo rather
            // than the loop index.
            GalleryManager.GalleryPhoto photo = photos.get(index);
            func_230480_a_(new PhotoButton(x, y, 52, 46, b -> {
                selectedPhoto = photo;
                confirmPhotoDelete = false;
                page = Page.PHOTO_VIEW;
                func_231160_c_();
            }));
        }
        if (pages > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + 222 - 14, 18, 10, new StringTextComponent("<"),
                    b -> {
                        // Adding pages keeps the left operand non-negative, because Java's % keeps
                        // the sign. With 3 pages, going back from page 0 lands on page 2.
                        galleryPage = (galleryPage - 1 + pages) % pages;
                        func_231160_c_();
                    }));
            func_230480_a_(new PillButton(sx + 122 - 23, sy + 222 - 14, 18, 10, new StringTextComponent(">"),
                    b -> {
                        galleryPage = (galleryPage + 1) % pages;
                        func_231160_c_();
                    }));
        }
    }

    private void initPhotoViewPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"),
                b -> {
                    GalleryManager.clearPreview();
                    confirmPhotoDelete = false;
                    page = Page.GALLERY;
                    func_231160_c_();
                }));
        if (selectedPhoto != null) {
            func_230480_a_(new PillButton(sx + 19, sy + 4, 28, 10, new StringTextComponent("Wall"),
                    b -> setSelectedWallpaper()));
            // First press asks for confirmation, second press deletes.
            func_230480_a_(new PillButton(sx + 122 - 46, sy + 4, 43, 10,
                    new StringTextComponent(confirmPhotoDelete ? "Confirm" : "Delete"),
                    b -> {
                        if (!confirmPhotoDelete) {
                            confirmPhotoDelete = true;
                            func_231160_c_();
                        } else {
                            deleteSelectedPhoto();
                        }
                    }));
        }
    }

    private void deleteSelectedPhoto() {
        if (selectedPhoto == null) {
            return;
        }
        if (GalleryManager.deletePhoto(selectedPhoto)) {
            selectedPhoto = null;
            confirmPhotoDelete = false;
            GalleryManager.getPhotos();
            page = Page.GALLERY;
            func_231160_c_();
        } else {
            confirmPhotoDelete = false;
            func_231160_c_();
        }
    }

    private void setSelectedWallpaper() {
        if (selectedPhoto == null) {
            return;
        }
        byte[] image = GalleryManager.createWallpaperImage(selectedPhoto);
        // An empty array means no wallpaper image was made. Nothing is stored or sent, and the
        // page stays on the photo.
        if (image.length == 0) {
            return;
        }
        // The phone stack is updated locally, the cached wallpaper is cleared and the server is
        // told, all with the same bytes.
        PhoneItem.setWallpaper(getPhone(), image);
        ClientWallpaperManager.clear();
        ModNetwork.sendToServer(new UpdatePhonePersonalizationPacket(hand,
                UpdatePhonePersonalizationPacket.Action.WALLPAPER, "", image));
        personalizationStatus = "Wallpaper set";
        page = Page.HOME;
        func_231160_c_();
    }

    private void initCallsPage(int sx, int sy) {
        CallStatus status = ClientCallState.getStatus();
        if (status == CallStatus.IDLE) {
            func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"),
                    b -> {
                        page = Page.HOME;
                        func_231160_c_();
                    }));
            func_230480_a_(new PillButton(sx + 22, sy + 23, 38, 13, new StringTextComponent("Recents"),
                    b -> {
                        callNowTab = false;
                        callListPage = 0;
                        func_231160_c_();
                    }));
            func_230480_a_(new PillButton(sx + 62, sy + 23, 38, 13, new StringTextComponent("Keypad"),
                    b -> {
                        callNowTab = true;
                        callListPage = 0;
                        func_231160_c_();
                    }));
            if (callNowTab) {
                // A 3x4 keypad. For example, "0" is index 10, giving col 1 and row 3, so x = sx +
                // 47 and y = sy + 153.
                String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
                for (int i = 0; i < keys.length; i++) {
                    int col = i % 3;
                    int row = i / 3;
                    int x = sx + 13 + col * 34;
                    int y = sy + 72 + row * 27;
                    String key = keys[i];
                    func_230480_a_(new InvisibleButton(x, y, 28, 23, false, b -> appendDialDigit(key)));
                }
                func_230480_a_(new InvisibleButton(sx + 61 - 13, sy + 184, 26, 26, false, b -> dialNumber()));
                func_230480_a_(new InvisibleButton(sx + 122 - 36, sy + 190, 24, 16, false, b -> removeDialDigit()));
                // Returning here keeps the recents rows and pager from being added under the
                // keypad.
                return;
            }

            int total = ClientCallState.getHistory().size();
            // Seven calls per page, rounded up. For example, 15 calls gives (15 + 6) / 7 = 3
            // pages.
            int pages = Math.max(1, (total + 6) / 7);
            callListPage = Math.max(0, Math.min(callListPage, pages - 1));
            int start = callListPage * 7;
            int end = Math.min(start + 7, total);
            // Rows are 19 tall on a 21 step. The seventh row starts at sy + 179.
            int y = sy + 53;
            for (int index = start; index < end; index++) {
                ClientCallState.CallRecord record = (ClientCallState.CallRecord) ClientCallState.getHistory().get(index);
                String number = record.getPhoneNumber();
                func_230480_a_(new InvisibleButton(sx + 5, y, 112, 19, b -> {
                    // History entries with no number stay clickable but send nothing.
                    if (!number.isEmpty()) {
                        ModNetwork.sendToServer(new RequestCallPacket(hand, number));
                    }
                }));
                y += 21;
            }
            if (pages > 1) {
                func_230480_a_(new Button(sx + 4, sy + 222 - 16, 20, 12, new StringTextComponent("<"),
                        b -> {
                            callListPage = (callListPage - 1 + pages) % pages;
                            func_231160_c_();
                        }));
                func_230480_a_(new Button(sx + 122 - 24, sy + 222 - 16, 20, 12, new StringTextComponent(">"),
                        b -> {
                            callListPage = (callListPage + 1) % pages;
                            func_231160_c_();
                        }));
            }
        } else if (status == CallStatus.INCOMING) {
            func_230480_a_(new PillButton(sx + 8, sy + 222 - 25, 44, 16, new StringTextComponent("Accept"),
                    b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.ACCEPT, hand))));
            func_230480_a_(new PillButton(sx + 122 - 52, sy + 222 - 25, 44, 16,
                    new StringTextComponent("Reject"),
                    b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.REJECT, hand))));
        } else if (status == CallStatus.OUTGOING || status == CallStatus.ACTIVE) {
            func_230480_a_(new PillButton(sx + 61 - 30, sy + 222 - 25, 60, 16,
                    new StringTextComponent(status == CallStatus.ACTIVE ? "Hang up" : "Cancel"),
                    b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.HANG_UP, hand))));
        } else {
            func_230480_a_(new PillButton(sx + 61 - 25, sy + 222 - 25, 50, 16, new StringTextComponent("OK"),
                    b -> {
                        ClientCallState.clear();
                        func_231160_c_();
                    }));
        }
    }

    private void openCalls() {
        callListPage = 0;
        callNowTab = false;
        page = Page.CALLS;
        markMissedCallsRead();
        func_231160_c_();
    }
    private void markMissedCallsRead() {
        // No packet is sent when nothing is unread, so opening Calls normally costs no traffic.
        if (ClientCallState.getUnreadMissedCount() <= 0) {
            return;
        }
        ClientCallState.markMissedRead();
        ModNetwork.sendToServer(new MarkCallsReadPacket(hand));
    }

    private void appendDialDigit(String key) {
        // Star and hash are refused with a message and never enter the number.
        if ("*".equals(key) || "#".equals(key)) {
            callDialError = "Service codes unavailable";
            return;
        }
        // Input stops at 11 digits. Extra presses are ignored and leave any current error text as
        // is.
        if (dialedNumber.length() < 11) {
            dialedNumber += key;
            callDialError = "";
        }
    }

    private void removeDialDigit() {
        if (!dialedNumber.isEmpty()) {
            dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
        }
        callDialError = "";
    }

    private void dialNumber() {
        // The SIM check comes first, so without a SIM the number itself is never validated.
        if (!PhoneItem.hasActiveSim(getPhone())) {
            callDialError = "No active SIM";
            return;
        }
        String number = PhoneItem.normalizePhoneNumber(dialedNumber);
        // An empty result from normalizePhoneNumber is treated as an invalid number.
        if (number.isEmpty()) {
            callDialError = "Enter an 11-digit number";
            return;
        }
        callDialError = "";
        ModNetwork.sendToServer(new RequestCallPacket(hand, number));
    }

    public void onCallStateChanged() {
        CallStatus status = ClientCallState.getStatus();
        // An ENDED call skips all page handling below.
        if (status == CallStatus.ENDED) {
            this.field_230706_i_.func_147108_a(null);
        } else {
            if (status == CallStatus.INCOMING) {
                // An incoming call pulls the screen to Calls from any page. Leaving the camera
                // first restores the view settings.
                if (page == Page.CAMERA) {
                    closeCameraMode();
                }
                page = Page.CALLS;
            }
            if (page == Page.CALLS) {
                func_231160_c_();
            }
        }
    }

    public void onSmsStateChanged() {
        String error = ClientSmsState.consumeLastError();
        // Only a non-empty error replaces smsError, so an event without an error keeps the last
        // one shown.
        if (!error.isEmpty()) {
            smsError = error;
        }
        if (page == Page.LOCK || page == Page.MESSAGES) {
            func_231160_c_();
        } else if (page == Page.SMS_CHAT && smsTargetId != null) {
            ClientSmsState.markRead(smsTargetId);
            ModNetwork.sendToServer(new MarkSmsReadPacket(hand, smsTargetId));
        }
    }

    public void onPhoneDataSynced() {
        if (page == Page.LOCK || page == Page.CALLS || page == Page.MESSAGES
                || page == Page.NOTES || page == Page.CALENDAR) {
            func_231160_c_();
        }
    }

    public void onPhoneGramSynced() {
        if (page == Page.LOCK || page == Page.PHONEGRAM || page == Page.PHONEGRAM_STORY
                || page == Page.PHONEGRAM_PROFILE || page == Page.PHONEGRAM_COMMENTS
                || page == Page.PHONEGRAM_NOTIFICATIONS || page == Page.PHONEGRAM_MESSAGES) {
            phoneGramStatus = "";
            func_231160_c_();
        }
    }

    public void onPhoneGramMessagesSynced(String status) {
        // A null or empty status keeps the previous PhoneGram status.
        if (status != null && !status.isEmpty()) {
            phoneGramStatus = status;
        }
        if (page == Page.LOCK || page == Page.PHONEGRAM_MESSAGES) {
            func_231160_c_();
        }
    }

    public boolean isViewingSmsConversation(UUID playerId) {
        return page == Page.SMS_CHAT && smsTargetId != null && smsTargetId.equals(playerId);
    }

    public void onPhoneGramAuthChanged() {
        phoneGramStatus = ClientPhoneGramState.getStatus();
        if (ClientPhoneGramState.isAuthenticated()) {
            // After login, only the welcome, login and register pages jump to the feed, starting
            // at its first post. Other pages stay where they are.
            if (page == Page.PHONEGRAM_WELCOME || page == Page.PHONEGRAM_LOGIN || page == Page.PHONEGRAM_REGISTER) {
                phoneGramFeedIndex = 0;
                page = Page.PHONEGRAM;
            }
        } else if (page != Page.PHONEGRAM_LOGIN && page != Page.PHONEGRAM_REGISTER) {
            page = ClientPhoneGramState.hasAccount() ? Page.PHONEGRAM_LOGIN : Page.PHONEGRAM_WELCOME;
        }
        func_231160_c_();
    }

    public void onPhoneGramSearchResults() {
        phoneGramStatus = ClientPhoneGramState.getSearchResults().isEmpty() ? "No users found" : "";
        if (page == Page.PHONEGRAM_USER_PROFILE && selectedPhoneGramUser != null) {
            // The open profile is swapped for the fresh result with the same playerId. If none
            // matches, the old object stays.
            for (ClientPhoneGramState.SearchResult result : ClientPhoneGramState.getSearchResults()) {
                if (result.playerId.equals(selectedPhoneGramUser.playerId)) {
                    selectedPhoneGramUser = result;
                    break;
                }
            }
            func_231160_c_();
            return;
        }
        if (page == Page.PHONEGRAM_SEARCH) {
            func_231160_c_();
        }
    }

    public void onContactResult(boolean success, UpdateContactPacket.Action action, String contactName, String message) {
        // The message is shown even when the action failed. Only success changes page.
        contactStatus = message;
        if (!success) {
            return;
        }
        if (action == UpdateContactPacket.Action.ADD) {
            contactListPage = 0;
            page = Page.CONTACTS;
        } else if (action == UpdateContactPacket.Action.RENAME) {
            selectedContactName = contactName;
            page = Page.CONTACT_DETAIL;
        } else {
            selectedContactId = null;
            selectedContactName = "";
            selectedContactNumber = "";
            page = Page.CONTACTS;
        }
        func_231160_c_();
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(ms);
        ms.func_227860_a_();
        // Everything up to the matching pop at the end is drawn scaled by phoneScale.
        ms.func_227862_a_(this.phoneScale, this.phoneScale, 1F);
        // Mouse coordinates are divided by the same scale so hit tests, including the widget pass
        // below, match the scaled drawing. For example, at scale 1.5 a mouse x of 150 becomes 100.
        mouseX = (int) (mouseX / this.phoneScale);
        mouseY = (int) (mouseY / this.phoneScale);
        drawPhoneSkin(ms);
        drawPhoneAccent(ms);
        if (page == Page.LOCK || page == Page.HOME) {
            // The wallpaper shows only on the lock and home pages.
            drawWallpaper(ms);
        }
        drawStatusBar(ms);
        drawCameraNotch(ms);
        if (isAppPage()) {
            if (page == Page.WEATHER) {
                drawWeatherBackground(ms, getWeatherSnapshot());
            } else if (isPhoneGramPage()) {
                drawDisplayGradient(ms, phoneGramDark ? 0xFFB7BCC5 : 0xFFF9FAFC,
                        phoneGramDark ? 0xFF858B96 : 0xFFE9EEF3);
            } else {
                drawFullScreenAppBackground(ms);
            }
            // App backgrounds cover the first status bar and notch, so both are drawn again on
            // top.
            drawStatusBar(ms);
            drawCameraNotch(ms);
        }
        switch (page) {
            case LOCK:
                drawLockPage(ms);
                break;
            case HOME:
                drawHomePage(ms);
                break;
            case CAMERA:
                drawCameraPage(ms);
                break;
            case CALLS:
                drawCallsPage(ms);
                break;
            case MESSAGES:
                drawMessagesPage(ms);
                break;
            case SMS_CHAT:
                drawSmsChatPage(ms);
                break;
            case CONTACTS:
                drawContactsPage(ms);
                break;
            case CONTACT_ADD:
                drawContactAddPage(ms);
                break;
            case CONTACT_DETAIL:
                drawContactDetailPage(ms);
                break;
            case GALLERY:
                drawGalleryPage(ms);
                break;
            case PHOTO_VIEW:
                drawPhotoViewPage(ms);
                break;
            case SETTINGS:
                drawSettingsPage(ms);
                break;
            case SETTINGS_SCREEN:
                drawScreenSettingsPage(ms);
                break;
            case SETTINGS_SOUND:
                drawSoundSettingsPage(ms);
                break;
            case SETTINGS_PERSONALIZATION:
                drawPersonalizationSettingsPage(ms);
                break;
            case SETTINGS_MOBILE:
                drawMobileSettingsPage(ms);
                break;
            case WEATHER:
                drawWeatherPage(ms);
                break;
            case NOTES:
                drawNotesPage(ms);
                break;
            case NOTE_EDIT:
                drawNoteEditPage(ms);
                break;
            case SNAKE:
                drawSnakePage(ms);
                break;
            case CALCULATOR:
                drawCalculatorPage(ms);
                break;
            case CALENDAR:
                drawCalendarPage(ms);
                break;
            case CALENDAR_EVENT_EDIT:
                drawCalendarEventEditPage(ms);
                break;
            case PHONEGRAM:
                drawPhoneGramPage(ms);
                break;
            case PHONEGRAM_WELCOME:
                drawPhoneGramWelcomePage(ms);
                break;
            case PHONEGRAM_LOGIN:
                drawPhoneGramAuthPage(ms, false);
                break;
            case PHONEGRAM_REGISTER:
                drawPhoneGramAuthPage(ms, true);
                break;
            case PHONEGRAM_CREATE:
                drawPhoneGramCreatePage(ms);
                break;
            case PHONEGRAM_SEARCH:
                drawPhoneGramSearchPage(ms);
                break;
            case PHONEGRAM_STORY:
                drawPhoneGramStoryPage(ms);
                break;
            case PHONEGRAM_MESSAGES:
                drawPhoneGramMessagesPage(ms);
                break;
            case PHONEGRAM_CHAT:
                drawPhoneGramChatPage(ms);
                break;
            case PHONEGRAM_PROFILE:
                drawPhoneGramProfilePage(ms);
                break;
            case PHONEGRAM_USER_PROFILE:
                drawPhoneGramUserProfilePage(ms);
                break;
            case PHONEGRAM_COMMENTS:
                drawPhoneGramCommentsPage(ms);
                break;
            case PHONEGRAM_NOTIFICATIONS:
                drawPhoneGramNotificationsPage(ms);
                break;
            default:
                break;
        }

        // Widgets are drawn after the page art so buttons sit above it.
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        if (isAppPage()) {
            drawHomeIndicator(ms);
        }
        // The brightness overlay comes last so it also covers widgets and the home indicator.
        drawBrightnessOverlay(ms);
        ms.func_227865_b_();
    }

    private void drawPhoneSkin(MatrixStack ms) {
        RenderSystem.color4f(1F, 1F, 1F, 1F);
        // Requires skinIndex to be in range for SKINS.
        field_230706_i_.func_110434_K().func_110577_a(SKINS[skinIndex]);
        // The 140x280 skin texture is drawn whole and unscaled at px(), py().
        func_238463_a_(ms, px(), py(), 0.0F, 0.0F, 140, 280, 140, 280);
    }
}
