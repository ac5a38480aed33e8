package com.quaremex.screen;

import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.client.ClientWallpaperManager;
import com.quaremex.client.PhoneSoundPlayer;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.RequestPhoneDataPacket;
import com.quaremex.network.SetPhoneSkinPacket;
import com.quaremex.network.UpdatePhoneGramPacket;
import com.quaremex.network.UpdatePhonePersonalizationPacket;
import com.quaremex.network.UpdatePhoneSettingPacket;
import java.util.UUID;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

public class PhoneScreen extends Screen {

    private static final ResourceLocation[] SKINS = new ResourceLocation[PhoneScreen.SKIN_IDS.length];
    private static final ResourceLocation ICON_SET;
    private static final ResourceLocation ICON_CALL;
    private static final ResourceLocation ICON_CAMERA_APP;
    private static final ResourceLocation ICON_CONTACTS;
    private static final ResourceLocation ICON_GALLERY;
    private static final ResourceLocation ICON_MESSAGE;
    private static final ResourceLocation ICON_WEATHER;
    private static final ResourceLocation ICON_NOTES;
    private static final ResourceLocation ICON_SNAKE;
    private static final String[] DOCK_APP_NAMES;
    private final Hand hand;

    /**
     * Each new screen instance opens on the lock page.
     */
    private Page page = Page.LOCK;
    private int brightness = 100;
    private boolean soundOn = true;
    private int skinIndex = 0;
    private int accentIndex;
    private boolean phoneGramDark;
    private int ringtoneIndex;
    private int notificationToneIndex;
    private int phoneVolume;
    private boolean doNotDisturb;
    /**
     * The default dock holds calls, messages, notes and camera, as values for slots 0 to 3.
     */
    private int[] dockApps = {0, 1, 2, 3};
    private TextFieldWidget lockMessageInput;
    private String personalizationStatus = "";
    private int smsListPage = 0;
    private TextFieldWidget smsInput;
    private int notesListPage = 0;
    private TextFieldWidget noteTitleInput;
    private TextFieldWidget noteBodyInput;
    private TextFieldWidget calendarEventInput;
    private int contactListPage = 0;
    private TextFieldWidget contactNameInput;
    private TextFieldWidget contactNumberInput;
    private boolean cameraFrontFacing;
    private CompactTextFieldWidget phoneGramCaptionInput;
    private CompactTextFieldWidget phoneGramCommentInput;
    private CompactTextFieldWidget phoneGramBioInput;
    private CompactTextFieldWidget phoneGramUsernameInput;
    private CompactTextFieldWidget phoneGramPasswordInput;
    private CompactTextFieldWidget phoneGramSearchInput;
    private CompactTextFieldWidget phoneGramMessageInput;
    private float phoneScale = 1F;
    private boolean phoneDataRequested;

    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
        phoneScale = calculatePhoneScale();
        field_230710_m_.clear();
        field_230705_e_.clear();
        // Every input field is cleared before the page switch so that no widget from the previous
        // page is still referenced. saveLockMessage relies on this: lockMessageInput is non-null
        // only while the personalization page is built.
        smsInput = null;
        noteTitleInput = null;
        noteBodyInput = null;
        calendarEventInput = null;
        contactNameInput = null;
        contactNumberInput = null;
        phoneGramCaptionInput = null;
        phoneGramCommentInput = null;
        phoneGramBioInput = null;
        phoneGramUsernameInput = null;
        phoneGramPasswordInput = null;
        phoneGramSearchInput = null;
        phoneGramMessageInput = null;
        lockMessageInput = null;
        // This method runs again on every page change, so the flag limits the data request to one
        // per screen instance. The request is only sent once func_147114_u() is non-null. Until
        // then, a later rebuild can still send it.
        if (!phoneDataRequested && field_230706_i_.func_147114_u() != null) {
            phoneDataRequested = true;
            ModNetwork.sendToServer(new RequestPhoneDataPacket());
        }
        int sx = sx();
        int sy = sy();
        switch (page) {
            case LOCK -> {
                // Notification cards stack downward and only appear when their count is non-zero.
                // Each card is 31 tall with a 5 gap, so it advances by 36. With missed calls and
                // unread SMS, the second card sits at sy+104 and a PhoneGram card at sy+140.
                int notificationY = sy + 68;
                if (ClientCallState.getUnreadMissedCount() > 0) {
                    func_230480_a_(new InvisibleButton(sx + 7, notificationY, 108, 31, false, b -> {
                        unlockPhoneTo(Page.CALLS);
                        markMissedCallsRead();
                    }));
                    notificationY += 36;
                }
                if (ClientSmsState.getTotalUnreadCount() > 0) {
                    func_230480_a_(new InvisibleButton(sx + 7, notificationY, 108, 31, false, b -> {
                        smsListPage = 0;
                        unlockPhoneTo(Page.MESSAGES);
                    }));
                    notificationY += 36;
                }
                if (ClientPhoneGramState.getUnreadNotificationCount() > 0 || ClientPhoneGramState.getUnreadMessageCount() > 0) {
                    func_230480_a_(new InvisibleButton(sx + 7, notificationY, 108, 31, false, b -> {
                        // Unread PhoneGram messages take priority over notifications. Only the
                        // notifications branch tells the server the notifications were read.
                        if (ClientPhoneGramState.getUnreadMessageCount() > 0) {
                            smsListPage = 0;
                            unlockPhoneTo(Page.PHONEGRAM_MESSAGES);
                        } else {
                            unlockPhoneTo(Page.PHONEGRAM_NOTIFICATIONS);
                            ModNetwork.sendToServer(new UpdatePhoneGramPacket(
                                    hand,
                                    UpdatePhoneGramPacket.Action.MARK_NOTIFICATIONS_READ,
                                    new UUID(0L, 0L),
                                    "",
                                    new byte[0]));
                        }
                    }));
                }
                // sx+61 is the middle of the 122-wide screen area, and the 60-wide button is
                // offset by half its width. Right-hand buttons at sx+122-28 with width 20 leave
                // the same 8 margin as the left ones at sx+8.
                func_230480_a_(new Button(sx + 61 - 30, sy + 222 - 18, 60, 14,
                        new StringTextComponent("Unlock"), b -> unlockPhoneTo(Page.HOME)));
            }
            case HOME -> {
                // Grid icons are 18 wide, shifted by 9 to centre on their column. Rows are 41
                // apart, at sy+70, sy+111 and sy+152.
                func_230480_a_(new IconButton(appGridCenterX(sx, 0) - 9, sy + 70, 18, 18, ICON_CONTACTS, b -> {
                    contactListPage = 0;
                    page = Page.CONTACTS;
                    func_231160_c_();
                }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 1) - 9, sy + 70, 18, 18, ICON_GALLERY, b -> openGallery()));
                func_230480_a_(new IconButton(appGridCenterX(sx, 2) - 9, sy + 70, 18, 18, ICON_SET, b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 0) - 9, sy + 111, 18, 18, ICON_WEATHER, b -> {
                    page = Page.WEATHER;
                    func_231160_c_();
                }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 1) - 9, sy + 111, 18, 18, ICON_SNAKE, b -> {
                    // The game is started before the page switch, so the rebuilt SNAKE page sees
                    // the new game.
                    startSnakeGame();
                    page = Page.SNAKE;
                    func_231160_c_();
                }));
                func_230480_a_(new InvisibleButton(appGridCenterX(sx, 2) - 9, sy + 111, 18, 18, false, b -> openPhoneGram()));
                func_230480_a_(new InvisibleButton(appGridCenterX(sx, 0) - 9, sy + 152, 18, 18, false, b -> {
                    page = Page.CALCULATOR;
                    func_231160_c_();
                }));
                func_230480_a_(new InvisibleButton(sx + 122 - 59, sy + 3, 54, 57, false, b -> openCalendar()));
                for (int slot = 0; slot < 4; slot++) {
                    addDockButton(sx, sy, slot);
                }
            }
            case CAMERA -> {
                // The camera controls are measured from px() and py() rather than the screen area,
                // 51 up from py()+280. This is the same bottom reference the home bar uses.
                int controlsY = py() + 280 - 51;
                func_230480_a_(new InvisibleButton(px() + 13, controlsY + 4, 23, 19, false, b -> openGallery()));
                func_230480_a_(new InvisibleButton(px() + 70 - 15, controlsY, 30, 30, false,
                        b -> captureCameraPhoto()));
                func_230480_a_(new InvisibleButton(px() + 140 - 35, controlsY + 4, 22, 22, false,
                        b -> setFrontCamera(!cameraFrontFacing)));
            }
            case CALLS -> initCallsPage(sx, sy);
            case MESSAGES -> initMessagesPage(sx, sy);
            case SMS_CHAT -> initSmsChatPage(sx, sy);
            case CONTACTS -> initContactsPage(sx, sy);
            case CONTACT_ADD -> initContactAddPage(sx, sy);
            case CONTACT_DETAIL -> initContactDetailPage(sx, sy);
            case GALLERY -> initGalleryPage(sx, sy);
            case PHOTO_VIEW -> initPhotoViewPage(sx, sy);
            case SETTINGS -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.HOME;
                    func_231160_c_();
                }));
                // The settings rows are 28 tall at a 32 step.
                func_230480_a_(new InvisibleButton(sx + 6, sy + 53, 110, 28, b -> {
                    page = Page.SETTINGS_SCREEN;
                    func_231160_c_();
                }));
                func_230480_a_(new InvisibleButton(sx + 6, sy + 85, 110, 28, b -> {
                    page = Page.SETTINGS_SOUND;
                    func_231160_c_();
                }));
                func_230480_a_(new InvisibleButton(sx + 6, sy + 117, 110, 28, b -> {
                    page = Page.SETTINGS_MOBILE;
                    func_231160_c_();
                }));
                func_230480_a_(new InvisibleButton(sx + 6, sy + 149, 110, 28, b -> {
                    page = Page.SETTINGS_PERSONALIZATION;
                    func_231160_c_();
                }));
            }
            case SETTINGS_SCREEN -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                func_230480_a_(new PillButton(sx + 8, sy + 65, 20, 12, new StringTextComponent("-"),
                        b -> updateBrightness(brightness - 10)));
                func_230480_a_(new PillButton(sx + 122 - 28, sy + 65, 20, 12, new StringTextComponent("+"),
                        b -> updateBrightness(brightness + 10)));
                func_230480_a_(new PillButton(sx + 8, sy + 154, 20, 14, new StringTextComponent("<"), b -> {
                    // Adding SKINS.length before the modulo keeps the index non-negative. With 4
                    // skins, going back from 0 gives 3. Only the server is told here; no local
                    // item write is made.
                    skinIndex = (skinIndex - 1 + SKINS.length) % SKINS.length;
                    ModNetwork.sendToServer(new SetPhoneSkinPacket(hand, skinIndex));
                }));
                func_230480_a_(new PillButton(sx + 122 - 28, sy + 154, 20, 14, new StringTextComponent(">"), b -> {
                    skinIndex = (skinIndex + 1) % SKINS.length;
                    ModNetwork.sendToServer(new SetPhoneSkinPacket(hand, skinIndex));
                }));
                func_230480_a_(new PillButton(sx + 8, sy + 190, 20, 12, new StringTextComponent("<"),
                        b -> updateAccent(-1)));
                func_230480_a_(new PillButton(sx + 122 - 28, sy + 190, 20, 12, new StringTextComponent(">"),
                        b -> updateAccent(1)));
            }
            case SETTINGS_SOUND -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                // The toggle relabels its own button instead of rebuilding the page. Turning sound
                // off also stops any call tone already playing.
                func_230480_a_(new PillButton(sx + 122 - 47, sy + 50, 39, 14,
                        new StringTextComponent(soundOn ? "ON" : "OFF"), b -> {
                            soundOn = !soundOn;
                            ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand,
                                    UpdatePhoneSettingPacket.Setting.SOUND, soundOn ? 1 : 0));
                            if (!soundOn) {
                                PhoneSoundPlayer.stopCallTone();
                            }
                            b.func_238482_a_(new StringTextComponent(soundOn ? "ON" : "OFF"));
                        }));
                func_230480_a_(new PillButton(sx + 8, sy + 86, 20, 12, new StringTextComponent("-"),
                        b -> updateVolume(phoneVolume - 10)));
                func_230480_a_(new PillButton(sx + 122 - 28, sy + 86, 20, 12, new StringTextComponent("+"),
                        b -> updateVolume(phoneVolume + 10)));
                func_230480_a_(new PillButton(sx + 8, sy + 116, 20, 12, new StringTextComponent("<"),
                        b -> updateTone(true, -1)));
                func_230480_a_(new PillButton(sx + 122 - 28, sy + 116, 20, 12, new StringTextComponent(">"),
                        b -> updateTone(true, 1)));
                func_230480_a_(new PillButton(sx + 8, sy + 146, 20, 12, new StringTextComponent("<"),
                        b -> updateTone(false, -1)));
                func_230480_a_(new PillButton(sx + 122 - 28, sy + 146, 20, 12, new StringTextComponent(">"),
                        b -> updateTone(false, 1)));
                func_230480_a_(new PillButton(sx + 122 - 47, sy + 177, 39, 14,
                        new StringTextComponent(doNotDisturb ? "ON" : "OFF"), b -> {
                            // The local item is written as well as the server, so the stack
                            // matches before the server's copy comes back.
                            doNotDisturb = !doNotDisturb;
                            PhoneItem.setDoNotDisturb(getPhone(), doNotDisturb);
                            updateSetting(UpdatePhoneSettingPacket.Setting.DO_NOT_DISTURB, doNotDisturb ? 1 : 0);
                            b.func_238482_a_(new StringTextComponent(doNotDisturb ? "ON" : "OFF"));
                        }));
            }
            case SETTINGS_PERSONALIZATION -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                lockMessageInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 10, sy + 38, 77, 15,
                        new StringTextComponent("Lock message"));
                lockMessageInput.func_146203_f(32);
                lockMessageInput.func_146185_a(false);
                lockMessageInput.func_146193_g(-1);
                lockMessageInput.func_146180_a(PhoneItem.getLockMessage(getPhone()));
                func_230480_a_(lockMessageInput);
                func_230480_a_(new PillButton(sx + 122 - 33, sy + 37, 26, 16, new StringTextComponent("Save"),
                        b -> saveLockMessage()));
                for (int slot = 0; slot < 4; slot++) {
                    // The slot is copied because the lambda needs an effectively final value. The
                    // labels are 1-based, and rows are 25 apart, so the last starts at sy+145.
                    int dockSlot = slot;
                    func_230480_a_(new PillButton(sx + 9, sy + 70 + slot * 25, 104, 18,
                            new StringTextComponent((slot + 1) + "  " + DOCK_APP_NAMES[dockApps[slot]]),
                            b -> cycleDockApp(dockSlot)));
                }
                func_230480_a_(new PillButton(sx + 9, sy + 174, 104, 16,
                        new StringTextComponent(phoneGramDark ? "PhoneGram: Dark" : "PhoneGram: Light"), b -> {
                            phoneGramDark = !phoneGramDark;
                            PhoneItem.setPhoneGramDark(getPhone(), phoneGramDark);
                            updateSetting(UpdatePhoneSettingPacket.Setting.PHONEGRAM_THEME, phoneGramDark ? 1 : 0);
                            b.func_238482_a_(new StringTextComponent(
                                    phoneGramDark ? "PhoneGram: Dark" : "PhoneGram: Light"));
                        }));
                func_230480_a_(new PillButton(sx + 9, sy + 195, 50, 14,
                        new StringTextComponent("Clear Wall"), b -> clearWallpaper()));
            }
            case SETTINGS_MOBILE -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                if (PhoneItem.hasActiveSim(getPhone())) {
                    func_230480_a_(new PillButton(sx + 61 - 30, sy + 128, 60, 15,
                            new StringTextComponent("Eject SIM"), b -> ejectSim()));
                }
            }
            case WEATHER -> func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                page = Page.HOME;
                func_231160_c_();
            }));
            case NOTES -> initNotesPage(sx, sy);
            case NOTE_EDIT -> initNoteEditPage(sx, sy);
            case CALCULATOR -> initCalculatorPage(sx, sy);
            case CALENDAR -> initCalendarPage(sx, sy);
            case CALENDAR_EVENT_EDIT -> initCalendarEventEditPage(sx, sy);
            case PHONEGRAM -> initPhoneGramPage(sx, sy);
            case PHONEGRAM_WELCOME -> initPhoneGramWelcomePage(sx, sy);
            case PHONEGRAM_LOGIN -> initPhoneGramAuthPage(sx, sy, false);
            case PHONEGRAM_REGISTER -> initPhoneGramAuthPage(sx, sy, true);
            case PHONEGRAM_CREATE -> initPhoneGramCreatePage(sx, sy);
            case PHONEGRAM_SEARCH -> initPhoneGramSearchPage(sx, sy);
            case PHONEGRAM_STORY -> initPhoneGramStoryPage(sx, sy);
            case PHONEGRAM_MESSAGES -> initPhoneGramMessagesPage(sx, sy);
            case PHONEGRAM_CHAT -> initPhoneGramChatPage(sx, sy);
            case PHONEGRAM_PROFILE -> initPhoneGramProfilePage(sx, sy);
            case PHONEGRAM_USER_PROFILE -> initPhoneGramUserProfilePage(sx, sy);
            case PHONEGRAM_COMMENTS -> initPhoneGramCommentsPage(sx, sy);
            case PHONEGRAM_NOTIFICATIONS -> initPhoneGramNotificationsPage(sx, sy);
            // Pages not listed here get no page widgets.
            default -> {
            }
        }
        if (isAppPage()) {
            // The home bar is 54 wide, centred on sx+61, and is only added to app pages.
            func_230480_a_(new InvisibleButton(sx + 61 - 27, py() + 280 - 14, 54, 8, false,
                    b -> returnToHome()));
        }
    }

    private void updateBrightness(int value) {
        // The range rule lives in PhoneItem.sanitizeBrightness. Neither the local item nor the
        // page is updated here.
        brightness = PhoneItem.sanitizeBrightness(value);
        ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand,
                UpdatePhoneSettingPacket.Setting.BRIGHTNESS, brightness));
    }

    private void updateSetting(UpdatePhoneSettingPacket.Setting setting, int value) {
        ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand, setting, value));
    }

    private void updateAccent(int direction) {
        // Six accent colours wrap in both directions: floorMod turns 0 - 1 into 5, where % would
        // give -1.
        accentIndex = Math.floorMod(accentIndex + direction, 6);
        PhoneItem.setAccentColor(getPhone(), accentIndex);
        updateSetting(UpdatePhoneSettingPacket.Setting.ACCENT, accentIndex);
        func_231160_c_();
    }

    private void updateVolume(int value) {
        // Volume is clamped to 0..100 and the buttons step by 10, so 95 + 10 stores 100 and 5 - 10
        // stores 0.
        phoneVolume = Math.max(0, Math.min(100, value));
        PhoneItem.setVolume(getPhone(), phoneVolume);
        updateSetting(UpdatePhoneSettingPacket.Setting.VOLUME, phoneVolume);
        func_231160_c_();
    }

    private void updateTone(boolean ringtone, int direction) {
        if (ringtone) {
            // There are three tones per kind, wrapping in both directions.
            ringtoneIndex = Math.floorMod(ringtoneIndex + direction, 3);
            PhoneItem.setRingtone(getPhone(), ringtoneIndex);
            updateSetting(UpdatePhoneSettingPacket.Setting.RINGTONE, ringtoneIndex);
        } else {
            notificationToneIndex = Math.floorMod(notificationToneIndex + direction, 3);
            PhoneItem.setNotificationTone(getPhone(), notificationToneIndex);
            updateSetting(UpdatePhoneSettingPacket.Setting.NOTIFICATION_TONE, notificationToneIndex);
            // Only a notification tone change plays a preview; ringtone changes are silent.
            PhoneSoundPlayer.playNotification();
        }
        func_231160_c_();
    }

    private void cycleDockApp(int slot) {
        // Six dock apps wrap around: an app value of 5 becomes 0. The rebuild at the end replaces
        // the dock and label buttons, which captured the old value.
        dockApps[slot] = (dockApps[slot] + 1) % 6;
        PhoneItem.setDockApp(getPhone(), slot, dockApps[slot]);
        // The dock settings DOCK_0.. are consecutive, so the slot offsets the ordinal
        UpdatePhoneSettingPacket.Setting setting = UpdatePhoneSettingPacket.Setting.values()[
                UpdatePhoneSettingPacket.Setting.DOCK_0.ordinal() + slot];
        updateSetting(setting, dockApps[slot]);
        func_231160_c_();
    }

    private void addDockButton(int sx, int sy, int slot) {
        // The icon order here must match the case order in openDockApp and the indices into
        // DOCK_APP_NAMES: 0 calls, 1 messages, 2 notes, 3 camera, 4 contacts, 5 gallery. Every
        // value cycleDockApp can produce, 0 to 5, has an entry in both. The button captures app
        // when it is built, so a changed slot only takes effect after a rebuild.
        int app = dockApps[slot];
        ResourceLocation[] icons = {ICON_CALL, ICON_MESSAGE, ICON_NOTES, ICON_CAMERA_APP, ICON_CONTACTS, ICON_GALLERY};
        func_230480_a_(new IconButton(appCenterX(sx, slot) - 9, sy + 204, 18, 18, icons[app], b -> openDockApp(app)));
    }

    private void openDockApp(int app) {
        switch (app) {
            case 0 -> openCalls();
            case 1 -> {
                smsListPage = 0;
                page = Page.MESSAGES;
                func_231160_c_();
            }
            case 2 -> {
                notesListPage = 0;
                page = Page.NOTES;
                func_231160_c_();
            }
            case 3 -> openCamera();
            case 4 -> {
                contactListPage = 0;
                page = Page.CONTACTS;
                func_231160_c_();
            }
            case 5 -> openGallery();
            default -> {
            }
        }
    }

    private void saveLockMessage() {
        if (lockMessageInput == null) {
            return;
        }
        // The message is trimmed before it is stored locally and sent, so the item and the server
        // hold the same text.
        String message = lockMessageInput.func_146179_b().trim();
        PhoneItem.setLockMessage(getPhone(), message);
        ModNetwork.sendToServer(new UpdatePhonePersonalizationPacket(hand,
                UpdatePhonePersonalizationPacket.Action.LOCK_MESSAGE, message, new byte[0]));
        personalizationStatus = "Saved";
    }

    private void clearWallpaper() {
        // The wallpaper is cleared in three places: an empty byte array on the local item, the
        // client cache, and the server.
        PhoneItem.setWallpaper(getPhone(), new byte[0]);
        ClientWallpaperManager.clear();
        ModNetwork.sendToServer(new UpdatePhonePersonalizationPacket(hand,
                UpdatePhonePersonalizationPacket.Action.CLEAR_WALLPAPER, "", new byte[0]));
        personalizationStatus = "Wallpaper cleared";
    }
}
