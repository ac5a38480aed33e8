/*
 * Draws a handheld phone inside a GUI screen and runs a set of small apps on it: lock and home
 * screens, calls, SMS, contacts, notes, calendar, calculator, weather, snake, camera, gallery,
 * settings and the PhoneGram social app. A Page value selects the app; every navigation sets page
 * and then calls func_231160_c_, which throws away all widgets and registers only the buttons and
 * text fields of that page, while func_230430_a_ draws the same page through a matching switch.
 * User actions go to the server as ModNetwork packets, sometimes after the same value is written
 * onto the phone item, and replies come back through the public on...Changed and on...Synced
 * methods, which rebuild the page when it shows the changed data. Everything is laid out in phone
 * coordinates: drawing runs under a scale of phoneScale and mouse positions are divided by it
 * before hit tests, so the positions used by the init code and the draw code for one page must
 * agree.
 */
package com.quaremex.screen;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.quaremex.call.CallStatus;
import com.quaremex.client.CameraCaptureManager;
import com.quaremex.client.CameraPreviewManager;
import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientPhoneCalendar;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.client.ClientWallpaperManager;
import com.quaremex.client.GalleryManager;
import com.quaremex.client.PhoneKeyBindings;
import com.quaremex.client.PhoneSoundPlayer;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.CreatePhoneGramPostPacket;
import com.quaremex.network.EjectSimPacket;
import com.quaremex.network.MarkCallsReadPacket;
import com.quaremex.network.MarkSmsReadPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneGramAuthPacket;
import com.quaremex.network.PhoneGramSearchPacket;
import com.quaremex.network.RequestCallPacket;
import com.quaremex.network.RequestPhoneDataPacket;
import com.quaremex.network.RequestPhoneGramFeedPacket;
import com.quaremex.network.SendSmsPacket;
import com.quaremex.network.SetPhoneLockedPacket;
import com.quaremex.network.SetPhoneSkinPacket;
import com.quaremex.network.UpdateCalendarEventPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.network.UpdateNotePacket;
import com.quaremex.network.UpdatePhoneGramPacket;
import com.quaremex.network.UpdatePhonePersonalizationPacket;
import com.quaremex.network.UpdatePhoneSettingPacket;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.biome.Biome;
import org.lwjgl.glfw.GLFW;

/**
 * Holds all phone state for one opening of the screen: settings copied from the item in the
 * constructor, per-app cursors such as list pages and selected ids, the text fields of the current
 * page, and the running state of the snake game and the calculator. Text-field fields are only
 * valid for the page that created them, because each rebuild first sets them back to null.
 */
public class PhoneScreen extends Screen {

    /**
     * Skin ids and display names are parallel arrays indexed by skinIndex. The id names the
     * texture file under textures/gui and the name is the caption under the skin preview on the
     * screen settings page.
     */
    private static final String[] SKIN_IDS   = { "oscuridad", "b1", "iluminacion" };
    private static final String[] SKIN_NAMES = { "Oscuridad", "B1", "Iluminacion" };
    /**
     * Filled by the static block below with one texture per skin id, so SKINS.length equals
     * SKIN_IDS.length and serves as the modulus when the skin buttons cycle the index.
     */
    private static final ResourceLocation[] SKINS = new ResourceLocation[SKIN_IDS.length];

    static {
        // Builds one location per id, for example quaremex:textures/gui/b1.png for the id b1.
        for (int i = 0; i < SKIN_IDS.length; i++)
            SKINS[i] = new ResourceLocation("quaremex", "textures/gui/" + SKIN_IDS[i] + ".png");
    }
    /**
     * Textured icons used by IconButton on the home grid and on the dock; addDockButton picks
     * among six of them by dock app id.
     */
    private static final ResourceLocation ICON_SETTINGS =
            new ResourceLocation("quaremex", "textures/gui/icons/settings.png");
    private static final ResourceLocation ICON_CALL =
            new ResourceLocation("quaremex", "textures/gui/icons/call.png");
    private static final ResourceLocation ICON_CAMERA_APP =
            new ResourceLocation("quaremex", "textures/gui/icons/photo.png");
    private static final ResourceLocation ICON_CONTACTS =
            new ResourceLocation("quaremex", "textures/gui/icons/contacts.png");
    private static final ResourceLocation ICON_GALLERY =
            new ResourceLocation("quaremex", "textures/gui/icons/gallery.png");
    private static final ResourceLocation ICON_MESSAGE =
            new ResourceLocation("quaremex", "textures/gui/icons/message.png");
    private static final ResourceLocation ICON_WEATHER =
            new ResourceLocation("quaremex", "textures/gui/icons/weather_icon.png");
    private static final ResourceLocation ICON_NOTES =
            new ResourceLocation("quaremex", "textures/gui/icons/notes.png");
    private static final ResourceLocation ICON_SNAKE =
            new ResourceLocation("quaremex", "textures/gui/icons/snake.png");

    /**
     * COLOR_NAMES and ACCENT_COLORS are parallel and indexed by accentIndex. The colors are ARGB
     * with a full alpha byte; drawing code that wants a translucent accent masks the alpha off and
     * puts its own in.
     */
    private static final String[] COLOR_NAMES = { "Blue", "Pink", "Green", "Purple", "Orange", "Red" };
    private static final int[] ACCENT_COLORS = {
            0xFF4D8DFF, 0xFFE13A72, 0xFF34C759, 0xFF9B59E6, 0xFFFF9500, 0xFFFF453A
    };
    /**
     * Labels for ringtoneIndex and notificationToneIndex on the sound settings page, where each
     * index is used directly as a position in this array.
     */
    private static final String[] TONE_NAMES = { "Classic", "Bright", "Deep" };
    /**
     * Indexed by dock app id, the same id that addDockButton uses to pick an icon and openDockApp
     * uses to pick an action: 0 is Phone, 1 Messages, 2 Notes, 3 Camera, 4 Contacts and 5 Photos.
     */
    private static final String[] DOCK_APP_NAMES = {
            "Phone", "Messages", "Notes", "Camera", "Contacts", "Photos"
    };

    /**
     * Size of the phone body in phone coordinates; drawPhoneSkin draws the skin texture at exactly
     * PW by PH, and px()/py() center a box of this size.
     */
    private static final int PW = 140;
    private static final int PH = 280;
    /**
     * The display area inside the body: SX and SY are offsets from px() and py(), SW by SH is its
     * size. Nearly all layout uses sx + 61, half of SW, as the horizontal center of the display.
     */
    private static final int SX = 9;
    private static final int SY = 31;
    private static final int SW = 122;
    private static final int SH = 222;
    /**
     * Home and dock icons are 18 square and are placed with their left edge 9 pixels before the
     * column center.
     */
    private static final int APP_ICON_SIZE = 18;
    /**
     * Vertical offsets, from sy(), of the three home grid rows and of the dock row; drawHomePage
     * puts each app label 21 pixels below its row.
     */
    private static final int APP_ROW_ONE_Y = 70;
    private static final int APP_ROW_TWO_Y = 111;
    private static final int APP_ROW_THREE_Y = 152;
    private static final int APP_DOCK_Y = 204;
    /**
     * The snake board is 14 columns by 20 rows of 8-pixel cells, which gives the 112 by 160 area
     * that drawSnakePage uses as its width and height.
     */
    private static final int SNAKE_COLUMNS = 14;
    private static final int SNAKE_ROWS = 20;
    private static final int SNAKE_CELL_SIZE = 8;

    /**
     * The player and hand the screen was opened for. hand is passed in nearly every packet and is
     * the first place getPhone looks for the phone item.
     */
    private final PlayerEntity player;
    private final Hand hand;

    /**
     * One value per screen the phone can show. func_231160_c_ and func_230430_a_ each switch on
     * it, so a page needs a case in both to get widgets and drawing; a page missing from a switch
     * falls to its empty default.
     */
    private enum Page {
        LOCK, HOME, CALLS, MESSAGES, SMS_CHAT, CONTACTS, CONTACT_ADD,
        CONTACT_DETAIL, CAMERA, GALLERY, PHOTO_VIEW, SETTINGS, SETTINGS_SCREEN,
        SETTINGS_SOUND, SETTINGS_MOBILE, SETTINGS_PERSONALIZATION, WEATHER,
        NOTES, NOTE_EDIT, SNAKE, CALCULATOR, CALENDAR, CALENDAR_EVENT_EDIT,
        PHONEGRAM_WELCOME, PHONEGRAM_LOGIN, PHONEGRAM_REGISTER,
        PHONEGRAM, PHONEGRAM_SEARCH, PHONEGRAM_CREATE, PHONEGRAM_STORY,
        PHONEGRAM_MESSAGES, PHONEGRAM_CHAT, PHONEGRAM_PROFILE,
        PHONEGRAM_USER_PROFILE, PHONEGRAM_COMMENTS, PHONEGRAM_NOTIFICATIONS
    }

    /**
     * The screen starts locked; the constructor moves straight to CALLS when a call state exists.
     */
    private Page page = Page.LOCK;

    /**
     * Local copies of the item's phone settings, read once in the constructor. The setting pages
     * change these fields and send an UpdatePhoneSettingPacket; some of them also write the item
     * at once.
     */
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
     * Four dock slots, each holding a dock app id; the constructor replaces this default with
     * PhoneItem.getDockApps.
     */
    private int[] dockApps = new int[]{0, 1, 2, 3};
    /**
     * Lock message field on the personalization page; null on every other page.
     */
    private TextFieldWidget lockMessageInput;
    /**
     * Feedback line shown at the bottom of the personalization page after saving the lock message
     * or changing the wallpaper.
     */
    private String personalizationStatus = "";

    // Call tab
    private int callListPage = 0;

    /**
     * Chooses between the recents list and the dial pad on the idle calls page; both init and draw
     * read it.
     */
    private boolean keypadTab = false;

    /**
     * Digits typed on the dial pad, at most 11, and the last message explaining why a key or a
     * dial attempt was refused.
     */
    private String dialedNumber = "";
    private String callDialError = "";

    /**
     * List page of the SMS targets. The PhoneGram conversation list reuses this same field, and
     * every way into either list sets it back to 0 first.
     */
    private int smsListPage = 0;
    /**
     * The conversation shown on SMS_CHAT. sendSms and the read-marking in onSmsStateChanged only
     * act while it is set.
     */
    private UUID smsTargetId;
    private String smsTargetName = "";
    private String smsError = "";
    private TextFieldWidget smsInput;

    /**
     * Notes list page and the id being edited; a new note gets a fresh random id before the editor
     * opens.
     */
    private int notesListPage;
    private UUID selectedNoteId;
    private TextFieldWidget noteTitleInput;
    private TextFieldWidget noteBodyInput;

    /**
     * Month shown by the calendar grid, null until the calendar is first opened.
     */
    private YearMonth calendarMonth;
    /**
     * The selected day as a world day number, converted to and from LocalDate through
     * ClientPhoneCalendar; event saves are sent with this day.
     */
    private long selectedCalendarWorldDay;
    /**
     * Event open in the editor; a new event gets a random id, and saving or deleting sets it back
     * to null.
     */
    private UUID selectedCalendarEventId;
    private TextFieldWidget calendarEventInput;

    /**
     * Contacts list page and a copy of the contact opened on the detail page; onContactResult
     * clears the copy after a removal.
     */
    private int contactListPage = 0;
    private UUID selectedContactId;
    private String selectedContactName = "";
    private String selectedContactNumber = "";
    private String contactStatus = "";
    private TextFieldWidget contactNameInput;
    private TextFieldWidget contactNumberInput;

    /**
     * Gallery page, the photo shown on PHOTO_VIEW, and whether the delete button is waiting for
     * its second press.
     */
    private int galleryPage = 0;
    private GalleryManager.GalleryPhoto selectedPhoto;
    private boolean confirmPhotoDelete;
    /**
     * Camera state. cameraModeActive is true while the view settings saved in
     * cameraPreviousPointOfView and cameraPreviousHideGui still have to be put back;
     * cameraCaptureTransition is set while a capture request is being handed to
     * CameraCaptureManager.
     */
    private boolean cameraFrontFacing;
    private boolean cameraCaptureTransition;
    private boolean cameraModeActive;
    private boolean cameraPreviousHideGui;
    private boolean cameraDragging;
    private PointOfView cameraPreviousPointOfView;

    /**
     * PhoneGram feed cursor, selected story, and the draft of a new post: a preview photo plus up
     * to three selected photos.
     */
    private int phoneGramFeedIndex;
    private UUID selectedPhoneGramStoryId;
    private GalleryManager.GalleryPhoto phoneGramPreviewPhoto;
    private final List<GalleryManager.GalleryPhoto> phoneGramSelectedPhotos = new ArrayList<>();
    /**
     * Post whose comments are shown, and the image shown within the current post.
     */
    private UUID selectedPhoneGramPostId;
    private int phoneGramImageIndex;
    /**
     * PhoneGram text fields, each created only by its own page and null elsewhere.
     */
    private CompactTextFieldWidget phoneGramCaptionInput;
    private CompactTextFieldWidget phoneGramCommentInput;
    private CompactTextFieldWidget phoneGramBioInput;
    private CompactTextFieldWidget phoneGramUsernameInput;
    private CompactTextFieldWidget phoneGramPasswordInput;
    private CompactTextFieldWidget phoneGramSearchInput;
    private CompactTextFieldWidget phoneGramMessageInput;

    /**
     * Caption kept across rebuilds of the create page, since each rebuild makes a new caption
     * field.
     */
    private String phoneGramDraftCaption = "";
    /**
     * Status line shared by all PhoneGram pages; network replies and local checks both write it.
     */
    private String phoneGramStatus = "";
    /**
     * Target of the open PhoneGram chat and the page its back button returns to, which depends on
     * where the chat was opened from.
     */
    private UUID phoneGramMessageTargetId;
    private String phoneGramMessageTargetName = "";
    private Page phoneGramMessageBackPage = Page.PHONEGRAM_MESSAGES;

    /**
     * Page the SMS chat's back button returns to; openSmsChat always sets it to MESSAGES.
     */
    private Page smsBackPage = Page.MESSAGES;

    /**
     * Search result page, the last submitted query (used to refill the search field after a
     * rebuild) and the user opened from the results.
     */
    private int phoneGramSearchPage;
    private String phoneGramSearchQuery = "";
    private ClientPhoneGramState.SearchResult selectedPhoneGramUser;

    /**
     * Body cells, head first. The deque lets a step push a new head and drop the tail without
     * shifting the other cells.
     */
    private final Deque<SnakePoint> snakeBody = new ArrayDeque<>();
    private final Random snakeRandom = new Random();
    /**
     * Food cell, null only when the body fills the whole board.
     */
    private SnakePoint snakeFood;
    /**
     * Direction used by the last step and the direction queued for the next one; each is a unit
     * step on one axis.
     */
    private int snakeDirectionX;
    private int snakeDirectionY;
    private int snakePendingDirectionX;
    private int snakePendingDirectionY;
    private int snakeScore;
    private int snakeHighScore;
    private boolean snakeGameOver;
    /**
     * Time in milliseconds of the last step, compared with the step interval in updateSnakeGame.
     */
    private long snakeLastStep;

    /**
     * calculatorDisplay is the shown text and also the value parsed for each operation;
     * calculatorStoredValue is the left operand; calculatorOperator is empty when no operation is
     * pending; calculatorStartNew means the next digit replaces the display instead of appending
     * to it.
     */
    private String calculatorDisplay = "0";
    private String calculatorHistory = "";
    private double calculatorStoredValue;
    private String calculatorOperator = "";
    private boolean calculatorStartNew = true;
    /** The display holds a percent result, which a following operator takes as its second value. */
    private boolean calculatorPercentShown;

    /**
     * Scale applied to the whole phone when drawing and divided out of mouse positions, recomputed
     * on every rebuild.
     */
    private float phoneScale = 1.0f;
    /**
     * Set after the first RequestPhoneDataPacket so rebuilds of the same screen do not send it
     * again.
     */
    private boolean phoneDataRequested;

    /**
     * A board cell, immutable and compared by value, so the deque's contains and the food check
     * match cells by coordinates rather than by object.
     */
    private static final class SnakePoint {
        private final int x;
        private final int y;

        private SnakePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SnakePoint)) {
                return false;
            }
            SnakePoint point = (SnakePoint) other;
            return x == point.x && y == point.y;
        }

        @Override
        public int hashCode() {
            // For the 14 by 20 board y is below 31, so distinct cells get distinct hashes; for
            // example (7, 10) hashes to 227.
            return 31 * x + y;
        }
    }

    /**
     * An entry of the SMS target list: a player id with the name to show for it.
     */
    private static final class SmsTarget {
        private final UUID id;
        private final String name;

        private SmsTarget(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Weather values computed by getWeatherSnapshot for one draw; the sky colors feed the weather
     * page gradient and panelColor fills the home widget.
     */
    private static final class WeatherSnapshot {
        private final String condition;
        private final int temperature;
        private final int high;
        private final int low;
        private final int feelsLike;
        private final int rainPercent;
        private final long worldDay;
        private final String biome;
        private final int skyTop;
        private final int skyBottom;
        private final int panelColor;

        private WeatherSnapshot(String condition, int temperature, int high, int low, int feelsLike, int rainPercent,
                long worldDay, String biome, int skyTop, int skyBottom, int panelColor) {
            this.condition = condition;
            this.temperature = temperature;
            this.high = high;
            this.low = low;
            this.feelsLike = feelsLike;
            this.rainPercent = rainPercent;
            this.worldDay = worldDay;
            this.biome = biome;
            this.skyTop = skyTop;
            this.skyBottom = skyBottom;
            this.panelColor = panelColor;
        }
    }

    /**
     * Reads every persisted phone setting from the item found by getPhone, so the screen starts
     * with the item's values.
     */
    public PhoneScreen(PlayerEntity player, Hand hand) {
        super(new StringTextComponent("Phone"));
        this.player = player;
        this.hand = hand;
        ItemStack stack = getPhone();
        skinIndex = PhoneItem.getSkin(stack);
        brightness = PhoneItem.getBrightness(stack);
        soundOn = PhoneItem.isSoundOn(stack);
        accentIndex = PhoneItem.getAccentColor(stack);
        phoneGramDark = PhoneItem.isPhoneGramDark(stack);
        ringtoneIndex = PhoneItem.getRingtone(stack);
        notificationToneIndex = PhoneItem.getNotificationTone(stack);
        phoneVolume = PhoneItem.getVolume(stack);
        doNotDisturb = PhoneItem.isDoNotDisturb(stack);
        dockApps = PhoneItem.getDockApps(stack);
        // With an incoming, ongoing or finished call recorded, the screen skips the lock page and
        // opens directly on the calls page.
        if (ClientCallState.hasCallState()) {
            page = Page.CALLS;
        }
    }

    /**
     * Finds the phone item: the stack in the given hand first, then the first phone found by a
     * scan of the inventory slots in index order, and finally ItemStack.field_190927_a. Callers
     * that write to the result may receive that fallback stack, and unlockPhoneTo and the closing
     * override guard their writes with func_190926_b.
     */
    private ItemStack getPhone() {
        ItemStack held = player.func_184586_b(hand);
        if (held.func_77973_b() instanceof PhoneItem) return held;
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack slot = player.field_71071_by.func_70301_a(i);
            if (slot.func_77973_b() instanceof PhoneItem) return slot;
        }
        return ItemStack.field_190927_a;
    }

    /**
     * Top-left corner of the phone body, centering PW by PH inside the outer size divided by
     * phoneScale. Example: an outer size of 427 by 240 gives a scale of 0.8, so px() = ((int) (427
     * / 0.8) - 140) / 2 = (533 - 140) / 2 = 196 and py() = (300 - 280) / 2 = 10.
     */
    private int px() { return ((int) (field_230708_k_ / phoneScale) - PW) / 2; }
    private int py() { return ((int) (field_230709_l_ / phoneScale) - PH) / 2; }
    /**
     * Top-left corner of the display area, SX and SY inside the body.
     */
    private int sx() { return px() + SX; }
    private int sy() { return py() + SY; }

    /**
     * Rebuilds all widgets for the current page. Every navigation sets page and calls this method
     * again, and many buttons call it only to refresh labels or lists, so it must not rely on
     * widgets from a previous call; it also recomputes phoneScale from the current outer size each
     * time.
     */
    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
        phoneScale = calculatePhoneScale();
        // Both widget lists are emptied before the new page adds its widgets; without this the
        // buttons of the page being left would stay active beneath the new ones.
        field_230710_m_.clear();
        field_230705_e_.clear();
        // Text-field references go back to null so the handlers that read them, such as sendSms,
        // saveNote and submitPhoneGramAuth, find null and return early unless the new page creates
        // its own field again.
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
        // Phone data is requested once per screen instance and only when func_147114_u() returns a
        // connection; the flag stops later rebuilds from repeating the request.
        if (!phoneDataRequested && field_230706_i_.func_147114_u() != null) {
            phoneDataRequested = true;
            ModNetwork.sendToServer(new RequestPhoneDataPacket());
        }
        // Display origin captured once so every widget of the page is placed from the same point.
        int sx = sx();
        int sy = sy();
        switch (page) {
            // Notification tap areas stack from sy + 68 in steps of 36, in the same order and
            // under the same counts that drawLockPage uses for its cards, so each invisible button
            // covers its card. Example: with a missed call and an unread SMS the call card takes
            // sy + 68 and the SMS card sy + 104.
            case LOCK -> {
                int notificationY = sy + 68;
                if (ClientCallState.getUnreadMissedCount() > 0) {
                    // Opening the missed-call card unlocks into the calls page, then clears the
                    // unread missed count both locally and on the server.
                    func_230480_a_(new InvisibleButton(sx + 7, notificationY, 108, 31, false, b -> {
                        unlockPhoneTo(Page.CALLS);
                        markMissedCallsRead();
                    }));
                    notificationY += 36;
                }
                if (ClientSmsState.getTotalUnreadCount() > 0) {
                    // The SMS card opens the first page of the conversation list.
                    func_230480_a_(new InvisibleButton(sx + 7, notificationY, 108, 31, false, b -> {
                        smsListPage = 0;
                        unlockPhoneTo(Page.MESSAGES);
                    }));
                    notificationY += 36;
                }
                if (ClientPhoneGramState.getUnreadNotificationCount() > 0 || ClientPhoneGramState.getUnreadMessageCount() > 0) {
                    // Unread DMs take priority: with any unread PhoneGram message the card opens
                    // the inbox; with only unread alerts it opens the activity page and asks the
                    // server to mark the notifications read.
                    func_230480_a_(new InvisibleButton(sx + 7, notificationY, 108, 31, false, b -> {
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
                // 60 wide at sx + 31, so the button is centered on the display middle at sx + 61,
                // near the bottom edge.
                func_230480_a_(new Button(sx + 61 - 30, sy + SH - 18, 60, 14,
                        new StringTextComponent("Unlock"), b -> unlockPhoneTo(Page.HOME)));
            }
            // Home grid: three columns centered by appGridCenterX at sx + 25, 61 and 97, with each
            // icon starting 9 pixels left of its center. PhoneGram and Calculator use invisible
            // buttons because drawHomePage paints their icons itself.
            case HOME -> {
                func_230480_a_(new IconButton(appGridCenterX(sx, 0) - 9, sy + APP_ROW_ONE_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_CONTACTS, b -> {
                    contactListPage = 0;
                    page = Page.CONTACTS;
                    func_231160_c_();
                }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 1) - 9, sy + APP_ROW_ONE_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_GALLERY, b -> openGallery()));
                func_230480_a_(new IconButton(appGridCenterX(sx, 2) - 9, sy + APP_ROW_ONE_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_SETTINGS, b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 0) - 9, sy + APP_ROW_TWO_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_WEATHER, b -> {
                    page = Page.WEATHER;
                    func_231160_c_();
                }));
                // A new game is set up before the page switch, so the snake page never draws a
                // stale or finished board from an earlier visit.
                func_230480_a_(new IconButton(appGridCenterX(sx, 1) - 9, sy + APP_ROW_TWO_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_SNAKE, b -> {
                    startSnakeGame();
                    page = Page.SNAKE;
                    func_231160_c_();
                }));
                func_230480_a_(new InvisibleButton(appGridCenterX(sx, 2) - 9, sy + APP_ROW_TWO_Y, APP_ICON_SIZE, APP_ICON_SIZE, false, b -> openPhoneGram()));
                func_230480_a_(new InvisibleButton(appGridCenterX(sx, 0) - 9, sy + APP_ROW_THREE_Y, APP_ICON_SIZE, APP_ICON_SIZE, false, b -> {
                    page = Page.CALCULATOR;
                    func_231160_c_();
                }));
                // This tap area matches the calendar widget drawn in the top right by
                // drawCalendarWidget: both start at sx + SW - 59 and are 54 by 57.
                func_230480_a_(new InvisibleButton(sx + SW - 59, sy + 3, 54, 57, false, b -> openCalendar()));
                // Four dock buttons, one per slot, each opening the app stored in its slot.
                for (int slot = 0; slot < 4; slot++) {
                    addDockButton(sx, sy, slot);
                }
            }
            // Camera controls are placed relative to the whole body rather than the display and
            // must line up with drawCameraPage: thumbnail at px + 13, shutter centered at px + 70,
            // flip button at px + PW - 35, all measured from controlsY = py + PH - 51.
            case CAMERA -> {
                int controlsY = py() + PH - 51;
                func_230480_a_(new InvisibleButton(px() + 13, controlsY + 4, 23, 19, false, b -> openGallery()));
                func_230480_a_(new InvisibleButton(px() + 70 - 15, controlsY, 30, 30, false,
                        b -> captureCameraPhoto()));
                func_230480_a_(new InvisibleButton(px() + PW - 35, controlsY + 4, 22, 22, false,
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
            // Each settings row button is 110 by 28 at sy + 53, 85, 117 and 149, the same y values
            // drawSettingsPage passes to drawSettingsRow.
            case SETTINGS -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.HOME;
                    func_231160_c_();
                }));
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
                // Brightness moves in steps of 10; updateBrightness decides the final value
                // through PhoneItem.sanitizeBrightness.
                func_230480_a_(new PillButton(sx + 8, sy + 65, 20, 12, new StringTextComponent("-"),
                        b -> updateBrightness(brightness - 10)));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 65, 20, 12, new StringTextComponent("+"),
                        b -> updateBrightness(brightness + 10)));
                func_230480_a_(new PillButton(sx + 8, sy + 154, 20, 14, new StringTextComponent("<"), b -> {
                    // Adding SKINS.length before the modulo keeps the index non-negative. With 3
                    // skins, going back from 0 gives 2. Only the server is told here; no local
                    // item write is made.
                    skinIndex = (skinIndex - 1 + SKINS.length) % SKINS.length;
                    ModNetwork.sendToServer(new SetPhoneSkinPacket(hand, skinIndex));
                }));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 154, 20, 14, new StringTextComponent(">"), b -> {
                    skinIndex = (skinIndex + 1) % SKINS.length;
                    ModNetwork.sendToServer(new SetPhoneSkinPacket(hand, skinIndex));
                }));
                // Accent color cycles in both directions through updateAccent, which wraps the
                // index and rebuilds the page.
                func_230480_a_(new PillButton(sx + 8, sy + 190, 20, 12, new StringTextComponent("<"),
                        b -> updateAccent(-1)));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 190, 20, 12, new StringTextComponent(">"),
                        b -> updateAccent(1)));
            }
            case SETTINGS_SOUND -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                // Toggle buttons change their own label in place instead of rebuilding the page.
                // Turning sound off also stops a playing call tone at once.
                func_230480_a_(new PillButton(sx + SW - 47, sy + 50, 39, 14,
                        new StringTextComponent(soundOn ? "ON" : "OFF"), b -> {
                            soundOn = !soundOn;
                            ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand,
                                    UpdatePhoneSettingPacket.Setting.SOUND, soundOn ? 1 : 0));
                            if (!soundOn) {
                                PhoneSoundPlayer.stopCallTone();
                            }
                            b.func_238482_a_(new StringTextComponent(soundOn ? "ON" : "OFF"));
                        }));
                // Volume moves in steps of 10 and is clamped to 0 to 100 by updateVolume.
                func_230480_a_(new PillButton(sx + 8, sy + 86, 20, 12, new StringTextComponent("-"),
                        b -> updateVolume(phoneVolume - 10)));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 86, 20, 12, new StringTextComponent("+"),
                        b -> updateVolume(phoneVolume + 10)));
                // The first pair of arrows changes the ringtone (true), the second pair the
                // notification tone (false).
                func_230480_a_(new PillButton(sx + 8, sy + 116, 20, 12, new StringTextComponent("<"),
                        b -> updateTone(true, -1)));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 116, 20, 12, new StringTextComponent(">"),
                        b -> updateTone(true, 1)));
                func_230480_a_(new PillButton(sx + 8, sy + 146, 20, 12, new StringTextComponent("<"),
                        b -> updateTone(false, -1)));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 146, 20, 12, new StringTextComponent(">"),
                        b -> updateTone(false, 1)));
                // Do not disturb is written to the item first and then sent to the server as a
                // setting value of 1 or 0.
                func_230480_a_(new PillButton(sx + SW - 47, sy + 177, 39, 14,
                        new StringTextComponent(doNotDisturb ? "ON" : "OFF"), b -> {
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
                // Lock message field limited to 32 characters and prefilled with the message now
                // on the item; Save trims it before storing.
                lockMessageInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 10, sy + 38, 77, 15,
                        new StringTextComponent("Lock message"));
                lockMessageInput.func_146203_f(32);
                lockMessageInput.func_146185_a(false);
                lockMessageInput.func_146193_g(0xFFFFFFFF);
                lockMessageInput.func_146180_a(PhoneItem.getLockMessage(getPhone()));
                func_230480_a_(lockMessageInput);
                func_230480_a_(new PillButton(sx + SW - 33, sy + 37, 26, 16, new StringTextComponent("Save"),
                        b -> saveLockMessage()));
                // One button per dock slot, 25 pixels apart from sy + 70. dockSlot copies the loop
                // variable because the lambda needs an effectively final value; the label shows
                // the slot number and the app name for the slot's dock app id.
                for (int slot = 0; slot < 4; slot++) {
                    int dockSlot = slot;
                    func_230480_a_(new PillButton(sx + 9, sy + 70 + slot * 25, 104, 18,
                            new StringTextComponent((slot + 1) + "  " + DOCK_APP_NAMES[dockApps[slot]]),
                            b -> cycleDockApp(dockSlot)));
                }
                // Stores the PhoneGram theme on the item and on the server; the flag is read when
                // PhoneGram pages draw their background.
                func_230480_a_(new PillButton(sx + 9, sy + 174, 104, 16,
                        new StringTextComponent(phoneGramDark ? "PhoneGram: Dark" : "PhoneGram: Light"), b -> {
                            phoneGramDark = !phoneGramDark;
                            PhoneItem.setPhoneGramDark(getPhone(), phoneGramDark);
                            updateSetting(UpdatePhoneSettingPacket.Setting.PHONEGRAM_THEME, phoneGramDark ? 1 : 0);
                            b.func_238482_a_(new StringTextComponent(
                                    phoneGramDark ? "PhoneGram: Dark" : "PhoneGram: Light"));
                        }));
                // Clears the wallpaper on the item, in the client cache and on the server through
                // clearWallpaper.
                func_230480_a_(new PillButton(sx + 9, sy + 195, 50, 14,
                        new StringTextComponent("Clear Wall"), b -> clearWallpaper()));
            }
            case SETTINGS_MOBILE -> {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
                    page = Page.SETTINGS;
                    func_231160_c_();
                }));
                // The eject button exists only while the phone has an active SIM; ejectSim
                // rebuilds the page, so the button goes away after use.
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
            default -> {
            }
        }
        // Every page except LOCK and HOME gets a home-indicator tap area of 54 by 8 at py + PH -
        // 14, centered like the bar drawHomeIndicator paints at sx + 61 plus or minus 21.
        if (isAppPage()) {
            func_230480_a_(new InvisibleButton(sx + 61 - 27, py() + PH - 14, 54, 8, false,
                    b -> returnToHome()));
        }
    }

    /**
     * Keeps the value returned by PhoneItem.sanitizeBrightness and sends it to the server; the
     * stored field drives both the percentage label and drawBrightnessOverlay.
     */
    private void updateBrightness(int value) {
        brightness = PhoneItem.sanitizeBrightness(value);
        ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand,
                UpdatePhoneSettingPacket.Setting.BRIGHTNESS, brightness));
    }

    /**
     * Sends one setting change for the phone in the current hand.
     */
    private void updateSetting(UpdatePhoneSettingPacket.Setting setting, int value) {
        ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand, setting, value));
    }

    /**
     * floorMod keeps the index in range for both directions; for a count of 6, stepping back from
     * 0 gives 5. The index is also written to the item before the server is told, and the rebuild
     * refreshes the page.
     */
    private void updateAccent(int direction) {
        accentIndex = Math.floorMod(accentIndex + direction, PhoneItem.COLOR_COUNT);
        PhoneItem.setAccentColor(getPhone(), accentIndex);
        updateSetting(UpdatePhoneSettingPacket.Setting.ACCENT, accentIndex);
        func_231160_c_();
    }

    /**
     * Clamped to 0 to 100, so a press of + at 100 keeps 100 and a press of - at 0 keeps 0.
     */
    private void updateVolume(int value) {
        phoneVolume = Math.max(0, Math.min(100, value));
        PhoneItem.setVolume(getPhone(), phoneVolume);
        updateSetting(UpdatePhoneSettingPacket.Setting.VOLUME, phoneVolume);
        func_231160_c_();
    }

    /**
     * Cycles one of the two tone indexes with wraparound, stores it on the item and on the server,
     * and plays the notification sound after a notification tone change so the new tone can be
     * heard.
     */
    private void updateTone(boolean ringtone, int direction) {
        if (ringtone) {
            ringtoneIndex = Math.floorMod(ringtoneIndex + direction, PhoneItem.TONE_COUNT);
            PhoneItem.setRingtone(getPhone(), ringtoneIndex);
            updateSetting(UpdatePhoneSettingPacket.Setting.RINGTONE, ringtoneIndex);
        } else {
            notificationToneIndex = Math.floorMod(notificationToneIndex + direction, PhoneItem.TONE_COUNT);
            PhoneItem.setNotificationTone(getPhone(), notificationToneIndex);
            updateSetting(UpdatePhoneSettingPacket.Setting.NOTIFICATION_TONE, notificationToneIndex);
            PhoneSoundPlayer.playNotification();
        }
        func_231160_c_();
    }

    /**
     * Cycles the slot forward only, wrapping at PhoneItem.DOCK_APP_COUNT. The new id is written to
     * the item and sent as the setting DOCK_0 + slot, and the rebuild refreshes the slot's label.
     */
    private void cycleDockApp(int slot) {
        dockApps[slot] = (dockApps[slot] + 1) % PhoneItem.DOCK_APP_COUNT;
        PhoneItem.setDockApp(getPhone(), slot, dockApps[slot]);
        // The dock settings DOCK_0.. are consecutive, so the slot offsets the ordinal
        UpdatePhoneSettingPacket.Setting setting = UpdatePhoneSettingPacket.Setting.values()[
                UpdatePhoneSettingPacket.Setting.DOCK_0.ordinal() + slot];
        updateSetting(setting, dockApps[slot]);
        func_231160_c_();
    }

    /**
     * The icons array order must match the dock app ids used by DOCK_APP_NAMES and openDockApp.
     * app is read into a local so the button keeps opening the app it was built for.
     */
    private void addDockButton(int sx, int sy, int slot) {
        int app = dockApps[slot];
        ResourceLocation[] icons = {ICON_CALL, ICON_MESSAGE, ICON_NOTES, ICON_CAMERA_APP, ICON_CONTACTS, ICON_GALLERY};
        func_230480_a_(new IconButton(dockSlotCenterX(sx, slot) - 9, sy + APP_DOCK_Y, APP_ICON_SIZE, APP_ICON_SIZE, icons[app], b -> openDockApp(app)));
    }

    /**
     * Opens the app with the given dock app id, resetting the list page of list apps to 0; ids
     * outside 0 to 5 do nothing.
     */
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

    /**
     * Trims the typed message, stores it on the item and on the server, and reports Saved. It
     * returns early when the personalization page's field does not exist.
     */
    private void saveLockMessage() {
        if (lockMessageInput == null) {
            return;
        }
        String message = lockMessageInput.func_146179_b().trim();
        PhoneItem.setLockMessage(getPhone(), message);
        ModNetwork.sendToServer(new UpdatePhonePersonalizationPacket(hand,
                UpdatePhonePersonalizationPacket.Action.LOCK_MESSAGE, message, new byte[0]));
        personalizationStatus = "Saved";
    }

    /**
     * Clears the wallpaper bytes on the item and the client wallpaper cache, then tells the server
     * to clear it too.
     */
    private void clearWallpaper() {
        PhoneItem.setWallpaper(getPhone(), new byte[0]);
        ClientWallpaperManager.clear();
        ModNetwork.sendToServer(new UpdatePhonePersonalizationPacket(hand,
                UpdatePhonePersonalizationPacket.Action.CLEAR_WALLPAPER, "", new byte[0]));
        personalizationStatus = "Wallpaper cleared";
    }

    /**
     * Unlocks on the server and on the local item, the latter only when getPhone found a stack,
     * then shows the requested page. The parameter shadows the field, hence this.page.
     */
    private void unlockPhoneTo(Page page) {
        ModNetwork.sendToServer(new SetPhoneLockedPacket(hand, false));
        ItemStack stack = getPhone();
        if (!stack.func_190926_b()) {
            PhoneItem.setLocked(stack, false);
        }
        this.page = page;
        func_231160_c_();
    }

    /**
     * Builds the notes list: a back button, a + button that opens the editor with a fresh random
     * id, one tap area per note on the current page, and page arrows when there is more than one
     * page.
     */
    private void initNotesPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        func_230480_a_(new PillButton(sx + SW - 20, sy + 5, 16, 10, new StringTextComponent("+"), b -> {
            selectedNoteId = UUID.randomUUID();
            page = Page.NOTE_EDIT;
            func_231160_c_();
        }));

        List<ClientNotesState.Note> notes = ClientNotesState.getNotes();
        int notesPerPage = 5;
        // Ceiling division with a floor of one page: 0 notes give 1 page, 5 give 1, 6 give 2. The
        // stored page is then clamped, which matters when notes were deleted while a later page
        // was open.
        int pageCount = Math.max(1, (notes.size() + notesPerPage - 1) / notesPerPage);
        notesListPage = Math.max(0, Math.min(notesListPage, pageCount - 1));
        int first = notesListPage * notesPerPage;
        int last = Math.min(first + notesPerPage, notes.size());
        int y = sy + 34;
        for (int i = first; i < last; i++) {
            ClientNotesState.Note note = notes.get(i);
            // Rows are 33 pixels apart from sy + 34, the same layout drawNotesPage uses for its
            // cards.
            func_230480_a_(new InvisibleButton(sx + 6, y, 110, 29, b -> {
                selectedNoteId = note.getNoteId();
                page = Page.NOTE_EDIT;
                func_231160_c_();
            }));
            y += 33;
        }

        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 6, sy + SH - 14, 18, 10, new StringTextComponent("<"), b -> {
                // Adding pageCount before the modulo keeps the index non-negative: going back from
                // page 0 of 3 gives page 2.
                notesListPage = (notesListPage - 1 + pageCount) % pageCount;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + SW - 24, sy + SH - 14, 18, 10, new StringTextComponent(">"), b -> {
                notesListPage = (notesListPage + 1) % pageCount;
                func_231160_c_();
            }));
        }
    }

    /**
     * Builds the note editor. When no note is found for selectedNoteId the title starts as New
     * Note, the body is empty and no Delete button is added.
     */
    private void initNoteEditPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.NOTES;
            func_231160_c_();
        }));

        ClientNotesState.Note note = ClientNotesState.getNote(selectedNoteId);

        // Title field of at most 64 characters and body field of at most 256, both borderless with
        // white text over the boxes drawNoteEditPage paints.
        noteTitleInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 42, 108, 15, new StringTextComponent("Title"));
        noteTitleInput.func_146203_f(64);
        noteTitleInput.func_146185_a(false);
        noteTitleInput.func_146193_g(0xFFFFFFFF);
        noteTitleInput.func_146180_a(note == null ? "New Note" : note.getTitle());
        func_230480_a_(noteTitleInput);

        noteBodyInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 76, 108, 15, new StringTextComponent("Note text"));
        noteBodyInput.func_146203_f(256);
        noteBodyInput.func_146185_a(false);
        noteBodyInput.func_146193_g(0xFFFFFFFF);
        noteBodyInput.func_146180_a(note == null ? "" : note.getBody());
        func_230480_a_(noteBodyInput);

        func_230480_a_(new PillButton(sx + SW - 48, sy + SH - 22, 41, 15, new StringTextComponent("Save"), b -> saveNote()));
        if (note != null) {
            func_230480_a_(new PillButton(sx + 7, sy + SH - 22, 41, 15, new StringTextComponent("Delete"), b -> deleteNote()));
        }
    }

    /**
     * Sends title and body exactly as typed, without trimming, under the selected id, then returns
     * to the first page of the notes list.
     */
    private void saveNote() {
        if (selectedNoteId == null || noteTitleInput == null || noteBodyInput == null) {
            return;
        }
        ModNetwork.sendToServer(new UpdateNotePacket(hand, UpdateNotePacket.Action.SAVE,
                selectedNoteId, noteTitleInput.func_146179_b(), noteBodyInput.func_146179_b()));
        page = Page.NOTES;
        notesListPage = 0;
        func_231160_c_();
    }

    /**
     * Asks the server to delete the selected note and returns to the first page of the list; the
     * list itself changes when the synced data arrives.
     */
    private void deleteNote() {
        if (selectedNoteId == null) {
            return;
        }
        ModNetwork.sendToServer(new UpdateNotePacket(hand, UpdateNotePacket.Action.DELETE,
                selectedNoteId, "", ""));
        selectedNoteId = null;
        page = Page.NOTES;
        notesListPage = 0;
        func_231160_c_();
    }

    /**
     * Always opens on the month that contains today and selects today, dropping any event
     * selection.
     */
    private void openCalendar() {
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        calendarMonth = YearMonth.from(today);
        selectedCalendarWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    /**
     * Builds the calendar page. The null check covers a CALENDAR page reached with no month chosen
     * yet and uses the same defaults as openCalendar.
     */
    private void initCalendarPage(int sx, int sy) {
        if (calendarMonth == null) {
            LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
            calendarMonth = YearMonth.from(today);
            selectedCalendarWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        }

        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        func_230480_a_(new PillButton(sx + 26, sy + 22, 16, 10, new StringTextComponent("<"), b -> changeCalendarMonth(-1)));
        func_230480_a_(new PillButton(sx + SW - 42, sy + 22, 16, 10, new StringTextComponent(">"), b -> changeCalendarMonth(1)));
        func_230480_a_(new PillButton(sx + SW - 20, sy + 5, 16, 10, new StringTextComponent("+"), b -> openCalendarEventEditor(null)));

        // The grid is 7 columns of 16 pixels (112 wide) and rows of 14, starting at sy + 46;
        // drawCalendarPage uses the same values.
        int gridLeft = sx + 5;
        int gridTop = sy + 46;
        int cellW = 16;
        int cellH = 14;
        // Monday-first grid: offset of the 1st within its week
        int firstOffset = calendarMonth.atDay(1).getDayOfWeek().getValue() - 1;
        for (int day = 1; day <= calendarMonth.lengthOfMonth(); day++) {
            // Example: a month whose first day is a Sunday has firstOffset 6, so day 1 sits in
            // column 6 of row 0 and day 2 in column 0 of row 1; a 31-day month of that kind
            // reaches cell 36, in row 5.
            int cell = firstOffset + day - 1;
            int x = gridLeft + (cell % 7) * cellW;
            int y = gridTop + (cell / 7) * cellH;
            LocalDate date = calendarMonth.atDay(day);
            // Each day's button captures the world day of its date, so tapping selects that day
            // and rebuilds to show its events.
            long worldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, date);
            func_230480_a_(new InvisibleButton(x, y, cellW, cellH, false, b -> {
                selectedCalendarWorldDay = worldDay;
                func_231160_c_();
            }));
        }

        // At most three events get tap areas, 21 pixels apart from sy + 145, matching the rows
        // drawCalendarPage draws.
        List<ClientCalendarState.CalendarEvent> events = ClientCalendarState.getEventsForDay(selectedCalendarWorldDay);
        int eventY = sy + 145;
        for (int i = 0; i < Math.min(3, events.size()); i++) {
            ClientCalendarState.CalendarEvent event = events.get(i);
            func_230480_a_(new InvisibleButton(sx + 6, eventY, 110, 18, b -> openCalendarEventEditor(event.getEventId())));
            eventY += 21;
        }
    }

    /**
     * Keeps the selected day when it still falls in the newly shown month, otherwise selects the
     * 1st. Example: with March 15 selected, > shows April and selects April 1; < then shows March
     * and selects March 1, because April 1 is not in March.
     */
    private void changeCalendarMonth(int amount) {
        calendarMonth = calendarMonth.plusMonths(amount);
        LocalDate selected = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        if (!YearMonth.from(selected).equals(calendarMonth)) {
            selectedCalendarWorldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, calendarMonth.atDay(1));
        }
        func_231160_c_();
    }

    /**
     * A null id means a new event, which gets a random id; an existing event also moves the
     * selected day to the event's own day, so a later save keeps it on that day.
     */
    private void openCalendarEventEditor(UUID eventId) {
        selectedCalendarEventId = eventId == null ? UUID.randomUUID() : eventId;
        ClientCalendarState.CalendarEvent event = ClientCalendarState.getEvent(eventId);
        if (event != null) {
            selectedCalendarWorldDay = event.getWorldDay();
        }
        page = Page.CALENDAR_EVENT_EDIT;
        func_231160_c_();
    }

    /**
     * Builds the event editor: a 64-character title field, prefilled when the event exists, a Save
     * button, and a Delete button only for existing events.
     */
    private void initCalendarEventEditPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.CALENDAR;
            func_231160_c_();
        }));

        ClientCalendarState.CalendarEvent event = ClientCalendarState.getEvent(selectedCalendarEventId);
        calendarEventInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 9, sy + 55, 104, 15, new StringTextComponent("Event title"));
        calendarEventInput.func_146203_f(64);
        calendarEventInput.func_146185_a(false);
        calendarEventInput.func_146193_g(0xFFFFFFFF);
        if (event != null) {
            calendarEventInput.func_146180_a(event.getTitle());
        }
        func_230480_a_(calendarEventInput);
        func_212928_a(calendarEventInput);

        func_230480_a_(new PillButton(sx + 61 - 25, sy + 91, 50, 14, new StringTextComponent("Save"), b -> saveCalendarEvent()));
        if (event != null) {
            func_230480_a_(new PillButton(sx + 61 - 25, sy + 112, 50, 14, new StringTextComponent("Delete"), b -> deleteCalendarEvent()));
        }
    }

    /**
     * Saves under the selected id and day; a blank title becomes New Event. It returns early when
     * the editor's field does not exist.
     */
    private void saveCalendarEvent() {
        if (selectedCalendarEventId == null || calendarEventInput == null) {
            return;
        }
        String title = calendarEventInput.func_146179_b().trim();
        if (title.isEmpty()) {
            title = "New Event";
        }
        ModNetwork.sendToServer(new UpdateCalendarEventPacket(hand, UpdateCalendarEventPacket.Action.SAVE,
                selectedCalendarEventId, selectedCalendarWorldDay, title));
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    /**
     * Deletes the event being edited and returns to the calendar page.
     */
    private void deleteCalendarEvent() {
        if (selectedCalendarEventId == null) {
            return;
        }
        ModNetwork.sendToServer(new UpdateCalendarEventPacket(hand, UpdateCalendarEventPacket.Action.DELETE,
                selectedCalendarEventId, selectedCalendarWorldDay, ""));
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    /**
     * Five rows of four keys, 25 by 20 pixels with 3-pixel gaps from sy + 69; each button passes
     * its label text to pressCalculatorKey, which works on that text alone.
     */
    private void initCalculatorPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        String[][] keys = new String[][]{
                {"C", "+/-", "%", "/"},
                {"7", "8", "9", "*"},
                {"4", "5", "6", "-"},
                {"1", "2", "3", "+"},
                {"0", ".", "DEL", "="}
        };
        int buttonW = 25;
        int buttonH = 20;
        int gap = 3;
        int left = sx + 7;
        int top = sy + 69;
        for (int row = 0; row < keys.length; row++) {
            for (int column = 0; column < keys[row].length; column++) {
                String key = keys[row][column];
                func_230480_a_(new PillButton(left + column * (buttonW + gap), top + row * (buttonH + gap),
                        buttonW, buttonH, new StringTextComponent(key), b -> pressCalculatorKey(key)));
            }
        }
    }

    /**
     * Applies one key to the calculator state. Keys are handled in order: clear, delete, sign,
     * percent, the four operators, equals, decimal point and digits; each branch returns, so at
     * most one of them runs.
     */
    private void pressCalculatorKey(String key) {
        // Clear resets display, history, stored operand and pending operator, and the next digit
        // starts a new number.
        if ("C".equals(key)) {
            calculatorDisplay = "0";
            calculatorHistory = "";
            calculatorStoredValue = 0.0;
            calculatorOperator = "";
            calculatorStartNew = true;
            return;
        }
        // Delete only edits a number being typed; after an operator, =, % or an error it leaves
        // the display alone. Example: 12 becomes 1 and then 0, and -5 becomes a lone minus, which
        // is turned into 0.
        if ("DEL".equals(key)) {
            if (!calculatorStartNew && !"Error".equals(calculatorDisplay)) {
                calculatorDisplay = calculatorDisplay.length() <= 1 ? "0" : calculatorDisplay.substring(0, calculatorDisplay.length() - 1);
                if ("-".equals(calculatorDisplay)) {
                    calculatorDisplay = "0";
                }
            }
            return;
        }
        // Flips the sign by adding or removing a leading minus; 0 and Error stay as they are.
        if ("+/-".equals(key)) {
            if (!"0".equals(calculatorDisplay) && !"Error".equals(calculatorDisplay)) {
                calculatorDisplay = calculatorDisplay.startsWith("-")
                        ? calculatorDisplay.substring(1)
                        : "-" + calculatorDisplay;
            }
            return;
        }
        // Divides the shown value by 100 and marks it as a finished value: 50 becomes 0.5. The
        // stored left operand is not used, so 200 + 10 % then = gives 200.1.
        if ("%".equals(key)) {
            Double value = parseCalculatorValue();
            if (value != null) {
                calculatorDisplay = formatCalculatorValue(value / 100.0);
                calculatorStartNew = true;
                calculatorPercentShown = true;
            }
            return;
        }
        // An operator parses the shown value first; an unparseable display becomes Error and the
        // key is ignored.
        if ("+".equals(key) || "-".equals(key) || "*".equals(key) || "/".equals(key)) {
            Double current = parseCalculatorValue();
            if (current == null) {
                return;
            }
            // Chain operations: evaluate the pending operator before storing the new one
            if (!calculatorOperator.isEmpty() && (!calculatorStartNew || calculatorPercentShown)) {
                // Example: 2 + 3 then * evaluates 2 + 3 here and leaves 5 as the left operand of
                // *. A second operator pressed right after the first skips this branch, because
                // calculatorStartNew is still true, and only replaces the operator, unless a
                // percent result is showing.
                if (!calculateResult(current)) {
                    return;
                }
                // The result is read back from the display, so the stored left operand is the
                // formatted value rather than the raw double.
                current = parseCalculatorValue();
                if (current == null) {
                    return;
                }
            }
            // Stores the left operand and the operator, shows them as history such as 5 *, and
            // makes the next digit start the right operand.
            calculatorStoredValue = current;
            calculatorOperator = key;
            calculatorHistory = formatCalculatorValue(current) + " " + key;
            calculatorStartNew = true;
            calculatorPercentShown = false;
            return;
        }
        // = needs a pending operator. Example: 5 *, then 4 and =, shows 20 with history 5 * 4 =.
        // On a division by zero the error text written by calculateResult stays in the history
        // instead.
        if ("=".equals(key)) {
            Double current = parseCalculatorValue();
            if (current == null || calculatorOperator.isEmpty()) {
                return;
            }
            String operation = calculatorHistory + " " + formatCalculatorValue(current);
            if (calculateResult(current)) {
                calculatorHistory = operation + " =";
                calculatorOperator = "";
                calculatorStartNew = true;
            }
            return;
        }
        // A decimal point after an operator, a result or an error starts a fresh 0.; otherwise it
        // is appended only when the number has no point yet.
        if (".".equals(key)) {
            if (calculatorStartNew || "Error".equals(calculatorDisplay)) {
                calculatorDisplay = "0.";
                calculatorStartNew = false;
            } else if (!calculatorDisplay.contains(".")) {
                calculatorDisplay += ".";
            }
            return;
        }
        // A digit replaces the display when a new number starts, when it shows 0 or when it shows
        // Error; otherwise it is appended while the display is shorter than 12 characters.
        if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
            if (calculatorStartNew || "0".equals(calculatorDisplay) || "Error".equals(calculatorDisplay)) {
                calculatorDisplay = key;
                calculatorStartNew = false;
            } else if (calculatorDisplay.length() < 12) {
                calculatorDisplay += key;
            }
        }
    }

    /**
     * Applies calculatorOperator to calculatorStoredValue and current, writes the formatted result
     * to the display and returns whether it is a usable number. A divisor closer to zero than
     * 1e-10 counts as zero and gives Error with a message; an overflow to infinity also formats as
     * Error and drops the operator. With no operator it returns false and changes nothing.
     */
    private boolean calculateResult(double current) {
        double result;
        switch (calculatorOperator) {
            case "+":
                result = calculatorStoredValue + current;
                break;
            case "-":
                result = calculatorStoredValue - current;
                break;
            case "*":
                result = calculatorStoredValue * current;
                break;
            case "/":
                if (Math.abs(current) < 0.0000000001) {
                    calculatorDisplay = "Error";
                    calculatorHistory = "Cannot divide by zero";
                    calculatorOperator = "";
                    calculatorStartNew = true;
                    return false;
                }
                result = calculatorStoredValue / current;
                break;
            default:
                return false;
        }
        calculatorDisplay = formatCalculatorValue(result);
        calculatorStoredValue = result;
        if ("Error".equals(calculatorDisplay)) {
            calculatorOperator = "";
        }
        return !"Error".equals(calculatorDisplay);
    }

    /**
     * Returns null when the display does not parse as a double, as with Error; the display is then
     * set to Error and the next digit starts fresh.
     */
    private Double parseCalculatorValue() {
        try {
            return Double.parseDouble(calculatorDisplay);
        } catch (NumberFormatException exception) {
            calculatorDisplay = "Error";
            calculatorStartNew = true;
            return null;
        }
    }

    /**
     * Turns a result into display text. NaN and infinity give Error; whole numbers below 1e12
     * print as integers; other values print with up to 8 decimals minus trailing zeros, and
     * anything still longer than 12 characters falls back to 6 significant digits.
     */
    private String formatCalculatorValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "Error";
        }
        // Values within 1e-10 of zero become 0, so a result such as -0.0 or 1e-12 prints as 0.
        if (Math.abs(value) < 0.0000000001) {
            value = 0.0;
        }
        // Example: 5.0 prints as 5 and -3.0000000001 as -3, since both are within 1e-9 of a whole
        // number.
        if (Math.abs(value - Math.rint(value)) < 0.000000001 && Math.abs(value) < 1000000000000.0) {
            return Long.toString(Math.round(value));
        }
        // Strip trailing zeros and a dangling decimal point
        String formatted = String.format(Locale.ROOT, "%.8f", value);
        while (formatted.contains(".") && (formatted.endsWith("0") || formatted.endsWith("."))) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        // Example: 1/3 gives 0.33333333 (10 characters) and is kept; 2.5 loses its zeros to 2.5;
        // 1e13 is too large for the integer path and its 14-character plain form falls back to
        // 1.00000e+13.
        return formatted.length() <= 12 ? formatted : String.format(Locale.ROOT, "%.6g", value);
    }

    /**
     * Places a three-cell snake on row 10 with its head at column 7 and its tail at column 5,
     * heading right, and resets score, game-over flag and step timer; snakeHighScore survives
     * restarts.
     */
    private void startSnakeGame() {
        snakeBody.clear();
        int centerX = 7;
        int centerY = 10;
        snakeBody.addLast(new SnakePoint(centerX, centerY));
        snakeBody.addLast(new SnakePoint(centerX - 1, centerY));
        snakeBody.addLast(new SnakePoint(centerX - 2, centerY));
        snakeDirectionX = 1;
        snakeDirectionY = 0;
        snakePendingDirectionX = 1;
        snakePendingDirectionY = 0;
        snakeScore = 0;
        snakeGameOver = false;
        snakeLastStep = System.currentTimeMillis();
        spawnSnakeFood();
    }

    /**
     * Only queues a direction; updateSnakeGame applies it on the next step. The reversal test
     * compares with the committed direction, so heading right, pressing up and then left before
     * the next step leaves up queued, because left is checked against right.
     */
    private void setSnakeDirection(int x, int y) {
        if (snakeGameOver) {
            return;
        }
        // Ignore an immediate reversal into the snake's own body
        if (x == -snakeDirectionX && y == -snakeDirectionY) {
            return;
        }
        snakePendingDirectionX = x;
        snakePendingDirectionY = y;
    }

    /**
     * Advances the snake at most one cell per call, and only once the step interval has passed. It
     * runs from drawSnakePage, so the game moves only while that page is being drawn.
     */
    private void updateSnakeGame() {
        if (snakeGameOver || snakeBody.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // The interval shrinks by 5 ms per point from 165 ms down to a floor of 65 ms: score 0
        // steps every 165 ms, score 10 every 115 ms, score 20 and above every 65 ms.
        long stepInterval = Math.max(65L, 165L - snakeScore * 5L);
        if (now - snakeLastStep < stepInterval) {
            return;
        }
        snakeLastStep = now;

        // The queued direction is committed here, so it drives this step and the next reversal
        // check.
        snakeDirectionX = snakePendingDirectionX;
        snakeDirectionY = snakePendingDirectionY;
        SnakePoint head = snakeBody.peekFirst();
        if (head == null) {
            return;
        }

        SnakePoint next = new SnakePoint(head.x + snakeDirectionX, head.y + snakeDirectionY);
        // Leaving the board on any side ends the game; the new head is never added.
        if (next.x < 0 || next.x >= SNAKE_COLUMNS || next.y < 0 || next.y >= SNAKE_ROWS) {
            finishSnakeGame();
            return;
        }

        boolean ateFood = next.equals(snakeFood);
        // The tail is dropped before the collision test, so moving into the cell the tail is
        // leaving is allowed; when food is eaten the tail stays and the snake grows by one.
        if (!ateFood) {
            snakeBody.removeLast();
        }
        if (snakeBody.contains(next)) {
            finishSnakeGame();
            return;
        }

        // The new head goes in front; eating also raises the score, keeps the best score up to
        // date and places new food.
        snakeBody.addFirst(next);
        if (ateFood) {
            snakeScore++;
            snakeHighScore = Math.max(snakeHighScore, snakeScore);
            spawnSnakeFood();
        }
    }

    /**
     * Ends the game and keeps the best score; the board stays drawn with the game-over box until
     * Space starts a new game.
     */
    private void finishSnakeGame() {
        snakeGameOver = true;
        snakeHighScore = Math.max(snakeHighScore, snakeScore);
    }

    private void spawnSnakeFood() {
        // A body that covers the whole board leaves no free cell: the game ends and no food is
        // placed.
        if (snakeBody.size() >= SNAKE_COLUMNS * SNAKE_ROWS) {
            finishSnakeGame();
            snakeFood = null;
            return;
        }

        // Up to 200 random cells are tried first. A long body makes misses likely, so after 200
        // misses a row-by-row scan takes the first free cell.
        for (int attempt = 0; attempt < 200; attempt++) {
            SnakePoint candidate = new SnakePoint(snakeRandom.nextInt(SNAKE_COLUMNS), snakeRandom.nextInt(SNAKE_ROWS));
            if (!snakeBody.contains(candidate)) {
                snakeFood = candidate;
                return;
            }
        }

        // Random tries failed: take the first free cell
        for (int y = 0; y < SNAKE_ROWS; y++) {
            for (int x = 0; x < SNAKE_COLUMNS; x++) {
                SnakePoint candidate = new SnakePoint(x, y);
                if (!snakeBody.contains(candidate)) {
                    snakeFood = candidate;
                    return;
                }
            }
        }
    }

    /**
     * Builds the SMS target list: seven tap areas per page, 22 pixels apart from sy + 39, matching
     * drawMessagesPage, with wrapping page arrows when there is more than one page.
     */
    private void initMessagesPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        List<SmsTarget> targets = getSmsTargets();
        int pageSize = 7;
        // Example: 15 targets give 3 pages; the stored page is clamped in case the list got
        // shorter.
        int pageCount = Math.max(1, (targets.size() + pageSize - 1) / pageSize);
        smsListPage = Math.max(0, Math.min(smsListPage, pageCount - 1));
        int firstIndex = smsListPage * pageSize;
        int lastIndex = Math.min(firstIndex + pageSize, targets.size());

        int y = sy + 39;
        for (int i = firstIndex; i < lastIndex; i++) {
            SmsTarget target = targets.get(i);
            func_230480_a_(new InvisibleButton(sx + 5, y, 112, 19, b -> openSmsChat(target.id, target.name)));
            y += 22;
        }

        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + SH - 14, 18, 10, new StringTextComponent("<"), b -> {
                smsListPage = (smsListPage - 1 + pageCount) % pageCount;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + SW - 23, sy + SH - 14, 18, 10, new StringTextComponent(">"), b -> {
                smsListPage = (smsListPage + 1) % pageCount;
                func_231160_c_();
            }));
        }
    }

    /**
     * Builds the chat page: a 120-character message field and a Send button at the bottom. Enter
     * in this page also sends, through the key handler.
     */
    private void initSmsChatPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = smsBackPage;
            func_231160_c_();
        }));
        smsInput = new TextFieldWidget(field_230706_i_.field_71466_p,
                sx + 6, sy + SH - 20, 81, 14, new StringTextComponent("Message"));
        smsInput.func_146203_f(120);
        func_230480_a_(smsInput);
        func_230480_a_(new PillButton(sx + SW - 31, sy + SH - 20, 25, 14, new StringTextComponent("Send"), b -> sendSms()));
    }

    /**
     * Opens a conversation, marking it read both locally and on the server before the page is
     * shown, and sets the back target to the messages list.
     */
    private void openSmsChat(UUID targetId, String targetName) {
        smsBackPage = Page.MESSAGES;
        smsTargetId = targetId;
        smsTargetName = targetName;
        ClientSmsState.getConversation(targetId, targetName);
        ClientSmsState.markRead(targetId);
        ModNetwork.sendToServer(new MarkSmsReadPacket(hand, targetId));
        page = Page.SMS_CHAT;
        func_231160_c_();
    }

    /**
     * Sends the trimmed message to the current target and empties the field; an empty message only
     * sets an error. Nothing happens when the chat field or the target is missing.
     */
    private void sendSms() {
        if (smsInput == null || smsTargetId == null) return;
        String message = smsInput.func_146179_b().trim();
        if (message.isEmpty()) {
            smsError = "Type a message";
            return;
        }
        ModNetwork.sendToServer(new SendSmsPacket(hand, smsTargetId, message));
        smsInput.func_146180_a("");
        smsError = "";
    }

    /**
     * Builds the contacts list, sorted by name without case, seven per page, 26 pixels apart from
     * sy + 29 as in drawContactsPage.
     */
    private void initContactsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));
        // Opening the add page clears any leftover status text.
        func_230480_a_(new PillButton(sx + SW - 18, sy + 4, 14, 10, new StringTextComponent("+"), b -> {
            contactStatus = "";
            page = Page.CONTACT_ADD;
            func_231160_c_();
        }));

        List<PhoneItem.Contact> contacts = getSortedContacts();
        int pageSize = 7;
        int pageCount = Math.max(1, (contacts.size() + pageSize - 1) / pageSize);
        contactListPage = Math.max(0, Math.min(contactListPage, pageCount - 1));
        int firstIndex = contactListPage * pageSize;
        int lastIndex = Math.min(firstIndex + pageSize, contacts.size());
        int y = sy + 29;
        for (int index = firstIndex; index < lastIndex; index++) {
            PhoneItem.Contact contact = contacts.get(index);
            func_230480_a_(new InvisibleButton(sx + 5, y, 112, 23, b -> openContact(contact)));
            y += 26;
        }
        addContactPageButtons(sx, sy, pageCount, contactListPage);
    }

    /**
     * Builds the add-contact form: a 32-character name field and a 20-character number field over
     * the boxes drawContactAddPage paints, with an Add button; Enter also adds.
     */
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

    /**
     * Builds the detail page for the selected contact; without a selection only the back button is
     * added and drawContactDetailPage shows Contact not found.
     */
    private void initContactDetailPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.CONTACTS;
            func_231160_c_();
        }));
        if (selectedContactId == null) return;

        contactNameInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 11, sy + 94, 72, 15,
                new StringTextComponent("Contact name"));
        contactNameInput.func_146203_f(32);
        contactNameInput.func_146185_a(false);
        contactNameInput.func_146193_g(0xFFFFFFFF);
        contactNameInput.func_146180_a(selectedContactName);
        func_230480_a_(contactNameInput);
        func_230480_a_(new PillButton(sx + SW - 36, sy + 93, 28, 16, new StringTextComponent("Save"), b -> renameSelectedContact()));
        // Requests a call to the stored number and jumps to the calls page, which shows the call
        // once the server reports its state.
        func_230480_a_(new PillButton(sx + 12, sy + 118, 98, 17, new StringTextComponent("Call"), b -> {
            ModNetwork.sendToServer(new RequestCallPacket(hand, selectedContactNumber));
            page = Page.CALLS;
            func_231160_c_();
        }));
        func_230480_a_(new PillButton(sx + 12, sy + 142, 98, 17, new StringTextComponent("Message"),
                b -> openSmsChat(selectedContactId, selectedContactName)));
        // The status shows Removing... until onContactResult reports the outcome and, on success,
        // leaves the detail page.
        func_230480_a_(new PillButton(sx + 12, sy + 174, 98, 15, new StringTextComponent("Remove Contact"), b -> {
            contactStatus = "Removing...";
            ModNetwork.sendToServer(new UpdateContactPacket(hand, UpdateContactPacket.Action.REMOVE, selectedContactId));
        }));
    }

    /**
     * Copies id, name and number of the chosen contact so the detail page no longer depends on the
     * contact list.
     */
    private void openContact(PhoneItem.Contact contact) {
        selectedContactId = contact.getId();
        selectedContactName = contact.getName();
        selectedContactNumber = contact.getPhoneNumber();
        contactStatus = "";
        page = Page.CONTACT_DETAIL;
        func_231160_c_();
    }

    /**
     * Opens a PhoneGram chat whose back button returns to the feed.
     */
    private void openPhoneGramMessage(UUID targetId, String targetName) {
        openPhoneGramMessage(targetId, targetName, Page.PHONEGRAM);
    }

    /**
     * Checks the form locally before asking the server: the name must not be blank and
     * PhoneItem.normalizePhoneNumber must return a non-empty number. The status then shows the
     * formatted number being looked up until onContactResult replies.
     */
    private void addContactByNumber() {
        if (contactNameInput == null || contactNumberInput == null) return;
        String name = contactNameInput.func_146179_b().trim();
        if (name.isEmpty()) {
            contactStatus = "Enter a contact name";
            return;
        }
        String number = PhoneItem.normalizePhoneNumber(contactNumberInput.func_146179_b());
        if (number.isEmpty()) {
            contactStatus = "Enter an 11-digit number";
            return;
        }
        contactStatus = "Looking up " + PhoneItem.formatPhoneNumber(number) + "...";
        ModNetwork.sendToServer(new UpdateContactPacket(hand, name, number));
    }

    /**
     * Sends a rename for the selected contact; the detail page takes the new name only when
     * onContactResult reports success.
     */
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

    /**
     * Always asks the server for a fresh feed and shows Loading until a sync clears the status.
     * The page depends on the cached auth state: the feed when signed in, the welcome page
     * otherwise.
     */
    private void openPhoneGram() {
        phoneGramFeedIndex = 0;
        phoneGramStatus = "Loading...";
        page = ClientPhoneGramState.isAuthenticated() ? Page.PHONEGRAM : Page.PHONEGRAM_WELCOME;
        ModNetwork.sendToServer(new RequestPhoneGramFeedPacket());
        func_231160_c_();
    }

    /**
     * Builds the welcome page with buttons for registering and for logging in, both clearing the
     * shared status line first.
     */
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

    /**
     * Builds the login or register form. The username field accepts only letters, digits, dots and
     * underscores, up to 16 characters, and is prefilled with the known username when logging in;
     * the password field is masked and holds up to 64 characters.
     */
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
        phoneGramUsernameInput.func_200675_a(value -> value.matches("[A-Za-z0-9._]*"));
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

        // The switch link under the main button leads to the other form and covers the text
        // drawPhoneGramAuthPage writes at sy + 171.
        func_230480_a_(new InvisibleButton(sx + 18, sy + 169, 86, 13, false, b -> {
            phoneGramStatus = "";
            page = registering ? Page.PHONEGRAM_LOGIN : Page.PHONEGRAM_REGISTER;
            func_231160_c_();
        }));
    }

    /**
     * Checks the lengths locally (username at least 3 characters after trimming, password at least
     * 6) before sending; the password field is emptied after sending, and the result arrives
     * through onPhoneGramAuthChanged.
     */
    private void submitPhoneGramAuth(boolean registering) {
        if (phoneGramUsernameInput == null || phoneGramPasswordInput == null) return;
        String username = phoneGramUsernameInput.func_146179_b().trim();
        String password = phoneGramPasswordInput.func_146179_b();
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
        phoneGramPasswordInput.func_146180_a("");
    }

    /**
     * Builds the feed page: back and alerts buttons, the bottom navigation, up to four story
     * circles, and the action and arrow buttons for the one post shown.
     */
    private void initPhoneGramPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));
        int unreadAlerts = ClientPhoneGramState.getUnreadNotificationCount();
        func_230480_a_(new PillButton(sx + SW - 35, sy + 4, 31, 10,
                new StringTextComponent(unreadAlerts > 0 ? "Alerts " + unreadAlerts : "Alerts"),
                b -> openPhoneGramNotifications()));
        addPhoneGramNav(sx, sy, Page.PHONEGRAM);

        // Story tap areas are 24 by 25 at sx + 6 + i * 29, covering the circles drawPhoneGramPage
        // centers at sx + 18 + i * 29.
        List<ClientPhoneGramState.Entry> stories = ClientPhoneGramState.getStories();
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
        // With no posts only the header, the stories and the navigation stay active.
        if (posts.isEmpty()) return;
        // Both indexes are clamped because the feed and a post's images can shrink between
        // rebuilds; an empty images list still yields index 0.
        phoneGramFeedIndex = Math.max(0, Math.min(phoneGramFeedIndex, posts.size() - 1));
        ClientPhoneGramState.Entry post = posts.get(phoneGramFeedIndex);
        phoneGramImageIndex = Math.max(0, Math.min(phoneGramImageIndex, post.images.size() - 1));

        // The like button shows the current like count; the server toggles the like and the count
        // changes after the next sync.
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
        // The third button deletes the post when the player wrote it and opens a DM with the
        // author otherwise.
        func_230480_a_(new PillButton(sx + 77, sy + 184, 24, 12,
                new StringTextComponent(post.authorId.equals(player.func_110124_au()) ? "Del" : "DM"), b -> {
                    if (post.authorId.equals(player.func_110124_au())) {
                        ModNetwork.sendToServer(new UpdatePhoneGramPacket(
                                hand, UpdatePhoneGramPacket.Action.DELETE, post.id, "", new byte[0]));
                        // The feed index steps back by one after a delete, for example from 3 to
                        // 2, and stops at 0.
                        phoneGramFeedIndex = Math.max(0, phoneGramFeedIndex - 1);
                    } else {
                        openPhoneGramMessage(post.authorId, post.authorName);
                    }
                }));

        if (posts.size() > 1) {
            func_230480_a_(new PillButton(sx + SW - 28, sy + 53, 11, 10, new StringTextComponent("<"), b -> {
                // Feed arrows wrap around and reset the image index, so every post starts at its
                // first image.
                phoneGramFeedIndex = (phoneGramFeedIndex - 1 + posts.size()) % posts.size();
                phoneGramImageIndex = 0;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + SW - 15, sy + 53, 11, 10, new StringTextComponent(">"), b -> {
                phoneGramFeedIndex = (phoneGramFeedIndex + 1) % posts.size();
                phoneGramImageIndex = 0;
                func_231160_c_();
            }));
        }
        if (post.images.size() > 1) {
            func_230480_a_(new PillButton(sx + 9, sy + 105, 13, 12, new StringTextComponent("<"), b -> {
                // Image arrows wrap around within the current post.
                phoneGramImageIndex = (phoneGramImageIndex - 1 + post.images.size()) % post.images.size();
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + SW - 22, sy + 105, 13, 12, new StringTextComponent(">"), b -> {
                phoneGramImageIndex = (phoneGramImageIndex + 1) % post.images.size();
                func_231160_c_();
            }));
        }
    }

    /**
     * Starts a new draft: the first gallery photo becomes the preview and is preselected, and the
     * caption and status are cleared. With no photos the preview stays null.
     */
    private void openPhoneGramCreate() {
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        phoneGramPreviewPhoto = photos.isEmpty() ? null : photos.get(0);
        phoneGramSelectedPhotos.clear();
        if (phoneGramPreviewPhoto != null) phoneGramSelectedPhotos.add(phoneGramPreviewPhoto);
        phoneGramDraftCaption = "";
        phoneGramStatus = "";
        page = Page.PHONEGRAM_CREATE;
        func_231160_c_();
    }

    /**
     * Builds the create page. Tapping the preview cycles through gallery photos, the Add/Remove
     * button toggles the previewed photo in the selection, and Post and Story publish.
     */
    private void initPhoneGramCreatePage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_CREATE);
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        if (!photos.isEmpty()) {
            func_230480_a_(new InvisibleButton(sx + 10, sy + 27, 102, 80, false, b -> cyclePhoneGramPhoto(photos)));
        }
        func_230480_a_(new PillButton(sx + SW - 42, sy + 109, 32, 12,
                new StringTextComponent(phoneGramSelectedPhotos.contains(phoneGramPreviewPhoto) ? "Remove" : "Add"),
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
        func_230480_a_(new PillButton(sx + SW - 55, sy + 155, 45, 15, new StringTextComponent("Story"), b -> publishPhoneGram(true)));
    }

    /**
     * Moves the preview to the next gallery photo with wraparound; when the current preview is not
     * in the list, indexOf gives -1 and the first photo is chosen.
     */
    private void cyclePhoneGramPhoto(List<GalleryManager.GalleryPhoto> photos) {
        if (photos.isEmpty()) return;
        // The caption is copied out before the rebuild, since the rebuild replaces the caption
        // field with a new, empty one.
        phoneGramDraftCaption = phoneGramCaptionInput == null
                ? phoneGramDraftCaption : phoneGramCaptionInput.func_146179_b();
        int index = photos.indexOf(phoneGramPreviewPhoto);
        phoneGramPreviewPhoto = photos.get((index + 1 + photos.size()) % photos.size());
        func_231160_c_();
    }

    /**
     * Adds or removes the previewed photo; a fourth photo is refused with a status message and no
     * rebuild.
     */
    private void togglePhoneGramPhotoSelection() {
        if (phoneGramPreviewPhoto == null) return;
        phoneGramDraftCaption = phoneGramCaptionInput == null
                ? phoneGramDraftCaption : phoneGramCaptionInput.func_146179_b();
        // remove returns true when the photo was already selected, so the add branch runs only for
        // photos not yet in the list.
        if (!phoneGramSelectedPhotos.remove(phoneGramPreviewPhoto)) {
            if (phoneGramSelectedPhotos.size() >= 3) {
                phoneGramStatus = "Maximum 3 photos";
                return;
            }
            phoneGramSelectedPhotos.add(phoneGramPreviewPhoto);
        }
        func_231160_c_();
    }

    /**
     * Publishes the draft. A story sends only the previewed photo; a post sends every selected
     * photo. Any image that fails to convert sets GalleryManager's last error as status and stops,
     * and a successful send returns to the top of the feed.
     */
    private void publishPhoneGram(boolean story) {
        if (phoneGramPreviewPhoto == null) {
            phoneGramStatus = "Take a photo first";
            return;
        }
        // The caption is trimmed, and the draft is emptied before the checks below, so a failed
        // publish does not keep it.
        String caption = phoneGramCaptionInput == null ? "" : phoneGramCaptionInput.func_146179_b().trim();
        phoneGramDraftCaption = "";
        if (story) {
            byte[] image = GalleryManager.createShareImage(phoneGramPreviewPhoto);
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
            for (GalleryManager.GalleryPhoto photo : phoneGramSelectedPhotos) {
                byte[] image = GalleryManager.createMultiShareImage(photo);
                if (image.length == 0) {
                    phoneGramStatus = GalleryManager.getLastError();
                    return;
                }
                totalBytes += image.length;
                // The selected images may total at most 192 KiB, 196608 bytes; for example three
                // images of 70000 bytes stop at the third, whose running total of 210000 exceeds
                // the limit.
                if (totalBytes > 192 * 1024) {
                    phoneGramStatus = "Selected photos are too large";
                    return;
                }
                images.add(image);
            }
            ModNetwork.sendToServer(new CreatePhoneGramPostPacket(hand, caption, images));
        }
        phoneGramStatus = story ? "Sharing story..." : "Publishing...";
        phoneGramFeedIndex = 0;
        page = Page.PHONEGRAM;
        func_231160_c_();
    }

    /**
     * Builds the story viewer: a DM button for someone else's story or a Delete button for the
     * player's own, and Next when there is more than one story.
     */
    private void initPhoneGramStoryPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM; func_231160_c_();
        }));
        ClientPhoneGramState.Entry story = ClientPhoneGramState.getStory(selectedPhoneGramStoryId);
        if (story == null) return;
        if (!story.authorId.equals(player.func_110124_au())) {
            func_230480_a_(new PillButton(sx + SW - 31, sy + SH - 22, 25, 12,
                    new StringTextComponent("DM"), b -> openPhoneGramMessage(story.authorId, story.authorName)));
        } else {
            func_230480_a_(new PillButton(sx + SW - 42, sy + SH - 22, 36, 12,
                    new StringTextComponent("Delete"), b -> {
                ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                        UpdatePhoneGramPacket.Action.DELETE, story.id, "", new byte[0]));
                page = Page.PHONEGRAM; func_231160_c_();
            }));
        }
        List<ClientPhoneGramState.Entry> stories = ClientPhoneGramState.getStories();
        if (stories.size() > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + SH - 22, 25, 12, new StringTextComponent("Next"), b -> {
                // indexOf gives -1 for a story no longer in the list, so Next then shows the first
                // story.
                int index = stories.indexOf(story);
                selectedPhoneGramStoryId = stories.get((index + 1) % stories.size()).id;
                func_231160_c_();
            }));
        }
    }

    /**
     * Builds the player's profile page: alerts, avatar change from the avatar or the Photo button,
     * an 80-character bio field with Save, the private/public toggle and Logout.
     */
    private void initPhoneGramProfilePage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_PROFILE);
        func_230480_a_(new PillButton(sx + 3, sy + 4, 32, 10, new StringTextComponent(
                ClientPhoneGramState.getUnreadNotificationCount() > 0 ? "Alerts " + ClientPhoneGramState.getUnreadNotificationCount() : "Alerts"),
                b -> openPhoneGramNotifications()));
        func_230480_a_(new InvisibleButton(sx + 41, sy + 24, 40, 40, false, b -> updatePhoneGramAvatar()));
        phoneGramBioInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 9, sy + 75, 104, 16,
                new StringTextComponent("Bio"));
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
        func_230480_a_(new PillButton(sx + SW - 39, sy + 4, 35, 10, new StringTextComponent("Logout"), b -> {
            ModNetwork.sendToServer(new PhoneGramAuthPacket(hand, PhoneGramAuthPacket.Action.LOGOUT, "", ""));
            phoneGramStatus = "Logging out...";
        }));
    }

    /**
     * Uses the first gallery photo as the new avatar; with no photos, or when conversion yields no
     * bytes, only the status line changes.
     */
    private void updatePhoneGramAvatar() {
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        if (photos.isEmpty()) { phoneGramStatus = "Take a photo first"; return; }
        byte[] avatar = GalleryManager.createAvatarImage(photos.get(0));
        if (avatar.length == 0) { phoneGramStatus = GalleryManager.getLastError(); return; }
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.UPDATE_AVATAR, new UUID(0L, 0L), "", avatar));
        phoneGramStatus = "Updating photo...";
    }

    /**
     * Builds the search page: the username field with the same character filter as the login form,
     * a Go button, five results per page 23 pixels apart from sy + 57, and wrapping page arrows.
     */
    private void initPhoneGramSearchPage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_SEARCH);
        phoneGramSearchInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 12, sy + 28, 79, 17,
                new StringTextComponent("Search username"));
        phoneGramSearchInput.func_146203_f(16);
        phoneGramSearchInput.func_146185_a(false);
        phoneGramSearchInput.func_146193_g(0xFF202226);
        phoneGramSearchInput.setCompactSuggestion("Search username");
        phoneGramSearchInput.func_200675_a(value -> value.matches("[A-Za-z0-9._]*"));
        phoneGramSearchInput.func_146180_a(phoneGramSearchQuery);
        func_230480_a_(phoneGramSearchInput);
        func_230480_a_(new PillButton(sx + SW - 29, sy + 28, 24, 17, new StringTextComponent("Go"), b -> submitPhoneGramSearch()));
        List<ClientPhoneGramState.SearchResult> results = ClientPhoneGramState.getSearchResults();
        int pageSize = 5;
        int pages = Math.max(1, (results.size() + pageSize - 1) / pageSize);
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
                phoneGramSearchPage = (phoneGramSearchPage - 1 + pages) % pages;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + SW - 25, sy + 181, 18, 11, new StringTextComponent(">"), b -> {
                phoneGramSearchPage = (phoneGramSearchPage + 1) % pages;
                func_231160_c_();
            }));
        }
    }

    /**
     * Stores the trimmed query so the field can be refilled after rebuilds, resets to the first
     * results page and sends the search; results arrive in onPhoneGramSearchResults.
     */
    private void submitPhoneGramSearch() {
        if (phoneGramSearchInput == null) return;
        String query = phoneGramSearchInput.func_146179_b().trim();
        if (query.isEmpty()) { phoneGramStatus = "Type a username"; return; }
        phoneGramStatus = "Searching...";
        phoneGramSearchQuery = query;
        phoneGramSearchPage = 0;
        ModNetwork.sendToServer(new PhoneGramSearchPacket(hand, query));
    }

    /**
     * Builds the profile of a searched user. The follow button's label shows the current relation,
     * with blocked taking priority over following, and following over a pending request.
     */
    private void initPhoneGramUserProfilePage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM_SEARCH; func_231160_c_(); }));
        if (selectedPhoneGramUser == null) return;
        int bw = 41;
        func_230480_a_(new PillButton(sx + 17, sy + 122, bw, 17, new StringTextComponent(
                selectedPhoneGramUser.blockedByViewer ? "Blocked"
                : selectedPhoneGramUser.followedByViewer ? "Following"
                : selectedPhoneGramUser.followRequested ? "Requested" : "Follow"), b -> {
            // A blocked account cannot be followed from here; the status asks for an unblock first
            // and nothing is sent.
            if (selectedPhoneGramUser.blockedByViewer) {
                phoneGramStatus = "Unblock this account first";
                return;
            }
            phoneGramStatus = "Updating...";
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                    UpdatePhoneGramPacket.Action.TOGGLE_FOLLOW, selectedPhoneGramUser.playerId, "", new byte[0]));
        }));
        // The chat opened from here returns to this profile.
        func_230480_a_(new PillButton(sx + 22 + bw, sy + 122, bw, 17, new StringTextComponent("Message"),
                b -> openPhoneGramMessageFromSearch(selectedPhoneGramUser.playerId, selectedPhoneGramUser.username)));
        // The block button toggles on the server; its label flips only after fresh search results
        // refresh selectedPhoneGramUser.
        func_230480_a_(new PillButton(sx + 17, sy + 144, bw, 13, new StringTextComponent(
                selectedPhoneGramUser.blockedByViewer ? "Unblock" : "Block"), b -> {
            phoneGramStatus = selectedPhoneGramUser.blockedByViewer ? "Unblocking..." : "Blocking...";
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                    UpdatePhoneGramPacket.Action.TOGGLE_BLOCK, selectedPhoneGramUser.playerId, "", new byte[0]));
        }));
        func_230480_a_(new PillButton(sx + 22 + bw, sy + 144, bw, 13, new StringTextComponent("Report"), b -> {
            ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                    UpdatePhoneGramPacket.Action.REPORT_USER, selectedPhoneGramUser.playerId, "", new byte[0]));
            phoneGramStatus = "Report sent";
        }));
    }

    private void openPhoneGramMessageFromSearch(UUID targetId, String targetName) {
        openPhoneGramMessage(targetId, targetName, Page.PHONEGRAM_USER_PROFILE);
    }

    /**
     * Builds the comments page for the selected post with an 80-character comment field and Send;
     * with no post found only the back button exists.
     */
    private void initPhoneGramCommentsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM; func_231160_c_();
        }));
        ClientPhoneGramState.Entry post = ClientPhoneGramState.getPost(selectedPhoneGramPostId);
        if (post == null) return;
        phoneGramCommentInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 174, 83, 16, new StringTextComponent("Comment"));
        phoneGramCommentInput.func_146203_f(80);
        phoneGramCommentInput.func_146185_a(false);
        phoneGramCommentInput.func_146193_g(0xFF202226);
        phoneGramCommentInput.setCompactSuggestion("Add a comment...");
        func_230480_a_(phoneGramCommentInput);
        func_230480_a_(new PillButton(sx + SW - 29, sy + 174, 24, 16, new StringTextComponent("Send"), b -> submitPhoneGramComment()));
    }

    /**
     * Sends the trimmed comment and empties the field; an empty comment only sets the status.
     */
    private void submitPhoneGramComment() {
        if (phoneGramCommentInput == null || selectedPhoneGramPostId == null) return;
        String comment = phoneGramCommentInput.func_146179_b().trim();
        if (comment.isEmpty()) { phoneGramStatus = "Write a comment"; return; }
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.ADD_COMMENT, selectedPhoneGramPostId, comment, new byte[0]));
        phoneGramCommentInput.func_146180_a("");
        phoneGramStatus = "Posting...";
    }

    /**
     * Opening the activity page also asks the server to mark notifications read.
     */
    private void openPhoneGramNotifications() {
        phoneGramStatus = "";
        page = Page.PHONEGRAM_NOTIFICATIONS;
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.MARK_NOTIFICATIONS_READ, new UUID(0L, 0L), "", new byte[0]));
        func_231160_c_();
    }

    /**
     * Builds Yes and No buttons for at most three follow requests, 18 pixels apart from sy + 31,
     * beside the rows drawPhoneGramNotificationsPage draws.
     */
    private void initPhoneGramNotificationsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = Page.PHONEGRAM_PROFILE; func_231160_c_(); }));
        List<ClientPhoneGramState.FollowRequest> requests = ClientPhoneGramState.getFollowRequests();
        int y = sy + 31;
        for (int i = 0; i < Math.min(3, requests.size()); i++) {
            ClientPhoneGramState.FollowRequest request = requests.get(i);
            func_230480_a_(new PillButton(sx + SW - 47, y, 20, 11, new StringTextComponent("Yes"), b -> respondFollowRequest(request.playerId, true)));
            func_230480_a_(new PillButton(sx + SW - 25, y, 20, 11, new StringTextComponent("No"), b -> respondFollowRequest(request.playerId, false)));
            y += 18;
        }
    }

    /**
     * Answers one follow request on the server and shows the answer in the status line.
     */
    private void respondFollowRequest(UUID requesterId, boolean accept) {
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                accept ? UpdatePhoneGramPacket.Action.ACCEPT_FOLLOW : UpdatePhoneGramPacket.Action.DECLINE_FOLLOW,
                requesterId, "", new byte[0]));
        phoneGramStatus = accept ? "Request accepted" : "Request declined";
    }

    /**
     * Builds six conversation rows per page, 23 pixels apart from sy + 42, using the shared
     * smsListPage as its page index.
     */
    private void initPhoneGramMessagesPage(int sx, int sy) {
        addPhoneGramNav(sx, sy, Page.PHONEGRAM_MESSAGES);
        List<ClientPhoneGramState.Conversation> conversations = ClientPhoneGramState.getConversations();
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

    /**
     * Opens a PhoneGram chat whose back button returns to the inbox.
     */
    private void openPhoneGramMessageFromInbox(UUID targetId, String targetName) {
        openPhoneGramMessage(targetId, targetName, Page.PHONEGRAM_MESSAGES);
    }

    /**
     * Opens a chat, remembering where the back button leads, and asks the server to mark the
     * conversation read; a null name is stored as an empty string.
     */
    private void openPhoneGramMessage(UUID targetId, String targetName, Page backPage) {
        phoneGramMessageTargetId = targetId;
        phoneGramMessageTargetName = targetName == null ? "" : targetName;
        phoneGramMessageBackPage = backPage;
        phoneGramStatus = "";
        page = Page.PHONEGRAM_CHAT;
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.MARK_MESSAGES_READ, targetId, "", new byte[0]));
        func_231160_c_();
    }

    /**
     * Builds the chat page: a 120-character message field and Send at the bottom; Enter also
     * sends.
     */
    private void initPhoneGramChatPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> {
            page = phoneGramMessageBackPage; func_231160_c_();
        }));
        phoneGramMessageInput = new CompactTextFieldWidget(field_230706_i_.field_71466_p,
                sx + 6, sy + SH - 22, 80, 16, new StringTextComponent("Message"));
        phoneGramMessageInput.func_146203_f(120);
        phoneGramMessageInput.func_146185_a(false);
        phoneGramMessageInput.func_146193_g(0xFF202226);
        phoneGramMessageInput.setCompactSuggestion("Message...");
        func_230480_a_(phoneGramMessageInput);
        func_230480_a_(new PillButton(sx + SW - 32, sy + SH - 22, 27, 16, new StringTextComponent("Send"), b -> sendPhoneGramMessage()));
    }

    /**
     * Sends the trimmed message and empties the field; an empty message only sets the status.
     */
    private void sendPhoneGramMessage() {
        if (phoneGramMessageInput == null || phoneGramMessageTargetId == null) return;
        String message = phoneGramMessageInput.func_146179_b().trim();
        if (message.isEmpty()) { phoneGramStatus = "Type a message"; return; }
        ModNetwork.sendToServer(new UpdatePhoneGramPacket(hand,
                UpdatePhoneGramPacket.Action.SEND_MESSAGE, phoneGramMessageTargetId, message, new byte[0]));
        phoneGramMessageInput.func_146180_a("");
        phoneGramStatus = "";
    }

    /**
     * Five tap areas along the bottom, 24 pixels wide, in the order drawPhoneGramNav labels them;
     * the last one takes the remaining 26 pixels of the display width.
     */
    private void addPhoneGramNav(int sx, int sy, Page activePage) {
        int navY = sy + SH - 24;
        int slotWidth = 24;
        func_230480_a_(new InvisibleButton(sx, navY, slotWidth, 22, false, b -> {
            phoneGramFeedIndex = 0; page = Page.PHONEGRAM; func_231160_c_(); }));
        func_230480_a_(new InvisibleButton(sx + slotWidth, navY, slotWidth, 22, false, b -> {
            phoneGramSearchPage = 0; phoneGramStatus = ""; page = Page.PHONEGRAM_SEARCH; func_231160_c_(); }));
        func_230480_a_(new InvisibleButton(sx + slotWidth * 2, navY, slotWidth, 22, false, b -> openPhoneGramCreate()));
        func_230480_a_(new InvisibleButton(sx + slotWidth * 3, navY, slotWidth, 22, false, b -> {
            smsListPage = 0; page = Page.PHONEGRAM_MESSAGES; func_231160_c_(); }));
        func_230480_a_(new InvisibleButton(sx + slotWidth * 4, navY, SW - slotWidth * 4, 22, false, b -> {
            page = Page.PHONEGRAM_PROFILE; func_231160_c_(); }));
    }

    /**
     * Restores the view settings saved when camera mode began and turns the preview off; it does
     * nothing when camera mode is not active, so calling it twice is harmless.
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
        cameraPreviousPointOfView = null;
        this.cameraModeActive = false;
        cameraDragging = false;
        CameraPreviewManager.setActive(false);
    }

    /**
     * Saves the player's view settings only on the first entry, so re-entering from the camera
     * page does not overwrite the saved values with the camera's own. The camera always starts
     * rear-facing in first person with the flag in field_74319_N set.
     */
    private void openCamera() {
        if (!cameraModeActive) {
            cameraPreviousPointOfView = field_230706_i_.field_71474_y.func_243230_g();
            cameraPreviousHideGui = field_230706_i_.field_71474_y.field_74319_N;
            cameraModeActive = true;
        }
        cameraFrontFacing = false;
        field_230706_i_.field_71474_y.func_243229_a(PointOfView.FIRST_PERSON);
        field_230706_i_.field_71474_y.field_74319_N = true;
        CameraPreviewManager.setActive(true);
        this.page = Page.CAMERA;
        func_231160_c_();
    }

    /**
     * Switches between first person and the front-facing third-person view and asks the preview to
     * refresh at once.
     */
    private void setFrontCamera(boolean frontFacing) {
        cameraFrontFacing = frontFacing;
        field_230706_i_.field_71474_y.func_243229_a(frontFacing ? PointOfView.THIRD_PERSON_FRONT
                : PointOfView.FIRST_PERSON);
        CameraPreviewManager.forceRefresh();
        func_231160_c_();
    }

    /**
     * Leaves camera mode, if active, before going home, so the player's view settings are put
     * back.
     */
    private void returnToHome() {
        closeCameraMode();
        page = Page.HOME;
        func_231160_c_();
    }

    /**
     * Leaves camera mode and opens the first gallery page with no photo selected.
     */
    private void openGallery() {
        closeCameraMode();
        galleryPage = 0;
        selectedPhoto = null;
        GalleryManager.getPhotos();
        page = Page.GALLERY;
        func_231160_c_();
    }

    /**
     * Marks a capture as in progress before handing the request to CameraCaptureManager; when the
     * request is refused the mark is removed again, so the closing override behaves normally.
     */
    private void captureCameraPhoto() {
        this.cameraCaptureTransition = true;
        if (!CameraCaptureManager.requestCapture(this, cameraFrontFacing)) {
            this.cameraCaptureTransition = false;
        }
    }

    /**
     * Builds the gallery: back (clearing the preview), a refresh button, one photo button per
     * thumbnail and wrapping page arrows, six photos per page.
     */
    private void initGalleryPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"),
                b -> {
                    GalleryManager.clearPreview();
                    page = Page.HOME;
                    func_231160_c_();
                }));
        func_230480_a_(new PillButton(sx + SW - 20, sy + 4, 16, 10, new StringTextComponent("R"),
                b -> {
                    GalleryManager.refresh();
                    galleryPage = 0;
                    func_231160_c_();
                }));
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        int pageSize = 6;
        int pages = Math.max(1, (photos.size() + pageSize - 1) / pageSize);
        galleryPage = Math.max(0, Math.min(galleryPage, pages - 1));
        int start = galleryPage * pageSize;
        int end = Math.min(start + pageSize, photos.size());
        // Thumbnails in a two-column grid.
        for (int index = start; index < end; index++) {
            // Example: the fifth photo on a page has local index 4, so it sits in column 0, row 2,
            // at sx + 6, sy + 136; drawGalleryPage computes the same cells.
            int local = index - start;
            int col = local % 2;
            int row = local / 2;
            int x = sx + 6 + col * 56;
            int y = sy + 26 + row * 55;
            GalleryManager.GalleryPhoto photo = photos.get(index);
            func_230480_a_(new PhotoButton(x, y, 52, 46, b -> {
                selectedPhoto = photo;
                confirmPhotoDelete = false;
                page = Page.PHOTO_VIEW;
                func_231160_c_();
            }));
        }
        if (pages > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + SH - 14, 18, 10, new StringTextComponent("<"),
                    b -> {
                        galleryPage = (galleryPage - 1 + pages) % pages;
                        func_231160_c_();
                    }));
            func_230480_a_(new PillButton(sx + SW - 23, sy + SH - 14, 18, 10, new StringTextComponent(">"),
                    b -> {
                        galleryPage = (galleryPage + 1) % pages;
                        func_231160_c_();
                    }));
        }
    }

    /**
     * Builds the photo view: back (clearing preview and confirmation), Wall to set the wallpaper,
     * and the two-step Delete/Confirm button.
     */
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
            func_230480_a_(new PillButton(sx + SW - 46, sy + 4, 43, 10,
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

    /**
     * Deletes the selected photo; on success it returns to the gallery, on failure it stays and
     * drops the confirmation so the next press asks again.
     */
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

    /**
     * Sets the selected photo as wallpaper on the item, the client cache and the server, then goes
     * home; when conversion yields no bytes it returns silently.
     */
    private void setSelectedWallpaper() {
        if (selectedPhoto == null) {
            return;
        }
        byte[] image = GalleryManager.createWallpaperImage(selectedPhoto);
        if (image.length == 0) {
            return;
        }
        PhoneItem.setWallpaper(getPhone(), image);
        ClientWallpaperManager.clear();
        ModNetwork.sendToServer(new UpdatePhonePersonalizationPacket(hand,
                UpdatePhonePersonalizationPacket.Action.WALLPAPER, "", image));
        personalizationStatus = "Wallpaper set";
        page = Page.HOME;
        func_231160_c_();
    }

    /**
     * Builds the calls page from the current call status: the recents list or dial pad when idle,
     * Accept and Reject for an incoming call, one end button for an outgoing or active call, and
     * OK for every other status.
     */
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
                        keypadTab = false;
                        callListPage = 0;
                        func_231160_c_();
                    }));
            func_230480_a_(new PillButton(sx + 62, sy + 23, 38, 13, new StringTextComponent("Keypad"),
                    b -> {
                        keypadTab = true;
                        callListPage = 0;
                        func_231160_c_();
                    }));
            // Dial key tap areas use the same 3-column grid as drawDialKeypad, at sx + 13 + col *
            // 34 and sy + 72 + row * 27, 28 by 23 each, followed by the CALL circle and the delete
            // arrow.
            if (keypadTab) {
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
                func_230480_a_(new InvisibleButton(sx + SW - 36, sy + 190, 24, 16, false, b -> removeDialDigit()));
                return;
            }

            int total = ClientCallState.getHistory().size();
            // (total + 6) / 7 is the ceiling of total / 7 with at least one page: 0 calls give 1
            // page, 8 give 2.
            int pages = Math.max(1, (total + 6) / 7);
            callListPage = Math.max(0, Math.min(callListPage, pages - 1));
            int start = callListPage * 7;
            int end = Math.min(start + 7, total);
            int y = sy + 53;
            for (int index = start; index < end; index++) {
                ClientCallState.CallRecord record = ClientCallState.getHistory().get(index);
                String number = record.getPhoneNumber();
                // Tapping a recent call calls its number back; records without a number do
                // nothing.
                func_230480_a_(new InvisibleButton(sx + 5, y, 112, 19, b -> {
                    if (!number.isEmpty()) {
                        ModNetwork.sendToServer(new RequestCallPacket(hand, number));
                    }
                }));
                y += 21;
            }
            // Paging buttons for the recents list, wrapping in both directions.
            if (pages > 1) {
                func_230480_a_(new Button(sx + 4, sy + SH - 16, 20, 12, new StringTextComponent("<"),
                        b -> {
                            callListPage = (callListPage - 1 + pages) % pages;
                            func_231160_c_();
                        }));
                func_230480_a_(new Button(sx + SW - 24, sy + SH - 16, 20, 12, new StringTextComponent(">"),
                        b -> {
                            callListPage = (callListPage + 1) % pages;
                            func_231160_c_();
                        }));
            }
        } else if (status == CallStatus.INCOMING) {
            // Accept and Reject send the call action for the current hand; the page changes when
            // onCallStateChanged reports the new status.
            func_230480_a_(new PillButton(sx + 8, sy + SH - 25, 44, 16, new StringTextComponent("Accept"),
                    b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.ACCEPT, hand))));
            func_230480_a_(new PillButton(sx + SW - 52, sy + SH - 25, 44, 16,
                    new StringTextComponent("Reject"),
                    b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.REJECT, hand))));
        } else if (status == CallStatus.OUTGOING || status == CallStatus.ACTIVE) {
            // The same button cancels an outgoing call and hangs up an active one; only its label
            // differs.
            func_230480_a_(new PillButton(sx + 61 - 30, sy + SH - 25, 60, 16,
                    new StringTextComponent(status == CallStatus.ACTIVE ? "Hang up" : "Cancel"),
                    b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.HANG_UP, hand))));
        } else {
            // For a finished or failed call, OK clears the client call state and rebuilds, which
            // brings back the idle page.
            func_230480_a_(new PillButton(sx + 61 - 25, sy + SH - 25, 50, 16, new StringTextComponent("OK"),
                    b -> {
                        ClientCallState.clear();
                        func_231160_c_();
                    }));
        }
    }

    /**
     * Opens the recents tab on its first page and clears the missed-call count.
     */
    private void openCalls() {
        callListPage = 0;
        keypadTab = false;
        page = Page.CALLS;
        markMissedCallsRead();
        func_231160_c_();
    }

    /**
     * Clears unread missed calls locally and on the server, and sends nothing when there are none.
     */
    private void markMissedCallsRead() {
        if (ClientCallState.getUnreadMissedCount() <= 0) {
            return;
        }
        ClientCallState.markMissedRead();
        ModNetwork.sendToServer(new MarkCallsReadPacket(hand));
    }

    /**
     * Refuses * and # with a message; digits are appended only while fewer than 11 are typed.
     */
    private void appendDialDigit(String key) {
        if ("*".equals(key) || "#".equals(key)) {
            callDialError = "Service codes unavailable";
            return;
        }
        if (dialedNumber.length() < 11) {
            dialedNumber += key;
            callDialError = "";
        }
    }

    /**
     * Removes the last digit, if any, and always clears the error line.
     */
    private void removeDialDigit() {
        if (!dialedNumber.isEmpty()) {
            dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
        }
        callDialError = "";
    }

    /**
     * Requires an active SIM and a number that PhoneItem.normalizePhoneNumber accepts before the
     * call request is sent.
     */
    private void dialNumber() {
        if (!PhoneItem.hasActiveSim(getPhone())) {
            callDialError = "No active SIM";
            return;
        }
        String number = PhoneItem.normalizePhoneNumber(dialedNumber);
        if (number.isEmpty()) {
            callDialError = "Enter an 11-digit number";
            return;
        }
        callDialError = "";
        ModNetwork.sendToServer(new RequestCallPacket(hand, number));
    }

    /**
     * Reacts to a call state change: an ENDED call makes func_147108_a(null) run; an incoming call
     * pulls the screen to the calls page, leaving camera mode first; the page is rebuilt only
     * while it shows calls.
     */
    public void onCallStateChanged() {
        CallStatus status = ClientCallState.getStatus();
        if (status == CallStatus.ENDED) {
            this.field_230706_i_.func_147108_a(null);
        } else {
            if (status == CallStatus.INCOMING) {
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

    /**
     * Takes any pending SMS error, rebuilds the lock page and the list so counts and rows stay
     * current, and while a chat is open marks it read again locally and on the server.
     */
    public void onSmsStateChanged() {
        String error = ClientSmsState.consumeLastError();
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

    /**
     * Rebuilds only pages whose buttons depend on the synced lists: lock notifications, recents,
     * SMS targets, notes and calendar events.
     */
    public void onPhoneDataSynced() {
        if (page == Page.LOCK || page == Page.CALLS || page == Page.MESSAGES
                || page == Page.NOTES || page == Page.CALENDAR) {
            func_231160_c_();
        }
    }

    /**
     * Clears the status line and rebuilds on the PhoneGram pages whose buttons come from feed
     * data, and on the lock page.
     */
    public void onPhoneGramSynced() {
        if (page == Page.LOCK || page == Page.PHONEGRAM || page == Page.PHONEGRAM_STORY
                || page == Page.PHONEGRAM_PROFILE || page == Page.PHONEGRAM_COMMENTS
                || page == Page.PHONEGRAM_NOTIFICATIONS || page == Page.PHONEGRAM_MESSAGES) {
            phoneGramStatus = "";
            func_231160_c_();
        }
    }

    /**
     * Shows a non-empty status from the server and rebuilds the inbox or the lock page.
     */
    public void onPhoneGramMessagesSynced(String status) {
        if (status != null && !status.isEmpty()) {
            phoneGramStatus = status;
        }
        if (page == Page.LOCK || page == Page.PHONEGRAM_MESSAGES) {
            func_231160_c_();
        }
    }

    /**
     * True only while SMS_CHAT shows the conversation with the given player.
     */
    public boolean isViewingSmsConversation(UUID playerId) {
        return page == Page.SMS_CHAT && smsTargetId != null && smsTargetId.equals(playerId);
    }

    /**
     * Takes the auth status text and chooses a page: after a sign-in the welcome and form pages
     * move to the feed; when not signed in, every page other than the two form pages becomes
     * login, or welcome when no account exists.
     */
    public void onPhoneGramAuthChanged() {
        phoneGramStatus = ClientPhoneGramState.getStatus();
        if (ClientPhoneGramState.isAuthenticated()) {
            if (page == Page.PHONEGRAM_WELCOME || page == Page.PHONEGRAM_LOGIN || page == Page.PHONEGRAM_REGISTER) {
                phoneGramFeedIndex = 0;
                page = Page.PHONEGRAM;
            }
        } else if (page != Page.PHONEGRAM_LOGIN && page != Page.PHONEGRAM_REGISTER) {
            page = ClientPhoneGramState.hasAccount() ? Page.PHONEGRAM_LOGIN : Page.PHONEGRAM_WELCOME;
        }
        func_231160_c_();
    }

    /**
     * Shows No users found for an empty result. On a user profile it swaps the selected user for
     * the fresh result with the same id, so relation labels match the server, and rebuilds.
     */
    public void onPhoneGramSearchResults() {
        phoneGramStatus = ClientPhoneGramState.getSearchResults().isEmpty() ? "No users found" : "";
        if (page == Page.PHONEGRAM_USER_PROFILE && selectedPhoneGramUser != null) {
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

    /**
     * Shows the server's message and, on success, moves on: an add returns to the first contacts
     * page, a rename stays on the detail page with the new name, and any other action clears the
     * selection and returns to the list.
     */
    public void onContactResult(boolean success, UpdateContactPacket.Action action, String contactName, String message) {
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

    /**
     * Draws the phone under a scale of phoneScale. The mouse position is divided by the same scale
     * before the widgets get it, so hover tests match the scaled layout.
     */
    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(ms);
        ms.func_227860_a_();
        ms.func_227862_a_(this.phoneScale, this.phoneScale, 1F);
        mouseX = (int) (mouseX / this.phoneScale);
        mouseY = (int) (mouseY / this.phoneScale);
        drawPhoneSkin(ms);
        drawPhoneAccent(ms);
        // The wallpaper appears only on the lock and home pages; app pages cover the display with
        // their own background.
        if (page == Page.LOCK || page == Page.HOME) {
            drawWallpaper(ms);
        }
        drawStatusBar(ms);
        drawCameraNotch(ms);
        // App backgrounds paint over the status bar and notch drawn just before, so both are drawn
        // again on top.
        if (isAppPage()) {
            if (page == Page.WEATHER) {
                drawWeatherBackground(ms, getWeatherSnapshot());
            } else if (isPhoneGramPage()) {
                drawDisplayGradient(ms, phoneGramDark ? 0xFFB7BCC5 : 0xFFF9FAFC,
                        phoneGramDark ? 0xFF858B96 : 0xFFE9EEF3);
            } else {
                drawFullScreenAppBackground(ms);
            }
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

        // Widgets are drawn after the page content, so buttons and text fields sit above the
        // painted boxes behind them.
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        if (isAppPage()) {
            drawHomeIndicator(ms);
        }
        // The brightness overlay comes last so it dims everything, widgets included.
        drawBrightnessOverlay(ms);
        ms.func_227865_b_();
    }

    /**
     * Draws the current skin texture at the body's full PW by PH size.
     */
    private void drawPhoneSkin(MatrixStack ms) {
        RenderSystem.color4f(1F, 1F, 1F, 1F);
        field_230706_i_.func_110434_K().func_110577_a(SKINS[skinIndex]);
        func_238463_a_(ms, px(), py(), 0.0F, 0.0F, PW, PH, PW, PH);
    }

    // ── Drawing ───────────────────────────────────────────────────────────────
    private void drawPhoneAccent(MatrixStack ms) {
        // Replacing the alpha byte with 0x88 makes the accent partly transparent: Blue 0xFF4D8DFF
        // becomes 0x884D8DFF.
        int ac = (ACCENT_COLORS[accentIndex] & 0x00FFFFFF) | 0x88000000;
        // Edge accent glow
        int ex = px(); int ey = py();
        // Left and right edge glows
        func_238467_a_(ms, ex + 4,       ey + 20, ex + 6,       ey + PH - 20, ac);
        func_238467_a_(ms, ex + PW - 6, ey + 20, ex + PW - 4, ey + PH - 20, ac);
        // Bottom glow
        func_238467_a_(ms, ex + 18, ey + PH - 7, ex + PW - 18, ey + PH - 5, ac);
    }

    // ── Screen fill / shading ─────────────────────────────────────────────────
    private void drawWallpaper(MatrixStack ms) {
        // Covers the display from py + 8 at 260 pixels high, cropping the image to fill, then dims
        // it more on the lock page (alpha 0x42) than on home (alpha 0x18); with no wallpaper
        // texture nothing is drawn.
        ClientWallpaperManager.TextureInfo wallpaper =
                ClientWallpaperManager.get(PhoneItem.getWallpaper(getPhone()));
        if (wallpaper == null) {
            return;
        }
        drawTextureCover(ms, wallpaper.location, wallpaper.width, wallpaper.height,
                sx(), py() + 8, SW, 260);
        int dim = page == Page.LOCK ? 0x42000000 : 0x18000000;
        func_238467_a_(ms, sx(), py() + 8, sx() + SW, py() + PH - 12, dim);
    }

    /**
     * Draws the camera cutout centered at the top of the body, 38 by 8, with a lens ring and dot.
     */
    private void drawCameraNotch(MatrixStack ms) {
        int w = 38, h = 8;
        int x = px() + 70 - w / 2;
        int y = py() + 4;
        fillRoundedRect(ms, x, y, x + w, y + h, 3, 0xFF030407);
        fillRoundedRect(ms, x + 11, y + 3, x + 26, y + 5, 1, 0xFF1C2028);
        fillRoundedRect(ms, x + 30, y + 2, x + 35, y + 7, 2, 0xFF111522);
        func_238467_a_(ms, x + 32, y + 4, x + 34, y + 6, 0xFF273A72);
    }

    // ── Status Bar ────────────────────────────────────────────────────────────
    private void drawStatusBar(MatrixStack ms) {
        // The time sits on the left; battery, wifi and signal are laid out right to left from px +
        // PW - 28, 9 and then 10 pixels apart. Text is dark on PhoneGram pages, whose background
        // is light.
        int sbX = px(), sbY = py();
        // Left: time
        String time = getMinecraftTime();
        drawScaledText(ms, time, sbX + 9 + 5, sbY + 9, isPhoneGramPage() ? 0xFF15171B : 0xFFFFFFFF, 0.58f);

        // Right: battery + wifi + signal
        int rx = sbX + PW - 9 - 19;
        drawBattery(ms, rx, sbY + 9, 15, 5);
        int wifiX = rx - 9;  drawWifi(ms, wifiX, sbY + 9);
        int signalX = wifiX - 10; drawSignal(ms, signalX, sbY + 9);
    }

    // ── Lock Screen ───────────────────────────────────────────────────────────
    private void drawLockPage(MatrixStack ms) {
        int lx = sx(), ly = sy();

        // Large time
        String time = getMinecraftTime();
        // The width is doubled because the time is drawn at scale 2, which keeps it centered on sx
        // + 61.
        int tw = field_230706_i_.field_71466_p.func_78256_a(time) * 2;
        ms.func_227860_a_();
        ms.func_227861_a_(lx + 61.0f - tw / 2f, ly + 20, 0.0);
        ms.func_227862_a_(2.0f, 2.0f, 1.0f);
        field_230706_i_.field_71466_p.func_238421_b_(ms, time, 0.0f, 0.0f, 0xFFFFFFFF);
        ms.func_227865_b_();

        // Date
        String date = getMinecraftDate();
        int dw = field_230706_i_.field_71466_p.func_78256_a(date);
        field_230706_i_.field_71466_p.func_238421_b_(ms, date, lx + 61.0f - dw / 2f, ly + 44, 0xFFCCCCCC);
        // The item's lock message, when set, is trimmed to 108 pixels and drawn under the date.
        String lockMessage = PhoneItem.getLockMessage(getPhone());
        if (!lockMessage.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(lockMessage, 108),
                    lx + 61.0f, ly + 55, 0xFFE7E9ED, 0.48f);
        }

        // Cards stack from sy + 68 in steps of 36 in the same order as the tap areas built for
        // LOCK in func_231160_c_.
        int notificationY = ly + 68;
        int missedCalls = ClientCallState.getUnreadMissedCount();
        if (missedCalls > 0) {
            drawLockNotification(ms, notificationY, "Phone",
                    missedCalls + (missedCalls == 1 ? " missed call" : " missed calls"),
                    "Tap to view and call back", 0xFFFF6961);
            notificationY += 36;
        }
        int unreadMessages = ClientSmsState.getTotalUnreadCount();
        if (unreadMessages > 0) {
            String preview = "Tap to open Messages";
            // The preview names the first conversation with unread messages and its count, for
            // example a player name followed by 2 new.
            for (ClientSmsState.Conversation conversation : ClientSmsState.getConversations()) {
                if (conversation.getUnreadCount() > 0) {
                    preview = conversation.getName() + "  " + conversation.getUnreadCount() + " new";
                    break;
                }
            }
            drawLockNotification(ms, notificationY, "Messages",
                    unreadMessages + (unreadMessages == 1 ? " unread message" : " unread messages"),
                    preview, 0xFF4BA3FF);
            notificationY += 36;
        }
        int phoneGramMessages = ClientPhoneGramState.getUnreadMessageCount();
        // PhoneGram alerts count both unread notifications and unread DMs, so one card covers
        // both.
        int phoneGramAlerts = ClientPhoneGramState.getUnreadNotificationCount() + phoneGramMessages;
        if (phoneGramAlerts > 0) {
            String preview = phoneGramMessages > 0
                    ? "Tap to open PhoneGram DMs"
                    : "Tap to open Activity";
            // With no unread DMs the preview shows the text of the first unread notification, when
            // there is one.
            if (phoneGramMessages == 0) {
                for (ClientPhoneGramState.Notification notification : ClientPhoneGramState.getNotifications()) {
                    if (!notification.read) {
                        preview = notification.text;
                        break;
                    }
                }
            }
            drawLockNotification(ms, notificationY, "PhoneGram",
                    phoneGramAlerts + (phoneGramAlerts == 1 ? " new alert" : " new alerts"),
                    preview, 0xFFE13A72);
        }

        // Lock indicator
        String hint = "[ LOCKED ]";
        int hw = field_230706_i_.field_71466_p.func_78256_a(hint);
        field_230706_i_.field_71466_p.func_238421_b_(ms, hint, lx + 61.0f - hw / 2f, ly + SH - 36, 0xFFFF6666);
    }

    /**
     * Draws a 31-pixel card with a colored badge holding the app name's first letter; callers pass
     * literal app names, so the substring always has a character to take.
     */
    private void drawLockNotification(MatrixStack ms, int y, String appName, String title,
                                      String body, int accent) {
        int lx = sx();
        fillRoundedRect(ms, lx + 7, y, lx + SW - 7, y + 31, 6, 0xC92B2D33);
        fillRoundedRect(ms, lx + 11, y + 6, lx + 26, y + 21, 5, accent);
        drawSmallCenteredText(ms, appName.substring(0, 1),
                lx + 18.5f, y + 10, 0xFFFFFFFF, 0.54f);
        drawScaledText(ms, appName, lx + 30, y + 4, 0xFFFFFFFF, 0.50f);
        drawScaledText(ms, trimToWidth(title, 78), lx + 30, y + 13, 0xFFDCE1E7, 0.41f);
        drawScaledText(ms, trimToWidth(body, 102), lx + 11, y + 23, 0xFFAEB5BF, 0.36f);
    }

    // ── Home Screen ───────────────────────────────────────────────────────────
    private void drawHomePage(MatrixStack ms) {
        // Draws the home page: widgets, hand-drawn icons and labels, the dock bar tinted with the
        // accent, and a red dot on the Phone dock icon while a call state exists.
        int lx = sx(), ly = sy();

        drawWeatherWidget(ms, lx, ly);
        drawCalendarWidget(ms, lx, ly);

        drawPhoneGramAppIcon(ms, appGridCenterX(lx, 2) - 9, ly + APP_ROW_TWO_Y);
        drawCalculatorAppIcon(ms, appGridCenterX(lx, 0) - 9,
                ly + APP_ROW_THREE_Y);
        drawAppLabel(ms, "Contacts", appGridCenterX(lx, 0), ly + APP_ROW_ONE_Y + 21);
        drawAppLabel(ms, "Photos", appGridCenterX(lx, 1), ly + APP_ROW_ONE_Y + 21);
        drawAppLabel(ms, "Settings", appGridCenterX(lx, 2), ly + APP_ROW_ONE_Y + 21);
        drawAppLabel(ms, "Weather", appGridCenterX(lx, 0),
                ly + APP_ROW_TWO_Y + 21);
        drawAppLabel(ms, "Snake", appGridCenterX(lx, 1),
                ly + APP_ROW_TWO_Y + 21);
        drawAppLabel(ms, "PhoneGram", appGridCenterX(lx, 2),
                ly + APP_ROW_TWO_Y + 21);
        drawAppLabel(ms, "Calculator", appGridCenterX(lx, 0),
                ly + APP_ROW_THREE_Y + 21);

        // Dock bar
        fillRoundedRect(ms, lx + 5, ly + APP_DOCK_Y - 7, lx + SW - 5, ly + APP_DOCK_Y + 27, 7,
                (ACCENT_COLORS[accentIndex] & 0x00FFFFFF) | 0x55000000);
        // The dot is placed on whichever dock slot holds the Phone app (id 0); when no slot holds
        // it, no dot is drawn.
        if (ClientCallState.hasCallState()) {
            int phonePos = -1;
            for (int i = 0; i < dockApps.length; i++) {
                if (dockApps[i] == 0) { phonePos = i; break; }
            }
            if (phonePos >= 0) {
                int bx = dockSlotCenterX(lx, phonePos);
                func_238467_a_(ms, bx + 5, ly + APP_DOCK_Y - 2, bx + 10, ly + APP_DOCK_Y + 3, 0xFFFF4D5E);
            }
        }
    }

    /**
     * Draws the weather widget in the top-left corner, 54 by 57, matching the calendar widget on
     * the right.
     */
    private void drawWeatherWidget(MatrixStack ms, int lx, int ly) {
        WeatherSnapshot weather = getWeatherSnapshot();
        int wx = lx + 5;
        int wy = ly + 3;
        int right = wx + 54;
        int bottom = wy + 57;
        fillRoundedRect(ms, wx, wy, right, bottom, 7, 0x5CFFFFFF);
        fillRoundedRect(ms, wx + 1, wy + 1, right - 1, bottom - 1, 6, weather.panelColor);
        drawMiniWeatherSymbol(ms, right - 22, wy + 5, weather.condition, 0.72f);
        drawScaledText(ms, weather.temperature + "°", wx + 6, wy + 6, 0xFFFFFFFF, 0.95f);
        drawScaledText(ms, weather.condition, wx + 6, wy + 21, 0xFFF2F5F8, 0.53f);
        drawScaledText(ms, "H:" + weather.high + "°  L:" + weather.low + "°",
                wx + 6, wy + 32, 0xFFD7DDE5, 0.44f);
        drawScaledText(ms, "Rain", wx + 6, wy + 42, 0xFFBFC7D2, 0.43f);
        String rain = weather.rainPercent + "%";
        // The rain percentage is right-aligned by subtracting its width at the 0.43 text scale
        // from the widget's inner right edge.
        drawScaledText(ms, rain, right - 6 - field_230706_i_.field_71466_p.func_78256_a(rain) * 0.43f, wy + 42,
                0xFFFFFFFF, 0.43f);
    }

    /**
     * Draws the calendar widget from the current world date, with the next event from today onward
     * shown under the weekday, or No events.
     */
    private void drawCalendarWidget(MatrixStack ms, int lx, int ly) {
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        long currentWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        ClientCalendarState.CalendarEvent next = ClientCalendarState.getNextEvent(currentWorldDay);
        int wx = lx + SW - 59;
        int wy = ly + 3;
        int right = wx + 54;
        int bottom = wy + 57;
        fillRoundedRect(ms, wx, wy, right, bottom, 7, 0x5CFFFFFF);
        fillRoundedRect(ms, wx + 1, wy + 1, right - 1, bottom - 1, 6, 0xEAF4F4F6);
        // The red header is rounded on all corners, and a plain fill over its lower half squares
        // the corners that meet the white body.
        fillRoundedRect(ms, wx + 1, wy + 1, right - 1, wy + 14, 6, 0xFFE64B45);
        func_238467_a_(ms, wx + 1, wy + 8, right - 1, wy + 14, 0xFFE64B45);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH),
                (wx + right) / 2f, wy + 4, 0xFFFFFFFF, 0.45f);
        drawSmallCenteredText(ms, Integer.toString(today.getDayOfMonth()),
                (wx + right) / 2f, wy + 18, 0xFF202024, 1.15f);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)),
                (wx + right) / 2f, wy + 35, 0xFF74747C, 0.42f);
        if (next != null) {
            // Events today are prefixed Today:, later ones with their date such as Mar 5:.
            String dayPrefix = next.getWorldDay() == currentWorldDay
                    ? "Today: "
                    : ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, next.getWorldDay())
                        .format(DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH)) + ": ";
            drawSmallCenteredText(ms, trimToWidth(dayPrefix + next.getTitle(), 80),
                    (wx + right) / 2f, wy + 47, 0xFF404048, 0.38f);
        } else {
            drawSmallCenteredText(ms, "No events", (wx + right) / 2f, wy + 47, 0xFF909098, 0.38f);
        }
    }

    private void drawCalendarAppIcon(MatrixStack ms, int x, int y) {
        fillRoundedRect(ms, x, y, x + APP_ICON_SIZE, y + APP_ICON_SIZE, 4, 0xFFF6F6F8);
        fillRoundedRect(ms, x, y, x + APP_ICON_SIZE, y + 6, 4, 0xFFE94B45);
        func_238467_a_(ms, x, y + 4, x + APP_ICON_SIZE, y + 7, 0xFFE94B45);
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH),
                x + 9.0f, y + 1, 0xFFFFFFFF, 0.30f);
        drawSmallCenteredText(ms, Integer.toString(today.getDayOfMonth()),
                x + 9.0f, y + 8, 0xFF242428, 0.58f);
    }

    /**
     * Draws the PhoneGram icon: a pink and purple square with a white camera outline and lens.
     */
    private void drawPhoneGramAppIcon(MatrixStack ms, int x, int y) {
        fillRoundedRect(ms, x, y, x + APP_ICON_SIZE, y + APP_ICON_SIZE, 5, 0xFFE13A72);
        fillRoundedRect(ms, x + 2, y + 2, x + APP_ICON_SIZE - 2, y + APP_ICON_SIZE - 2, 4, 0xFF7B42D1);
        fillRoundedRect(ms, x + 4, y + 4, x + APP_ICON_SIZE - 4, y + APP_ICON_SIZE - 4, 3, 0x00FFFFFF);
        func_238467_a_(ms, x + 5, y + 5, x + 13, y + 6, 0xFFFFFFFF);
        func_238467_a_(ms, x + 5, y + 12, x + 13, y + 13, 0xFFFFFFFF);
        func_238467_a_(ms, x + 5, y + 6, x + 6, y + 12, 0xFFFFFFFF);
        func_238467_a_(ms, x + 12, y + 6, x + 13, y + 12, 0xFFFFFFFF);
        fillRoundedRect(ms, x + 7, y + 7, x + 11, y + 11, 2, 0xFFFFFFFF);
        func_238467_a_(ms, x + 11, y + 6, x + 12, y + 7, 0xFFFFFFFF);
    }

    /**
     * Draws the calculator icon: a screen strip over four keys, with the right column in orange.
     */
    private void drawCalculatorAppIcon(MatrixStack ms, int x, int y) {
        fillRoundedRect(ms, x, y, x + APP_ICON_SIZE, y + APP_ICON_SIZE, 4, 0xFF25282D);
        fillRoundedRect(ms, x + 3, y + 2, x + APP_ICON_SIZE - 3, y + 7, 2, 0xFFB9D1C2);
        int[][] keys = { {3, 9}, {8, 9}, {3, 14}, {8, 14} };
        for (int[] key : keys) {
            fillRoundedRect(ms, x + key[0], y + key[1], x + key[0] + 4, y + key[1] + 3, 1,
                    key[0] == 8 ? 0xFFFF9F2E : 0xFFE6E7E9);
        }
    }

    /**
     * Draws the calculator's history line and its right-aligned display, shrunk to 0.72 when the
     * display exceeds 10 characters and red when it shows Error.
     */
    private void drawCalculatorPage(MatrixStack ms) {
        int lx = sx();
        int ly = sy();
        drawSmallCenteredText(ms, "Calculator", lx + 61.0f, ly + 7, 0xFFFFFFFF, 0.76f);
        fillRoundedRect(ms, lx + 7, ly + 24, lx + SW - 7, ly + 63, 6, 0xFF24272C);
        drawScaledText(ms, trimToWidth(calculatorHistory, 98), lx + 12, ly + 30,
                0xFF9DA4AD, 0.42f);
        float displayScale = calculatorDisplay.length() > 10 ? 0.72f : 0.94f;
        float displayWidth = field_230706_i_.field_71466_p.func_78256_a(calculatorDisplay) * displayScale;
        drawScaledText(ms, calculatorDisplay, lx + SW - 12 - displayWidth, ly + 44,
                "Error".equals(calculatorDisplay) ? 0xFFFF6666 : 0xFFFFFFFF, displayScale);
    }

    /**
     * Dock slot centers at 18, 47, 76 and 105 from the display's left edge.
     */
    private int dockSlotCenterX(int lx, int position) {
        return lx + 18 + position * 29;
    }

    /**
     * Home grid column centers at 25, 61 and 97 from the display's left edge; the middle one is
     * the display center.
     */
    private int appGridCenterX(int lx, int column) {
        return lx + 25 + column * 36;
    }

    private void drawAppLabel(MatrixStack ms, String text, int centerX, int y) {
        drawSmallCenteredText(ms, text, centerX, y, 0xFFFFFFFF, 0.62f);
    }

    // ── Camera Screen ─────────────────────────────────────────────────────────
    private void drawCameraPage(MatrixStack ms) {
        // The viewfinder spans px + 5 to px + PW - 5 and py + 22 to py + PH - 71, the same region
        // in which a left click starts a drag that turns the player.
        int lx = px() + 5;
        int rx = px() + PW - 5;
        int viewT = py() + 22;
        int viewB = py() + PH - 71;
        int controlT = py() + PH - 51;

        // Large camera viewfinder, leaving room for thumbnail and shutter controls.
        func_238467_a_(ms, lx, viewT, rx, viewB, 0xFF050506);
        CameraPreviewManager.PreviewTexture preview = CameraPreviewManager.getPreview();
        if (preview != null) {
            drawTextureCover(ms, preview.getLocation(), preview.getWidth(), preview.getHeight(),
                    lx, viewT, rx - lx, viewB - viewT);
        } else {
            // Placeholder sky and ground while no live preview is available
            func_238467_a_(ms, lx, viewT, rx, viewT + 82, 0xFF76A4E8);
            func_238467_a_(ms, lx, viewT + 82, rx, viewB, 0xFF4B7632);
            drawSmallCenteredText(ms, "Camera ready", px() + 70.0f, viewT + 76,
                    0xDFFFFFFF, 0.55f);
        }
        // Two vertical and two horizontal faint lines divide the viewfinder into thirds.
        int gridX = (rx - lx) / 3;
        func_238467_a_(ms, lx + gridX, viewT, lx + gridX + 1, viewB, 0x20FFFFFF);
        func_238467_a_(ms, lx + gridX * 2, viewT, lx + gridX * 2 + 1, viewB, 0x20FFFFFF);
        int gridY = (viewB - viewT) / 3;
        func_238467_a_(ms, lx, viewT + gridY, rx, viewT + gridY + 1, 0x20FFFFFF);
        func_238467_a_(ms, lx, viewT + gridY * 2, rx, viewT + gridY * 2 + 1, 0x20FFFFFF);
        if (cameraFrontFacing) {
            fillRoundedRect(ms, rx - 34, viewT + 5, rx - 5, viewT + 15, 4, 0x99000000);
            drawSmallCenteredText(ms, "FRONT", rx - 19.5f, viewT + 7, 0xFFFFFFFF, 0.40f);
        }

        drawSmallCenteredText(ms, "PHOTO", px() + 70.0f, py() + PH - 66, 0xFFFFD84D, 0.48f);

        // Last photo thumbnail
        int thumbX = px() + 13;
        int thumbY = controlT + 4;
        int thumbW = 23;
        int thumbH = 19;
        // The thumbnail shows the first gallery photo, over a white frame and dark fill that
        // remain when there is none.
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        GalleryManager.TextureInfo thumbnail = photos.isEmpty()
                ? null : GalleryManager.getThumbnail(photos.get(0));
        func_238467_a_(ms, thumbX - 1, thumbY - 1, thumbX + thumbW + 1, thumbY + thumbH + 1, 0xFFFFFFFF);
        func_238467_a_(ms, thumbX, thumbY, thumbX + thumbW, thumbY + thumbH, 0xFF151518);
        if (thumbnail != null) {
            drawGalleryTextureCover(ms, thumbnail, thumbX, thumbY, thumbW, thumbH);
        }

        // Shutter button.
        int shCx = px() + 70;
        // The shutter is three stacked circles; a radius of half the size makes each rounded
        // rectangle a circle.
        fillRoundedRect(ms, shCx - 15, controlT, shCx + 15, controlT + 30, 15, 0xFFF4F4F4);
        fillRoundedRect(ms, shCx - 12, controlT + 3, shCx + 12, controlT + 27, 12, 0xFFDBDBDE);
        fillRoundedRect(ms, shCx - 11, controlT + 4, shCx + 11, controlT + 26, 11, 0xFFF7F7F8);

        // Camera-flip button for the viewfinder.
        int flipX = px() + PW - 35;
        // The flip icon turns yellow while the front view is active.
        fillRoundedRect(ms, flipX, controlT + 4, flipX + 22, controlT + 26, 11, 0xFF26262A);
        drawCameraFlipIcon(ms, flipX + 11, controlT + 15,
                cameraFrontFacing ? 0xFFFFD84D : 0xFFFFFFFF);
    }

    // ── PhoneGram Screen ──────────────────────────────────────────────────────
    private void drawPhoneGramWelcomePage(MatrixStack ms) {
        // Draws the welcome screen's logo, title and tagline, and a status line in pink when it
        // has something to say.
        int lx = sx();
        int ly = sy();
        int icon = 54;
        int cx = lx + 61;
        int cy = ly + 31;
        fillRoundedRect(ms, cx - icon / 2, cy, cx + icon / 2, cy + icon, 15, 0xFFE13A72);
        fillRoundedRect(ms, cx - icon / 2 + 5, cy + 5, cx + icon / 2 - 5, cy + icon - 5, 12, 0xFF7B42D1);
        fillRoundedRect(ms, cx - 13, cy + 14, cx + 13, cy + 40, 11, 0xFFF9FAFC);
        fillRoundedRect(ms, cx - 8, cy + 19, cx + 8, cy + 35, 8, 0xFFE13A72);
        fillRoundedRect(ms, cx + 12, cy + 11, cx + 17, cy + 16, 2, 0xFFFFFFFF);

        drawSmallCenteredText(ms, "PhoneGram", lx + 61.0f, ly + 91, 0xFF15171B, 1.05f);
        drawSmallCenteredText(ms, "Share your Minecraft world", lx + 61.0f, ly + 105, 0xFF6B7078, 0.48f);

        // The local status wins over the auth status; Loading... is not shown on this page.
        String status = phoneGramStatus.isEmpty() ? ClientPhoneGramState.getStatus() : phoneGramStatus;
        if (!status.isEmpty() && !"Loading...".equals(status)) {
            drawSmallCenteredText(ms, trimToWidth(status, 108), lx + 61.0f, ly + 166,
                    0xFFD93668, 0.45f);
        }

        drawSmallCenteredText(ms, "Private to this Minecraft server", lx + 61.0f, ly + 191,
                0xFF8A8E95, 0.40f);
    }

    /**
     * Draws the login or register form's labels and white input boxes, the status, the switch link
     * and, when registering, the password hint.
     */
    private void drawPhoneGramAuthPage(MatrixStack ms, boolean registering) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "PhoneGram", sx + 61, sy + 27, 0xFF15171B, 0.95F);
        drawSmallCenteredText(ms, registering ? "Create your account" : "Welcome back", sx + 61, sy + 45, 0xFF565B63, 0.55F);

        drawScaledText(ms, "USERNAME", sx + 13, sy + 66, 0xFF777C84, 0.38F);
        fillRoundedRect(ms, sx + 9, sy + 72, sx + SW - 9, sy + 97, 5, 0xFFFFFFFF);
        drawScaledText(ms, "PASSWORD", sx + 13, sy + 98, 0xFF777C84, 0.38F);
        fillRoundedRect(ms, sx + 9, sy + 104, sx + SW - 9, sy + 129, 5, 0xFFFFFFFF);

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

    /**
     * Draws the bottom bar with five labels centered at sx + 12 + i * 24; the entry matching
     * activePage is pink and slightly larger.
     */
    private void drawPhoneGramNav(MatrixStack ms, Page activePage) {
        int sx = sx(), sy = sy();
        int y = sy + SH - 24;
        int w = 24;
        func_238467_a_(ms, sx, y - 1, sx + SW, y, 0xFFD9DDE2);
        func_238467_a_(ms, sx, y, sx + SW, sy + SH, 0xF8FFFFFF);
        String[] labels = {"Home", "Find", "+", "DM", "Me"};
        Page[] targets = {Page.PHONEGRAM, Page.PHONEGRAM_SEARCH, Page.PHONEGRAM_CREATE,
                Page.PHONEGRAM_MESSAGES, Page.PHONEGRAM_PROFILE};
        for (int i = 0; i < labels.length; i++) {
            int x = sx + i * w + w / 2;
            boolean selected = activePage == targets[i];
            if (selected) {
                fillRoundedRect(ms, x - 9, y + 2, x + 9, y + 17, 5, 0x1FE13A72);
            }
            int color = selected ? 0xFFE13A72 : 0xFF34383F;
            drawSmallCenteredText(ms, labels[i], x, y + 6, color, selected ? 0.56F : 0.49F);
        }
        // An unread DM badge sits on the DM slot, showing 9+ above nine.
        int unread = ClientPhoneGramState.getUnreadMessageCount();
        if (unread > 0) {
            int x = sx + 3 * w + w / 2;
            fillRoundedRect(ms, x + 5, y + 1, x + 15, y + 11, 5, 0xFFE13A72);
            drawSmallCenteredText(ms, unread > 9 ? "9+" : Integer.toString(unread), x + 10, y + 3, 0xFFFFFFFF, 0.37F);
        }
    }

    /**
     * Draws the search results on the page selected by phoneGramSearchPage, five rows 23 pixels
     * apart from sy + 57, matching the buttons from initPhoneGramSearchPage.
     */
    private void drawPhoneGramSearchPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Find friends", sx + 61, sy + 7, 0xFF15171B, 0.76F);
        fillRoundedRect(ms, sx + 7, sy + 25, sx + SW - 34, sy + 49, 6, 0xFFFFFFFF);
        List<ClientPhoneGramState.SearchResult> users = ClientPhoneGramState.getSearchResults();
        int start = phoneGramSearchPage * 5;
        int end = Math.min(start + 5, users.size());
        int y = sy + 57;
        for (int i = start; i < end; i++) {
            ClientPhoneGramState.SearchResult user = users.get(i);
            fillRoundedRect(ms, sx + 5, y - 1, sx + SW - 5, y + 20, 5, 0xFFFFFFFF);
            fillRoundedRect(ms, sx + 8, y + 1, sx + 25, y + 18, 8, 0xFF7B42D1);
            // An avatar texture replaces the colored circle's initial when one is available; an
            // empty username shows a question mark.
            ClientPhoneGramState.TextureInfo avatar = ClientPhoneGramState.getAvatarTexture(user.playerId, user.avatar);
            if (avatar != null) {
                drawPhoneGramTexture(ms, avatar, sx + 8, y + 1, 17, 17);
            } else {
                String letter = user.username.isEmpty() ? "?" : user.username.substring(0, 1).toUpperCase();
                drawSmallCenteredText(ms, letter, sx + 16.5F, y + 5, 0xFFFFFFFF, 0.57F);
            }
            drawScaledText(ms, "@" + trimToWidth(user.username, 66), sx + 29, y + 1, 0xFF17191D, 0.54F);
            // The second line combines post and follower counts and the bio, trimmed to 82 pixels.
            String info = user.postCount + " posts  " + user.followerCount + " followers";
            if (!user.bio.isEmpty()) {
                info += "  " + user.bio;
            }
            drawScaledText(ms, trimToWidth(info, 82), sx + 29, y + 10, 0xFF7A7F87, 0.40F);
            y += 23;
        }
        if (users.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus.isEmpty() ? "Search by username" : phoneGramStatus,
                    sx + 61, sy + 88, 0xFF747981, 0.52F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM_SEARCH);
    }

    /**
     * Draws a searched user's profile: avatar or initial, counts, up to three bio lines, and a
     * relation line with blocked first, then followed, pending, private and public.
     */
    private void drawPhoneGramUserProfilePage(MatrixStack ms) {
        int sx = sx(), sy = sy();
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
        drawSmallCenteredText(ms, user.followingCount + " following", sx + SW - 22, sy + 80, 0xFF34383F, 0.44F);
        if (!user.bio.isEmpty()) {
            List<String> lines = wrapText(user.bio, 98);
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                drawSmallCenteredText(ms, lines.get(i), sx + 61, sy + 94 + i * 9, 0xFF62676F, 0.46F);
            }
        }
        String relation = user.blockedByViewer ? "This account is blocked"
                : user.followedByViewer ? "You follow this account"
                : user.followRequested ? "Follow request pending"
                : user.privateAccount ? "Private account" : "Follow this account";
        drawSmallCenteredText(ms, relation, sx + 61, sy + 164, 0xFF8A8E95, 0.42F);
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus, sx + 61, sy + 176, 0xFFE13A72, 0.42F);
        }
    }

    /**
     * Draws the selected post's author and caption and its comments; with no post found it shows
     * Post unavailable.
     */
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
        // Only the last six comments fit; with 10 comments the list shows the comments at indexes
        // 4 to 9.
        int firstComment = Math.max(0, post.comments.size() - 6);
        int y = sy + 51;
        for (int i = firstComment; i < post.comments.size(); i++) {
            ClientPhoneGramState.Comment comment = post.comments.get(i);
            fillRoundedRect(ms, sx + 5, y - 1, sx + SW - 5, y + 18, 4, 0xFFFFFFFF);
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

    /**
     * Draws up to three follow requests, then as many notifications as fit above sy + 184; unread
     * notifications have a pink tint.
     */
    private void drawPhoneGramNotificationsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Activity", sx + 61, sy + 7, 0xFF15171B, 0.76F);
        List<ClientPhoneGramState.FollowRequest> requests = ClientPhoneGramState.getFollowRequests();
        int y = sy + 23;
        if (!requests.isEmpty()) {
            drawScaledText(ms, "FOLLOW REQUESTS", sx + 6, y, 0xFF777C84, 0.39F);
            y += 9;
            for (int i = 0; i < Math.min(3, requests.size()); i++) {
                ClientPhoneGramState.FollowRequest request = requests.get(i);
                fillRoundedRect(ms, sx + 5, y - 1, sx + SW - 5, y + 13, 4, 0xFFFFFFFF);
                drawScaledText(ms, "@" + trimToWidth(request.username, 54), sx + 8, y + 3, 0xFF24272C, 0.45F);
                y += 18;
            }
        }
        drawScaledText(ms, "NOTIFICATIONS", sx + 6, y, 0xFF777C84, 0.39F);
        y += 10;
        List<ClientPhoneGramState.Notification> notifications = ClientPhoneGramState.getNotifications();
        for (int i = 0; i < notifications.size() && y < sy + 184; i++) {
            ClientPhoneGramState.Notification notification = notifications.get(i);
            fillRoundedRect(ms, sx + 5, y - 1, sx + SW - 5, y + 20, 4,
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

    /**
     * Draws the inbox rows for the page in smsListPage, each with the last message as preview and
     * an unread badge that caps at 9+.
     */
    private void drawPhoneGramMessagesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Messages", sx + 61, sy + 7, 0xFF15171B, 0.78F);
        drawScaledText(ms, "DIRECT MESSAGES", sx + 7, sy + 27, 0xFF777C84, 0.42F);
        List<ClientPhoneGramState.Conversation> conversations = ClientPhoneGramState.getConversations();
        int start = smsListPage * 6;
        int end = Math.min(start + 6, conversations.size());
        int y = sy + 42;
        for (int i = start; i < end; i++) {
            ClientPhoneGramState.Conversation conversation = conversations.get(i);
            List<ClientPhoneGramState.Message> messages = conversation.getMessages();
            String preview = messages.isEmpty() ? "Start a conversation"
                    : messages.get(messages.size() - 1).text;
            fillRoundedRect(ms, sx + 5, y - 1, sx + SW - 5, y + 20, 5, 0xFFFFFFFF);
            fillRoundedRect(ms, sx + 8, y + 1, sx + 25, y + 18, 8, 0xFFE13A72);
            String username = conversation.getUsername();
            String letter = username.isEmpty() ? "?" : username.substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, letter, sx + 16.5F, y + 5, 0xFFFFFFFF, 0.57F);
            drawScaledText(ms, trimToWidth("@" + username, 67), sx + 29, y + 1, 0xFF17191D, 0.55F);
            drawScaledText(ms, trimToWidth(preview, 82), sx + 29, y + 10, 0xFF7A7F87, 0.42F);
            if (conversation.getUnreadCount() > 0) {
                fillRoundedRect(ms, sx + SW - 19, y + 5, sx + SW - 8, y + 16, 5, 0xFFE13A72);
                drawSmallCenteredText(ms, conversation.getUnreadCount() > 9 ? "9+"
                        : Integer.toString(conversation.getUnreadCount()), sx + SW - 13.5F, y + 8,
                        0xFFFFFFFF, 0.36F);
            }
            y += 23;
        }
        if (conversations.isEmpty()) {
            drawSmallCenteredText(ms, "No conversations yet", sx + 61, sy + 86, 0xFF6E737B, 0.58F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM_MESSAGES);
    }

    /**
     * Draws the chat with the newest message at the bottom and older ones above, stopping at the
     * first bubble that would reach the header at sy + 25.
     */
    private void drawPhoneGramChatPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "@" + phoneGramMessageTargetName, sx + 61, sy + 7, 0xFF15171B, 0.70F);
        func_238467_a_(ms, sx + 5, sy + 21, sx + SW - 5, sy + 22, 0xFFD9DDE2);
        if (phoneGramMessageTargetId == null) {
            drawSmallCenteredText(ms, "Conversation unavailable", sx + 61, sy + 70, 0xFFE13A72, 0.55F);
            return;
        }
        ClientPhoneGramState.Conversation conversation = ClientPhoneGramState.getConversation(
                phoneGramMessageTargetId, phoneGramMessageTargetName);
        List<ClientPhoneGramState.Message> messages = conversation.getMessages();
        int y = sy + SH - 28;
        // Newest messages are stacked upwards from the bottom until the header is reached.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ClientPhoneGramState.Message message = messages.get(i);
            // A bubble is 9 pixels per line plus 10: one line gives 19. Its width is the widest
            // line plus 8, at least the timestamp width at scale 0.43 plus 8, and at most 104.
            List<String> lines = wrapText(message.text, 92);
            int bubbleHeight = lines.size() * 9 + 10;
            int bubbleTop = y - bubbleHeight;
            if (bubbleTop < sy + 25) {
                break;
            }
            int bubbleWidth = 12;
            for (String line : lines) {
                bubbleWidth = Math.max(bubbleWidth, field_230706_i_.field_71466_p.func_78256_a(line) + 8);
            }
            String time = formatListDate(message.createdAt);
            bubbleWidth = Math.max(bubbleWidth,
                    Math.round(field_230706_i_.field_71466_p.func_78256_a(time) * 0.43F) + 8);
            bubbleWidth = Math.min(bubbleWidth, 104);
            // Outgoing messages sit on the right in pink, incoming ones on the left in white.
            int left = message.outgoing ? sx + SW - bubbleWidth - 5 : sx + 5;
            int fill = message.outgoing ? 0xFFE13A72 : 0xFFFFFFFF;
            int textColor = message.outgoing ? 0xFFFFFFFF : 0xFF202226;
            fillRoundedRect(ms, left, bubbleTop, left + bubbleWidth, y, 5, fill);
            for (int l = 0; l < lines.size(); l++) {
                field_230706_i_.field_71466_p.func_238421_b_(ms, lines.get(l), left + 4, bubbleTop + 2 + l * 9, textColor);
            }
            drawScaledText(ms, time, left + bubbleWidth - field_230706_i_.field_71466_p.func_78256_a(time) * 0.43F - 3,
                    y - 6, message.outgoing ? 0xFFFFDCE8 : 0xFF777C84, 0.43F);
            y = bubbleTop - 3;
        }
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 114), sx + 61, sy + SH - 34, 0xFFE13A72, 0.45F);
        }
    }

    /**
     * Draws the feed: the story strip with initials, then one post card with author, date, image,
     * up to two caption lines and a position counter such as 2/5.
     */
    private void drawPhoneGramPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "PhoneGram", sx + 61, sy + 6, 0xFF15171B, 0.86F);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0xFFD9DDE2);

        List<ClientPhoneGramState.Entry> stories = ClientPhoneGramState.getStories();
        if (stories.isEmpty()) {
            drawScaledText(ms, "No stories yet", sx + 7, sy + 31, 0xFF8E8E98, 0.48F);
        } else {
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

        // The index is clamped again here because the post list can change between the last
        // rebuild and this draw.
        phoneGramFeedIndex = Math.max(0, Math.min(phoneGramFeedIndex, posts.size() - 1));
        ClientPhoneGramState.Entry post = posts.get(phoneGramFeedIndex);
        fillRoundedRect(ms, sx + 5, sy + 51, sx + SW - 5, sy + 181, 5, 0xFFFFFFFF);
        fillRoundedRect(ms, sx + 8, sy + 54, sx + 24, sy + 70, 8, 0xFF8B43D1);
        String letter = post.authorName.isEmpty() ? "?" : post.authorName.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, letter, sx + 16, sy + 58, 0xFFFFFFFF, 0.55F);
        drawScaledText(ms, trimToWidth(post.authorName, 68), sx + 28, sy + 54, 0xFF17191D, 0.55F);
        drawScaledText(ms, formatListDate(post.createdAt), sx + 28, sy + 63, 0xFF92929A, 0.39F);
        func_238467_a_(ms, sx + 8, sy + 73, sx + SW - 8, sy + 147, 0xFF0A0A0C);
        phoneGramImageIndex = Math.max(0, Math.min(phoneGramImageIndex, post.images.size() - 1));
        ClientPhoneGramState.TextureInfo texture = ClientPhoneGramState.getTexture(post, phoneGramImageIndex);
        drawPhoneGramTexture(ms, texture, sx + 8, sy + 73, 106, 74);
        // The image counter is 1-based and is shown only when the post has more than one image.
        if (post.images.size() > 1) {
            drawSmallCenteredText(ms, (phoneGramImageIndex + 1) + "/" + post.images.size(), sx + 61, sy + 137,
                    0xFFFFFFFF, 0.42F);
        }

        // wrapText returns one empty line for an empty caption, so the list is emptied to draw
        // nothing.
        List<String> captionLines = wrapText(post.caption, 104);
        int y = sy + 151;
        if (post.caption.isEmpty()) {
            captionLines.clear();
        }
        for (int i = 0; i < Math.min(2, captionLines.size()); i++) {
            drawScaledText(ms, captionLines.get(i), sx + 9, y + i * 9, 0xFF25282D, 0.48F);
        }
        drawScaledText(ms, (phoneGramFeedIndex + 1) + "/" + posts.size(), sx + SW - 19, sy + 169,
                0xFF777780, 0.40F);
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 66), sx + 61, sy + 172, 0xFFE95A91, 0.42F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM);
    }

    /**
     * The preview shows only phoneGramPreviewPhoto, while the counter counts the whole selection
     * list out of three.
     */
    private void drawPhoneGramCreatePage(MatrixStack ms) {
        // The preview area is 100 by 80 inside a dark box; with no photos it shows a hint instead.
        int sx = sx();
        int sy = sy();
        drawSmallCenteredText(ms, "New PhoneGram", sx + 61, sy + 6, 0xFF15171B, 0.72F);
        fillRoundedRect(ms, sx + 9, sy + 25, sx + SW - 9, sy + 109, 5, 0xFF09090B);
        if (phoneGramPreviewPhoto == null) {
            drawSmallCenteredText(ms, "No photos available", sx + 61, sy + 59, 0xFFFF7777, 0.62F);
            drawSmallCenteredText(ms, "Use Camera first", sx + 61, sy + 73, 0xFF92929A, 0.48F);
        } else {
            drawGalleryTextureCover(ms, GalleryManager.getPreview(phoneGramPreviewPhoto), sx + 11, sy + 27, 100, 80);
            drawScaledText(ms, phoneGramSelectedPhotos.size() + "/3 selected", sx + 10, sy + 112, 0xFFE13A72, 0.40F);
        }

        fillRoundedRect(ms, sx + 8, sy + 126, sx + SW - 8, sy + 148, 4, 0xFFFFFFFF);
        drawScaledText(ms, "CAPTION", sx + 10, sy + 120, 0xFF8E8E98, 0.36F);
        drawSmallCenteredText(ms, "Stories disappear after 24 hours", sx + 61, sy + 176, 0xFF8E8E98, 0.42F);
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 112), sx + 61, sy + 187, 0xFFD93668, 0.45F);
        }

        drawPhoneGramNav(ms, Page.PHONEGRAM_CREATE);
    }

    /**
     * Draws the selected story fitted inside the display with an author bar on top and the caption
     * near the bottom; a story no longer found shows Story expired.
     */
    private void drawPhoneGramStoryPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        ClientPhoneGramState.Entry story = ClientPhoneGramState.getStory(selectedPhoneGramStoryId);
        if (story == null) {
            drawSmallCenteredText(ms, "Story expired", sx + 61, sy + 85, 0xFFAAAAAF, 0.70F);
            return;
        }

        fillRoundedRect(ms, sx + 4, sy + 20, sx + SW - 4, sy + SH - 27, 6, 0xFF08080A);
        drawPhoneGramTextureContained(ms, ClientPhoneGramState.getTexture(story), sx + 5, sy + 21, 112, 173);
        fillRoundedRect(ms, sx + 8, sy + 25, sx + SW - 8, sy + 44, 5, 0x99000000);
        drawScaledText(ms, trimToWidth(story.authorName, 78), sx + 12, sy + 28, 0xFFFFFFFF, 0.57F);
        drawScaledText(ms, formatListDate(story.createdAt), sx + 12, sy + 36, 0xFFD0D0D5, 0.38F);

        if (!story.caption.isEmpty()) {
            fillRoundedRect(ms, sx + 8, sy + SH - 51, sx + SW - 8, sy + SH - 31, 4, 0xAA000000);
            drawSmallCenteredText(ms, trimToWidth(story.caption, 100), sx + 61, sy + SH - 45, 0xFFFFFFFF, 0.48F);
        }

    }

    /**
     * Draws the player's own profile: avatar or initial, username, bio box, counts and a grid of
     * up to six of the player's posts.
     */
    private void drawPhoneGramProfilePage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawSmallCenteredText(ms, "Account", sx + 61, sy + 6, 0xFF15171B, 0.74F);

        fillRoundedRect(ms, sx + 41, sy + 24, sx + 81, sy + 64, 20, 0xFF8B43D1);
        String name = ClientPhoneGramState.getUsername();
        ClientPhoneGramState.TextureInfo avatar = ClientPhoneGramState.getAvatarTexture(player.func_110124_au(), ClientPhoneGramState.getProfileAvatar());
        if (avatar != null) {
            drawPhoneGramTexture(ms, avatar, sx + 41, sy + 24, 40, 40);
        } else {
            String initial = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, initial, sx + 61, sy + 37, 0xFFFFFFFF, 1.15F);
        }

        drawSmallCenteredText(ms, trimToWidth(name, 106), sx + 61, sy + 66, 0xFF15171B, 0.58F);
        fillRoundedRect(ms, sx + 6, sy + 72, sx + SW - 6, sy + 94, 4, 0xFFFFFFFF);
        drawSmallCenteredText(ms, ClientPhoneGramState.getProfilePostCount() + " posts", sx + 22, sy + 119, 0xFF34383F, 0.44F);
        drawSmallCenteredText(ms, ClientPhoneGramState.getFollowerCount() + " followers", sx + 61, sy + 119, 0xFF34383F, 0.44F);
        drawSmallCenteredText(ms, ClientPhoneGramState.getFollowingCount() + " following", sx + SW - 22, sy + 119, 0xFF34383F, 0.44F);

        // Only posts written by the player count, 3 per row: the fourth sits at sx + 6, sy + 166.
        int shown = 0;
        for (ClientPhoneGramState.Entry post : ClientPhoneGramState.getPosts()) {
            if (!post.authorId.equals(player.func_110124_au())) {
                continue;
            }
            int x = sx + 6 + (shown % 3) * 37;
            int y = sy + 135 + (shown / 3) * 31;
            func_238467_a_(ms, x, y, x + 34, y + 29, 0xFF08080A);
            drawPhoneGramTexture(ms, ClientPhoneGramState.getTexture(post), x, y, 34, 29);
            shown++;
            if (shown >= 6) {
                break;
            }
        }
        if (shown == 0) {
            drawSmallCenteredText(ms, "No posts yet", sx + 61, sy + 153, 0xFF85858D, 0.52F);
        }

        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, phoneGramStatus, sx + 61, sy + 191, 0xFFE95A91, 0.44F);
        }
        drawPhoneGramNav(ms, Page.PHONEGRAM_PROFILE);
    }

    /**
     * Draws a PhoneGram texture cropped to fill the box; a null texture draws nothing.
     */
    private void drawPhoneGramTexture(MatrixStack ms, ClientPhoneGramState.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null) {
            return;
        }
        drawTextureCover(ms, texture.getLocation(), texture.getWidth(), texture.getHeight(), x, y, width, height);
    }

    /**
     * Fits the whole texture inside the box, centered. Example: 1920 by 1080 in 112 by 173 scales
     * by 0.0583 to 112 by 63 and is moved down by (173 - 63) / 2 = 55.
     */
    private void drawPhoneGramTextureContained(MatrixStack ms, ClientPhoneGramState.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min((float) width / texture.getWidth(), (float) height / texture.getHeight());
        int drawWidth = Math.max(1, Math.round(texture.getWidth() * scale));
        int drawHeight = Math.max(1, Math.round(texture.getHeight() * scale));
        int drawX = x + (width - drawWidth) / 2;
        int drawY = y + (height - drawHeight) / 2;
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_230706_i_.func_110434_K().func_110577_a(texture.getLocation());
        ms.func_227860_a_();
        ms.func_227861_a_(drawX, drawY, 0.0D);
        ms.func_227862_a_((float) drawWidth / texture.getWidth(), (float) drawHeight / texture.getHeight(), 1.0F);
        this.func_238463_a_(ms, 0, 0, 0.0F, 0.0F, texture.getWidth(), texture.getHeight(), texture.getWidth(), texture.getHeight());
        ms.func_227865_b_();
    }

    /**
     * Draws up to six thumbnails in the two-column grid used by initGalleryPage, each with its
     * file time, or a hint and the last error when there are no photos.
     */
    private void drawGalleryPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Photos", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);

        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        if (photos.isEmpty()) {
            drawCenteredText(ms, "No screenshots", sx + 61, sy + 68, 0xFFAAAAAA);
            drawCenteredText(ms, "Use the Camera app", sx + 61, sy + 81, 0xFF777777);
            String error = GalleryManager.getLastError();
            if (!error.isEmpty()) {
                drawSmallCenteredText(ms, error, sx + 61, sy + 97, 0xFFFF7777, 0.65F);
            }
            return;
        }

        int pageSize = 6;
        int firstIndex = galleryPage * pageSize;
        int lastIndex = Math.min(firstIndex + pageSize, photos.size());
        for (int index = firstIndex; index < lastIndex; index++) {
            int localIndex = index - firstIndex;
            int column = localIndex % 2;
            int row = localIndex / 2;
            int x = sx + 6 + column * 56;
            int y = sy + 26 + row * 55;
            GalleryManager.GalleryPhoto photo = photos.get(index);
            func_238467_a_(ms, x + 1, y + 1, x + 51, y + 39, 0xFF111116);
            drawGalleryTexture(ms, GalleryManager.getThumbnail(photo), x + 2, y + 2, 48, 36);
            drawSmallCenteredText(ms, formatPhotoTime(photo), x + 26, y + 40, 0xFFDDDDDD, 0.52F);
        }
    }

    /**
     * Draws the selected photo fitted into 110 by 163 with its file name and time; the line under
     * the title shows either the delete prompt or the last gallery error.
     */
    private void drawPhotoViewPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Photo", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        if (confirmPhotoDelete) {
            drawSmallCenteredText(ms, "Tap Confirm to delete", sx + 61, sy + 20, 0xFFFFB04A, 0.48F);
        } else if (!GalleryManager.getLastError().isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(GalleryManager.getLastError(), 110), sx + 61, sy + 20, 0xFFFF6961, 0.48F);
        }

        if (selectedPhoto == null) {
            drawCenteredText(ms, "Photo not found", sx + 61, sy + 70, 0xFFFF7777);
            return;
        }

        func_238467_a_(ms, sx + 4, sy + 25, sx + SW - 4, sy + SH - 28, 0xEE08080B);
        GalleryManager.TextureInfo texture = GalleryManager.getPreview(selectedPhoto);
        drawGalleryTexture(ms, texture, sx + 6, sy + 27, 110, 163);
        drawSmallCenteredText(ms, trimToWidth(selectedPhoto.getFileName(), 157), sx + 61, sy + SH - 22, 0xFFDDDDDD, 0.58F);
        drawSmallCenteredText(ms, formatPhotoTime(selectedPhoto), sx + 61, sy + SH - 13, 0xFF999999, 0.55F);
    }

    /**
     * Fits the texture inside maxWidth by maxHeight, keeping its aspect ratio and centering it.
     * Example: 1920 by 1080 in 110 by 163 scales by 0.0573 to 110 by 62, with an offset of 50 from
     * the top.
     */
    private void drawGalleryTexture(MatrixStack ms, GalleryManager.TextureInfo texture, int x, int y, int maxWidth, int maxHeight) {
        if (texture == null) {
            return;
        }
        float scale = Math.min((float) maxWidth / texture.getWidth(), (float) maxHeight / texture.getHeight());
        int drawWidth = Math.max(1, Math.round(texture.getWidth() * scale));
        int drawHeight = Math.max(1, Math.round(texture.getHeight() * scale));
        int drawX = x + (maxWidth - drawWidth) / 2;
        int drawY = y + (maxHeight - drawHeight) / 2;

        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_230706_i_.func_110434_K().func_110577_a(texture.getLocation());
        ms.func_227860_a_();
        ms.func_227861_a_(drawX, drawY, 0.0D);
        ms.func_227862_a_((float) drawWidth / texture.getWidth(), (float) drawHeight / texture.getHeight(), 1.0F);
        this.func_238463_a_(ms, 0, 0, 0.0F, 0.0F, texture.getWidth(), texture.getHeight(), texture.getWidth(), texture.getHeight());
        ms.func_227865_b_();
    }

    /**
     * Crops a gallery texture to fill the box; an empty box or a null texture draws nothing.
     */
    private void drawGalleryTextureCover(MatrixStack ms, GalleryManager.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null || width <= 0 || height <= 0) {
            return;
        }
        drawTextureCover(ms, texture.getLocation(), texture.getWidth(), texture.getHeight(), x, y, width, height);
    }

    /**
     * Draws the centered part of the source whose aspect ratio matches the box, scaled to fill it.
     * Example: 1920 by 1080 into 106 by 74 keeps a 1547-pixel-wide middle, sourceX = (1920 - 1547)
     * / 2 = 186, and stretches it by 106 / 1547.
     */
    private void drawTextureCover(MatrixStack ms, ResourceLocation location, int sourceWidth, int sourceHeight, int x, int y, int width, int height) {
        if (location == null || sourceWidth <= 0 || sourceHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int cropWidth = sourceWidth;
        int cropHeight = sourceHeight;
        float sourceAspect = (float) sourceWidth / sourceHeight;
        float targetAspect = (float) width / height;
        if (sourceAspect > targetAspect) {
            cropWidth = Math.max(1, Math.round(sourceHeight * targetAspect));
        } else if (sourceAspect < targetAspect) {
            cropHeight = Math.max(1, Math.round(sourceWidth / targetAspect));
        }
        int sourceX = (sourceWidth - cropWidth) / 2;
        int sourceY = (sourceHeight - cropHeight) / 2;
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_230706_i_.func_110434_K().func_110577_a(location);
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0.0D);
        ms.func_227862_a_((float) width / cropWidth, (float) height / cropHeight, 1.0F);
        this.func_238463_a_(ms, 0, 0, sourceX, sourceY, cropWidth, cropHeight, sourceWidth, sourceHeight);
        ms.func_227865_b_();
    }

    /**
     * Formats a photo's modification time in the system time zone as day/month hours:minutes.
     */
    private String formatPhotoTime(GalleryManager.GalleryPhoto photo) {
        return Instant.ofEpochMilli(photo.getModifiedTime())
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    private String formatMessageDate(long timestamp) {
        if (timestamp <= 0L) {
            return "";
        }
        return Instant.ofEpochMilli(timestamp)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    /**
     * Shows hours:minutes for times less than 24 hours old and day/month for older ones; a
     * timestamp of 0 or below gives an empty string.
     */
    private String formatListDate(long timestamp) {
        if (timestamp <= 0L) {
            return "";
        }
        String pattern = System.currentTimeMillis() - timestamp < 24L * 60L * 60L * 1000L ? "HH:mm" : "dd/MM";
        return Instant.ofEpochMilli(timestamp)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern));
    }

    private void drawPhoneAppBackground(MatrixStack ms, int sx, int sy) {
    }

    private void drawNotesAppBackground(MatrixStack ms, int sx, int sy) {
    }

    /**
     * Every page except lock and home counts as an app page, which gets a full background, the
     * home indicator and its tap area.
     */
    private boolean isAppPage() {
        return page != Page.LOCK && page != Page.HOME;
    }

    /**
     * PhoneGram pages use the light background and dark status bar colors.
     */
    private boolean isPhoneGramPage() {
        return page == Page.PHONEGRAM_WELCOME
                || page == Page.PHONEGRAM_LOGIN
                || page == Page.PHONEGRAM_REGISTER
                || page == Page.PHONEGRAM
                || page == Page.PHONEGRAM_SEARCH
                || page == Page.PHONEGRAM_CREATE
                || page == Page.PHONEGRAM_STORY
                || page == Page.PHONEGRAM_MESSAGES
                || page == Page.PHONEGRAM_CHAT
                || page == Page.PHONEGRAM_PROFILE
                || page == Page.PHONEGRAM_USER_PROFILE
                || page == Page.PHONEGRAM_COMMENTS
                || page == Page.PHONEGRAM_NOTIFICATIONS;
    }

    /**
     * The dark gradient used behind every app page outside PhoneGram and weather.
     */
    private void drawFullScreenAppBackground(MatrixStack ms) {
        drawDisplayGradient(ms, 0xFF1C1C20, 0xFF101013);
    }

    /**
     * Fills the display area one row at a time, blending from topColor to bottomColor and
     * insetting rows near the top and bottom to round the corners with radius 11. Example: the
     * first row is inset 8 pixels on each side, and the row 10 from an edge by 1.
     */
    private void drawDisplayGradient(MatrixStack ms, int topColor, int bottomColor) {
        int left = px() + 5;
        int top = py() + 5;
        int right = px() + PW - 5;
        int bottom = py() + PH - 6;
        int height = bottom - top;
        int radius = 11;
        for (int row = 0; row < height; row++) {
            float progress = (float) row / Math.max(1, height - 1);
            int edgeDistance = Math.min(row, height - row - 1);
            int inset = 0;
            // Round off the top and bottom corners of the display
            if (edgeDistance < radius) {
                double dy = radius - edgeDistance - 0.5D;
                inset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            }
            func_238467_a_(ms, left + inset, top + row, right - inset, top + row + 1, blendColor(topColor, bottomColor, progress));
        }
    }

    /**
     * Draws the 42-pixel home bar above a faint shadow line, near the bottom edge.
     */
    private void drawHomeIndicator(MatrixStack ms) {
        int centerX = sx() + 61;
        int y = py() + PH - 12;
        func_238467_a_(ms, centerX - 21, y + 1, centerX + 21, y + 2, 0x55000000);
        fillRoundedRect(ms, centerX - 21, y, centerX + 21, y + 2, 1, 0xFFF7F7F8);
    }

    /**
     * Label for a call record type; every type other than incoming, outgoing and missed reads
     * Failed.
     */
    private String callTypeLabel(ClientCallState.CallType type) {
        switch (type) {
            case INCOMING:
                return "Incoming";
            case OUTGOING:
                return "Outgoing";
            case MISSED:
                return "Missed";
            default:
                return "Failed";
        }
    }

    /**
     * Draws one recents row; active marks missed or failed calls, which get a red name and a
     * red-tinted avatar.
     */
    private void drawCallRow(MatrixStack ms, String name, String detail, int y, boolean active) {
        int sx = sx();
        fillRoundedRect(ms, sx + 5, y - 2, sx + SW - 5, y + 17, 4, 0xB1222227);
        int avatarColor = active ? 0xFF5A2730 : 0xFF253E56;
        fillRoundedRect(ms, sx + 8, y, sx + 23, y + 15, 7, avatarColor);
        drawSmallCenteredText(ms, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), sx + 15.5F, y + 3, active ? 0xFFFF6961 : 0xFF69AFFF, 0.62F);
        drawScaledText(ms, trimToWidth(name, 64), sx + 27, y, active ? 0xFFFF6961 : 0xFFFFFFFF, 0.64F);

        drawScaledText(ms, trimToWidth(detail, 84), sx + 27, y + 8, 0xFF9A9AA1, 0.44F);
        drawScaledText(ms, "\u260E", sx + SW - 17, y + 3, 0xFF4EA5FF, 0.62F);
    }

    /**
     * World time 0 shows as 06:00: hour = (ticks / 1000 + 6) mod 24 and minute = (ticks mod 1000)
     * * 60 / 1000. Example: 6500 ticks give 12:30 and 18000 give 00:00; floorMod keeps negative
     * times in range.
     */
    private String getMinecraftTime() {
        long ticks = Math.floorMod(this.player.field_70170_p.func_72820_D(), 24000L);
        int hour = (int) (((ticks / 1000L) + 6L) % 24L);
        int minute = (int) ((ticks % 1000L) * 60L / 1000L);
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    private String getMinecraftDate() {
        return ClientPhoneCalendar.getDate(this.field_230706_i_.field_71441_e);
    }

    /**
     * Draws the calls page for the current status: the segmented tabs with recents or dial pad
     * when idle, or the other party's avatar, name, number and status label during a call.
     */
    private void drawCallsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        CallStatus status = ClientCallState.getStatus();
        drawPhoneAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Phone", sx + 61f, sy + 7, 0xFFFFFFFF, 0.78f);

        if (status == CallStatus.IDLE) {
            // The lighter pill sits under the active tab, Keypad on the right half and Recents on
            // the left.
            fillRoundedRect(ms, sx + 20, sy + 21, sx + 102, sy + 38, 6, 0xA82C2C31);
            fillRoundedRect(ms,
                    keypadTab ? sx + 61 : sx + 21,
                    sy + 22,
                    keypadTab ? sx + 101 : sx + 61,
                    sy + 37,
                    5,
                    0xFF48484F);

            if (keypadTab) {
                drawDialKeypad(ms, sx, sy);
                return;
            }

            drawScaledText(ms, "RECENTS", sx + 7, sy + 43, 0xFF8E8E98, 0.45f);
            List<ClientCallState.CallRecord> calls = ClientCallState.getHistory();
            if (calls.isEmpty()) {
                drawSmallCenteredText(ms, "No recent calls", sx + 61f, sy + 83, 0xFF8E8E93, 0.65f);
            }
            int first = callListPage * 7;
            int last = Math.min(first + 7, calls.size());
            int y = sy + 53;
            for (int i = first; i < last; i++) {
                ClientCallState.CallRecord call = calls.get(i);
                String number = PhoneItem.formatPhoneNumber(call.getPhoneNumber());
                String detail = (number.isEmpty() ? "Unknown number" : number) + "  " + callTypeLabel(call.getType());
                String name = getCallDisplayName(call.getPlayerId(), call.getPhoneNumber());
                drawCallRow(ms, trimToWidth(name, 84), detail, y,
                        call.getType() == ClientCallState.CallType.MISSED || call.getType() == ClientCallState.CallType.FAILED);
                y += 21;
            }
            return;
        }

        // The party shown is a matching contact name, or Unknown / Unknown Caller from
        // getCallDisplayName.
        String name = trimToWidth(getCallDisplayName(ClientCallState.getOtherPlayerId(), ClientCallState.getOtherPhoneNumber()), 110);
        fillRoundedRect(ms, sx + 61 - 19, sy + 35, sx + 61 + 19, sy + 73, 19, 0xFF2F6EA6);
        String initial = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, initial, sx + 61f, sy + 48, 0xFFFFFFFF, 1.25f);
        if (!name.isEmpty()) {
            drawSmallCenteredText(ms, name, sx + 61f, sy + 82, 0xFFFFFFFF, 0.85f);
        }
        String number = PhoneItem.formatPhoneNumber(ClientCallState.getOtherPhoneNumber());
        if (!number.isEmpty()) {
            drawSmallCenteredText(ms, number, sx + 61f, sy + 91, 0xFF9A9AA2, 0.5f);
        }
        String label;
        int labelColor;
        switch (status) {
            case OUTGOING:
                label = "Calling...";
                labelColor = 0xFFFFCC66;
                break;
            case INCOMING:
                label = "Incoming call";
                labelColor = 0xFF66DD88;
                break;
            case ACTIVE:
                label = "Connected";
                labelColor = 0xFF66DD88;
                break;
            case ERROR:
                label = "Call failed";
                labelColor = 0xFFFF6666;
                break;
            default:
                label = "Call ended";
                labelColor = 0xFFFFAA66;
                break;
        }
        drawSmallCenteredText(ms, label, sx + 61f, sy + 103, labelColor, 0.64f);
        // The server's call message is shown under the label only when it differs from the label
        // text.
        String message = trimToWidth(ClientCallState.getMessage(), 110);
        if (!message.isEmpty() && !message.equals(label)) {
            drawSmallCenteredText(ms, message, sx + 61f, sy + 116, 0xFFAAAAAA, 0.52f);
        }
    }

    /**
     * Draws the carrier and own number, the typed number or a hint, the 12-key grid and the CALL
     * and delete controls, using the positions initCallsPage gives the tap areas.
     */
    private void drawDialKeypad(MatrixStack ms, int sx, int sy) {
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        String ownNumber = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(getPhone()));
        String net = provider == null ? "NO SIM" : provider.getDisplayName();
        drawScaledText(ms, net, sx + 7, sy + 43, provider == null ? 0xFFFF6961 : 0xFF8E8E98, 0.42f);
        if (!ownNumber.isEmpty()) {
            drawScaledText(ms, ownNumber, sx + SW - 7 - field_230706_i_.field_71466_p.func_78256_a(ownNumber) * 0.42f,
                    sy + 43, 0xFF8E8E98, 0.42f);
        }

        String display = dialedNumber.isEmpty() ? "Enter number" : PhoneItem.formatPhoneNumber(dialedNumber);
        drawSmallCenteredText(ms, display, sx + 61f, sy + 55, dialedNumber.isEmpty() ? 0xFF777780 : 0xFFFFFFFF, 0.69f);

        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        for (int i = 0; i < keys.length; i++) {
            int column = i % 3;
            int row = i / 3;
            int x = sx + 13 + column * 34;
            int y = sy + 72 + row * 27;
            fillRoundedRect(ms, x + 2, y, x + 26, y + 23, 11, 0xFF313136);
            drawSmallCenteredText(ms, keys[i], x + 14, y + 6, 0xFFFFFFFF, 0.82f);
        }

        int callX = sx + 61;
        fillRoundedRect(ms, callX - 13, sy + 184, callX + 13, sy + 210, 13, 0xFF34C759);
        drawSmallCenteredText(ms, "CALL", callX, sy + 193, 0xFFFFFFFF, 0.48f);
        drawSmallCenteredText(ms, "<", sx + SW - 24, sy + 194, 0xFFB8B8C0, 0.7f);

        if (!callDialError.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(callDialError, 110), sx + 61f,
                    sy + 213, 0xFFFF6961, 0.39f);
        }
    }

    /**
     * Finds the contact matching either the player id or the normalized number. Without a match
     * the result is Unknown when no valid number exists and Unknown Caller otherwise.
     */
    private String getCallDisplayName(UUID playerId, String phoneNumber) {
        String normalized = PhoneItem.normalizePhoneNumber(phoneNumber);
        for (PhoneItem.Contact contact : PhoneItem.getContacts(getPhone())) {
            if ((playerId != null && contact.getId().equals(playerId))
                    || (!normalized.isEmpty() && normalized.equals(contact.getPhoneNumber()))) {
                return contact.getName();
            }
        }
        return normalized.isEmpty() ? "Unknown" : "Unknown Caller";
    }

    /**
     * Draws up to five note cards per page with title, body preview and last-update time, or an
     * empty-state hint.
     */
    private void drawNotesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawNotesAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Notes", sx + 61f, sy + 7, 0xFFFFFFFF, 0.82f);

        drawScaledText(ms, "MY NOTES", sx + 7, sy + 25, 0xFFB7A13A, 0.45f);
        List<ClientNotesState.Note> notes = ClientNotesState.getNotes();
        int first = notesListPage * 5;
        int last = Math.min(first + 5, notes.size());
        int y = sy + 34;
        for (int index = first; index < last; index++) {
            ClientNotesState.Note note = notes.get(index);
            fillRoundedRect(ms, sx + 6, y, sx + SW - 6, y + 29, 5, 0xFFB59B20);
            fillRoundedRect(ms, sx + 7, y + 1, sx + SW - 7, y + 28, 4, 0xFF9E861A);
            drawSmallCenteredText(ms, trimToWidth(note.getTitle(), 96), sx + 61f, y + 4, 0xFFFFFFFF, 0.58f);
            String body = note.getBody().isEmpty() ? "Empty note" : trimToWidth(note.getBody(), 90);
            drawScaledText(ms, body, sx + 10, y + 14, 0xFFF8F1CE, 0.43f);
            String date = formatListDate(note.getUpdatedAt());
            drawScaledText(ms, date, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(date) * 0.40f,
                    y + 21, 0xFFE8DFAF, 0.40f);
            y += 33;
        }
        if (notes.isEmpty()) {
            fillRoundedRect(ms, sx + 17, sy + 63, sx + SW - 17, sy + 124, 7, 0x702B2B30);
            drawSmallCenteredText(ms, "No notes yet", sx + 61f, sy + 78, 0xFFFFFFFF, 0.72f);
            drawSmallCenteredText(ms, "Press + to write one", sx + 61f, sy + 94, 0xFFAAAAB2, 0.50f);
        }
    }

    /**
     * Draws the editor's labels and boxes behind the title and body fields; the heading says New
     * Note when no note matches selectedNoteId.
     */
    private void drawNoteEditPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawNotesAppBackground(ms, sx, sy);
        boolean existing = ClientNotesState.getNote(selectedNoteId) != null;
        drawSmallCenteredText(ms, existing ? "Edit Note" : "New Note", sx + 61f, sy + 7, 0xFFFFFFFF, 0.78f);
        drawScaledText(ms, "TITLE", sx + 7, sy + 29, 0xFFB7A13A, 0.44f);
        fillRoundedRect(ms, sx + 6, sy + 39, sx + SW - 6, sy + 60, 4, 0xFF2A2A2F);
        func_238467_a_(ms, sx + 8, sy + 59, sx + SW - 8, sy + 60, 0xFFB59B20);
        drawScaledText(ms, "NOTE", sx + 7, sy + 64, 0xFFB7A13A, 0.44f);
        fillRoundedRect(ms, sx + 6, sy + 73, sx + SW - 6, sy + 145, 5, 0xFF2A2A2F);
        fillRoundedRect(ms, sx + 8, sy + 98, sx + SW - 8, sy + 141, 4, 0x269E861A);
        drawScaledText(ms, "Notes are saved on the server", sx + 10, sy + 130, 0xFF85858D, 0.40f);
    }

    /**
     * Draws the month grid with weekend headers in red, the selected day circled in red, today
     * circled in gray, a dot under days that have events, and up to three events of the selected
     * day.
     */
    private void drawCalendarPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        if (calendarMonth == null) return;
        drawSmallCenteredText(ms, "Calendar", sx + 61f, sy + 7, 0xFFFFFFFF, 0.80f);
        drawSmallCenteredText(ms, calendarMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
                sx + 61f, sy + 24, 0xFFFFFFFF, 0.62f);

        String[] weekDays = {"M", "T", "W", "T", "F", "S", "S"};
        int gridX = sx + 5;
        int gridY = sy + 46;
        int cellW = 16;
        int cellH = 14;
        for (int column = 0; column < 7; column++) {
            drawSmallCenteredText(ms, weekDays[column], gridX + column * cellW + cellW / 2f,
                    sy + 37, column >= 5 ? 0xFFE65A54 : 0xFF8E8E98, 0.43f);
        }

        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        LocalDate selected = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        // Monday-first offset, the same one initCalendarPage uses for its buttons.
        int firstColumn = calendarMonth.atDay(1).getDayOfWeek().getValue() - 1;
        for (int day = 1; day <= calendarMonth.lengthOfMonth(); day++) {
            LocalDate date = calendarMonth.atDay(day);
            long worldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, date);
            int cell = firstColumn + day - 1;
            int cellX = gridX + (cell % 7) * cellW + cellW / 2;
            int cellY = gridY + (cell / 7) * cellH;
            boolean isSelected = date.equals(selected);
            boolean isToday = date.equals(today);
            if (isSelected) {
                fillRoundedRect(ms, cellX - 6, cellY + 1, cellX + 6, cellY + 13, 6, 0xFFE84D47);
            } else if (isToday) {
                fillRoundedRect(ms, cellX - 6, cellY + 1, cellX + 6, cellY + 13, 6, 0xFF44444B);
            }
            int color = isSelected ? 0xFFFFFFFF : isToday ? 0xFFFF6961 : 0xFFE7E7EA;
            drawSmallCenteredText(ms, Integer.toString(day), cellX, cellY + 3, color, 0.48f);
            if (!ClientCalendarState.getEventsForDay(worldDay).isEmpty()) {
                fillRoundedRect(ms, cellX - 1, cellY + 11, cellX + 1, cellY + 13, 1,
                        isSelected ? 0xFFFFFFFF : 0xFFE84D47);
            }
        }

        int dividerY = sy + 135;
        func_238467_a_(ms, sx + 5, dividerY, sx + SW - 5, dividerY + 1, 0xFF3D3D43);
        String dateText = selected.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.ENGLISH));
        drawScaledText(ms, dateText, sx + 7, sy + 138, 0xFFE84D47, 0.52f);
        List<ClientCalendarState.CalendarEvent> events = ClientCalendarState.getEventsForDay(selectedCalendarWorldDay);
        int y = sy + 145;
        for (int index = 0; index < Math.min(3, events.size()); index++) {
            ClientCalendarState.CalendarEvent event = events.get(index);
            fillRoundedRect(ms, sx + 6, y, sx + SW - 6, y + 18, 4, 0xFF2B2B30);
            fillRoundedRect(ms, sx + 9, y + 3, sx + 11, y + 15, 1, 0xFFE84D47);
            drawScaledText(ms, trimToWidth(event.getTitle(), 88), sx + 15, y + 5, 0xFFFFFFFF, 0.52f);
            y += 21;
        }
        // Events beyond the three shown are summarized as a count, such as +2 more.
        if (events.size() > 3) {
            drawSmallCenteredText(ms, "+" + (events.size() - 3) + " more", sx + 61f,
                    sy + 211, 0xFF85858D, 0.42f);
        }
    }

    /**
     * Draws the event editor's heading, the selected date and the box behind the title field.
     */
    private void drawCalendarEventEditPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        boolean existing = ClientCalendarState.getEvent(selectedCalendarEventId) != null;
        drawSmallCenteredText(ms, existing ? "Edit Event" : "New Event", sx + 61f,
                sy + 7, 0xFFFFFFFF, 0.80f);
        LocalDate date = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        String dateText = date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH));
        drawSmallCenteredText(ms, dateText, sx + 61f, sy + 29, 0xFFE85A54, 0.55f);
        drawScaledText(ms, "EVENT TITLE", sx + 9, sy + 44, 0xFF8E8E98, 0.42f);
        fillRoundedRect(ms, sx + 6, sy + 52, sx + SW - 6, sy + 74, 5, 0xFF2A2A2F);
        func_238467_a_(ms, sx + 9, sy + 72, sx + SW - 9, sy + 73, 0xFFE84D47);
        drawSmallCenteredText(ms, "Saved privately on this world", sx + 61f,
                sy + 139, 0xFF777780, 0.43f);
    }

    /**
     * Runs one possible game step and then draws the board, the food, the snake with eyes on its
     * head, and the game-over box when the game has ended.
     */
    private void drawSnakePage(MatrixStack ms) {
        updateSnakeGame();
        int sx = sx(), sy = sy();
        int left = sx + 5;
        int top = sy + 29;
        int width = 112;
        int height = 160;
        drawSmallCenteredText(ms, "SNAKE", sx + 61f, sy + 6, 0xFF72F28A, 0.82f);
        drawScaledText(ms, "SCORE " + snakeScore, sx + 6, sy + 20, 0xFFFFFFFF, 0.48f);
        String best = "BEST " + snakeHighScore;
        drawScaledText(ms, best, sx + SW - 6 - field_230706_i_.field_71466_p.func_78256_a(best) * 0.48f,
                sy + 20, 0xFF9CA3AA, 0.48f);

        fillRoundedRect(ms, left - 2, top - 2, left + width + 2, top + height + 2, 4, 0xFF253229);
        func_238467_a_(ms, left, top, left + width, top + height, 0xFF07120A);
        // Grid lines at every 8 pixels; 112 / 8 gives 13 inner vertical lines and 160 / 8 gives 19
        // horizontal ones.
        for (int x = 1; x < width / SNAKE_CELL_SIZE; x++) {
            int lineX = left + x * SNAKE_CELL_SIZE;
            func_238467_a_(ms, lineX, top, lineX + 1, top + height, 0x1017A12D);
        }
        for (int y = 1; y < height / SNAKE_CELL_SIZE; y++) {
            int lineY = top + y * SNAKE_CELL_SIZE;
            func_238467_a_(ms, left, lineY, left + width, lineY + 1, 0x1017A12D);
        }

        if (snakeFood != null) {
            int foodX = left + snakeFood.x * SNAKE_CELL_SIZE;
            int foodY = top + snakeFood.y * SNAKE_CELL_SIZE;
            fillRoundedRect(ms, foodX + 1, foodY + 1, foodX + SNAKE_CELL_SIZE - 1, foodY + SNAKE_CELL_SIZE - 1, 3, 0xFFFF4D5A);
            func_238467_a_(ms, foodX + 3, foodY + 1, foodX + 5, foodY + 3, 0xFFFFA0A7);
        }

        int segmentIndex = 0;
        for (SnakePoint segment : snakeBody) {
            int segmentX = left + segment.x * SNAKE_CELL_SIZE;
            int segmentY = top + segment.y * SNAKE_CELL_SIZE;
            // The head is bright; the other segments alternate between two greens by their
            // position in the body.
            int color = segmentIndex == 0 ? 0xFF74F58C : segmentIndex % 2 == 0 ? 0xFF35C95A : 0xFF2EB451;
            fillRoundedRect(ms, segmentX + 1, segmentY + 1, segmentX + SNAKE_CELL_SIZE - 1, segmentY + SNAKE_CELL_SIZE - 1, 2, color);
            if (segmentIndex == 0) {
                drawSnakeEyes(ms, segmentX, segmentY);
            }
            segmentIndex++;
        }

        if (snakeGameOver) {
            int overlayY = top + height / 2 - 24;
            fillRoundedRect(ms, left + 13, overlayY, left + width - 13, overlayY + 48, 6, 0xE6151718);
            drawSmallCenteredText(ms, "GAME OVER", sx + 61f, overlayY + 9, 0xFFFF5E68, 0.82f);
            drawSmallCenteredText(ms, "Space to restart", sx + 61f, overlayY + 28, 0xFFFFFFFF, 0.52f);
        }
        drawSmallCenteredText(ms, "WASD / ARROWS", sx + 61f, top + height + 9, 0xFF9CA3AA, 0.44f);
    }

    /**
     * Places the two eye pixels on the side of the head facing the committed direction.
     */
    private void drawSnakeEyes(MatrixStack ms, int x, int y) {
        int leftEyeX;
        int leftEyeY;
        int rightEyeX;
        int rightEyeY;
        if (snakeDirectionX > 0) {
            leftEyeX = x + 5;
            leftEyeY = y + 2;
            rightEyeX = x + 5;
            rightEyeY = y + 5;
        } else if (snakeDirectionX < 0) {
            leftEyeX = x + 2;
            leftEyeY = y + 2;
            rightEyeX = x + 2;
            rightEyeY = y + 5;
        } else if (snakeDirectionY < 0) {
            leftEyeX = x + 2;
            leftEyeY = y + 2;
            rightEyeX = x + 5;
            rightEyeY = y + 2;
        } else {
            leftEyeX = x + 2;
            leftEyeY = y + 5;
            rightEyeX = x + 5;
            rightEyeY = y + 5;
        }
        func_238467_a_(ms, leftEyeX, leftEyeY, leftEyeX + 1, leftEyeY + 1, 0xFF07120A);
        func_238467_a_(ms, rightEyeX, rightEyeY, rightEyeX + 1, rightEyeY + 1, 0xFF07120A);
    }

    /**
     * Draws seven SMS target rows per page with initial, name, last message preview and its time,
     * or an empty-state hint.
     */
    private void drawMessagesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawPhoneAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Messages", sx + 61f, sy + 7, 0xFFFFFFFF, 0.78f);
        drawScaledText(ms, "CONVERSATIONS", sx + 7, sy + 25, 0xFF8E8E98, 0.45f);

        List<SmsTarget> targets = getSmsTargets();
        int first = smsListPage * 7;
        int last = Math.min(first + 7, targets.size());
        int y = sy + 39;
        for (int index = first; index < last; index++) {
            SmsTarget target = targets.get(index);
            ClientSmsState.Conversation conversation = ClientSmsState.getConversation(target.id, target.name);
            List<ClientSmsState.SmsMessage> messages = conversation.getMessages();
            String preview = messages.isEmpty() ? "Start a conversation" : messages.get(messages.size() - 1).getText();
            long latest = messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getTimestamp();
            fillRoundedRect(ms, sx + 5, y - 2, sx + SW - 5, y + 18, 4, 0xB1222227);
            fillRoundedRect(ms, sx + 8, y, sx + 25, y + 17, 8, 0xFF1C6CC7);
            drawSmallCenteredText(ms, target.name.isEmpty() ? "?" : target.name.substring(0, 1).toUpperCase(),
                    sx + 16.5f, y + 4, 0xFFFFFFFF, 0.62f);
            drawScaledText(ms, trimToWidth(target.name, 54), sx + 29, y, 0xFFFFFFFF, 0.62f);
            if (latest > 0L) {
                String time = formatListDate(latest);
                drawScaledText(ms, time, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(time) * 0.40f,
                        y + 1, 0xFF8E8E95, 0.40f);
            }
            drawScaledText(ms, trimToWidth(preview, 92), sx + 29, y + 9, 0xFFAEAEB5, 0.45f);
            drawScaledText(ms, "›", sx + SW - 10, y + 7, 0xFF6E6E75, 0.55f);
            y += 22;
        }

        if (targets.isEmpty()) {
            drawSmallCenteredText(ms, "No conversations", sx + 61f, sy + 70, 0xFFAAAAAF, 0.68f);
            drawSmallCenteredText(ms, "Online players appear here", sx + 61f, sy + 83, 0xFF77777D, 0.48f);
        }
    }

    /**
     * Draws the SMS chat from the bottom up like the PhoneGram chat; outgoing timestamps add Read
     * or Sent, and the bubble is widened to fit that text.
     */
    private void drawSmsChatPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawPhoneAppBackground(ms, sx, sy);
        String title = trimToWidth(smsTargetName, 86);
        fillRoundedRect(ms, sx + 61 - 7, sy + 3, sx + 61 + 7, sy + 17, 7, 0xFF1C6CC7);
        String initial = title.isEmpty() ? "?" : title.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, initial, sx + 61.0F, sy + 6, 0xFFFFFFFF, 0.55F);
        drawSmallCenteredText(ms, title, sx + 61.0F, sy + 20, 0xFFFFFFFF, 0.56F);
        func_238467_a_(ms, sx + 5, sy + 31, sx + SW - 5, sy + 32, 0x35FFFFFF);
        if (smsTargetId == null) {
            drawCenteredText(ms, "No conversation", sx + 61, sy + 60, 0xFFFF7777);
            return;
        }
        ClientSmsState.Conversation conversation = ClientSmsState.getConversation(smsTargetId, smsTargetName);
        List<ClientSmsState.SmsMessage> messages = conversation.getMessages();
        // Messages are laid out from the bottom up, newest first, until the header is reached.
        int bottomY = sy + SH - 28;
        for (int messageIndex = messages.size() - 1; messageIndex >= 0; messageIndex--) {
            ClientSmsState.SmsMessage message = messages.get(messageIndex);
            List<String> lines = wrapText(message.getText(), 92);
            int bubbleHeight = lines.size() * 9 + 10;
            int topY = bottomY - bubbleHeight;
            if (topY < sy + 35) {
                break;
            }
            int bubbleWidth = 12;
            for (String line : lines) {
                bubbleWidth = Math.max(bubbleWidth, field_230706_i_.field_71466_p.func_78256_a(line) + 8);
            }
            String messageDate = formatListDate(message.getTimestamp());
            if (message.isOutgoing()) {
                messageDate = messageDate + (message.isRead() ? "  Read" : "  Sent");
            }
            bubbleWidth = Math.max(bubbleWidth,
                    Math.round(field_230706_i_.field_71466_p.func_78256_a(messageDate) * 0.43F) + 8);
            bubbleWidth = Math.min(bubbleWidth, 104);
            int leftX = message.isOutgoing() ? sx + SW - bubbleWidth - 5 : sx + 5;
            int color = message.isOutgoing() ? 0xFF0A84FF : 0xFF3A3A3E;
            fillRoundedRect(ms, leftX, topY, leftX + bubbleWidth, bottomY, 4, color);
            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                field_230706_i_.field_71466_p.func_238421_b_(ms, lines.get(lineIndex), leftX + 4.0F,
                        topY + 2 + lineIndex * 9, 0xFFFFFFFF);
            }
            drawScaledText(ms, messageDate,
                    leftX + bubbleWidth - field_230706_i_.field_71466_p.func_78256_a(messageDate) * 0.43F - 3.0F,
                    bottomY - 6, 0xFFD7D7DC, 0.43F);
            bottomY = topY - 3;
        }
        if (!smsError.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(smsError, 114), sx + 61, sy + SH - 31, 0xFFFF7777, 0.65F);
        }
    }

    /**
     * Draws seven contact rows per page in name order, the same slice the tap areas cover.
     */
    private void drawContactsPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Contacts", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        List<PhoneItem.Contact> contacts = getSortedContacts();
        if (contacts.isEmpty()) {
            drawCenteredText(ms, "No contacts yet", sx + 61, sy + 61, 0xFFAAAAAA);
            drawCenteredText(ms, "Add one by phone number", sx + 61, sy + 74, 0xFF777777);
            return;
        }
        int first = contactListPage * 7;
        int last = Math.min(first + 7, contacts.size());
        int y = sy + 29;
        for (int index = first; index < last; index++) {
            PhoneItem.Contact contact = contacts.get(index);
            fillRoundedRect(ms, sx + 5, y, sx + SW - 5, y + 23, 4, 0xFF26262B);
            fillRoundedRect(ms, sx + 8, y + 4, sx + 23, y + 19, 7, 0xFF315F91);
            String initial = contact.getName().isEmpty() ? "?" : contact.getName().substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, initial, sx + 15.5F, y + 7, 0xFFFFFFFF, 0.55F);
            drawScaledText(ms, trimToWidth(contact.getName(), 80), sx + 27, y + 4, 0xFFFFFFFF, 0.56F);
            drawScaledText(ms, PhoneItem.formatPhoneNumber(contact.getPhoneNumber()), sx + 27, y + 13, 0xFF96969F, 0.42F);
            y += 26;
        }
    }

    /**
     * Draws the add form's hint, the boxes behind both fields and the status line.
     */
    private void drawContactAddPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Add Contact", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        drawSmallCenteredText(ms, "Choose a name and enter their number", sx + 61.0F, sy + 34, 0xFFAAAAAA, 0.56F);
        fillRoundedRect(ms, sx + 7, sy + 38, sx + SW - 7, sy + 62, 5, 0xFF29292E);
        func_238467_a_(ms, sx + 11, sy + 59, sx + SW - 11, sy + 60, 0xFF4D8DFF);
        fillRoundedRect(ms, sx + 7, sy + 71, sx + SW - 7, sy + 95, 5, 0xFF29292E);
        func_238467_a_(ms, sx + 11, sy + 92, sx + SW - 11, sy + 93, 0xFF4D8DFF);
        if (!contactStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(contactStatus, 114), sx + 61, sy + SH - 27, 0xFFCCCCCC, 0.65F);
        }
    }

    /**
     * Draws the selected contact's initial, name and number, the box behind the rename field, and
     * the status line.
     */
    private void drawContactDetailPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Contact", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        if (selectedContactId == null) {
            drawCenteredText(ms, "Contact not found", sx + 61, sy + 61, 0xFFFF7777);
            return;
        }
        int avatarX = sx + 61;
        func_238467_a_(ms, avatarX - 16, sy + 30, avatarX + 16, sy + 62, 0xDD4C78C4);
        String initial = selectedContactName.isEmpty() ? "?" : selectedContactName.substring(0, 1).toUpperCase();
        ms.func_227860_a_();
        ms.func_227861_a_(avatarX, sy + 38, 0.0);
        ms.func_227862_a_(1.5F, 1.5F, 1.0F);
        field_230706_i_.field_71466_p.func_238421_b_(ms, initial,
                -field_230706_i_.field_71466_p.func_78256_a(initial) / 2.0F, 0.0F, 0xFFFFFFFF);
        ms.func_227865_b_();
        drawCenteredText(ms, trimToWidth(selectedContactName, 110), sx + 61, sy + 70, 0xFFFFFFFF);
        drawSmallCenteredText(ms, PhoneItem.formatPhoneNumber(selectedContactNumber), sx + 61.0F, sy + 80, 0xFF9A9AA2,
                0.52F);
        fillRoundedRect(ms, sx + 7, sy + 90, sx + SW - 7, sy + 112, 5, 0xFF29292E);
        func_238467_a_(ms, sx + 11, sy + 109, sx + SW - 41, sy + 110, 0xFF4D8DFF);
        if (!contactStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(contactStatus, 114), sx + 61, sy + 196, 0xFFCCCCCC, 0.65F);
        }
    }

    /**
     * Lists the other players known to the connection, sorted by name without case; with no
     * connection it returns an empty list.
     */
    private List<NetworkPlayerInfo> getOnlineCallTargets() {
        List<NetworkPlayerInfo> players = new ArrayList<>();
        if (field_230706_i_.func_147114_u() == null) {
            return players;
        }
        players.addAll(field_230706_i_.func_147114_u().func_175106_d());
        players.removeIf(info -> info.func_178845_a().getId().equals(player.func_110124_au()));
        players.sort(Comparator.comparing(info -> info.func_178845_a().getName(), String.CASE_INSENSITIVE_ORDER));
        return players;
    }

    private List<SmsTarget> getSmsTargets() {
        // Contacts override conversation names; online players are only added when not already present.
        Map<UUID, SmsTarget> targets = new LinkedHashMap<>();
        for (ClientSmsState.Conversation conversation : ClientSmsState.getConversations()) {
            targets.put(conversation.getPlayerId(), new SmsTarget(conversation.getPlayerId(), conversation.getName()));
        }
        for (PhoneItem.Contact contact : PhoneItem.getContacts(getPhone())) {
            targets.put(contact.getId(), new SmsTarget(contact.getId(), contact.getName()));
        }
        for (NetworkPlayerInfo info : getOnlineCallTargets()) {
            targets.putIfAbsent(info.func_178845_a().getId(),
                    new SmsTarget(info.func_178845_a().getId(), info.func_178845_a().getName()));
        }
        return new ArrayList<>(targets.values());
    }

    /**
     * Sorts by name without case the list returned by PhoneItem.getContacts.
     */
    private List<PhoneItem.Contact> getSortedContacts() {
        List<PhoneItem.Contact> contacts = PhoneItem.getContacts(getPhone());
        contacts.sort(Comparator.comparing(PhoneItem.Contact::getName, String.CASE_INSENSITIVE_ORDER));
        return contacts;
    }

    /**
     * Adds wrapping arrows for the contacts list; with a single page nothing is added.
     */
    private void addContactPageButtons(int sx, int sy, int pageCount, int currentPage) {
        if (pageCount <= 1) {
            return;
        }
        func_230480_a_(new PillButton(sx + 5, sy + SH - 14, 18, 10, new StringTextComponent("<"), button -> {
            contactListPage = (currentPage - 1 + pageCount) % pageCount;
            func_231160_c_();
        }));
        func_230480_a_(new PillButton(sx + SW - 23, sy + SH - 14, 18, 10, new StringTextComponent(">"), button -> {
            contactListPage = (currentPage + 1) % pageCount;
            func_231160_c_();
        }));
    }

    /**
     * Draws the weather page: biome, current temperature, condition, high and low, a four-column
     * forecast and a details card.
     */
    private void drawWeatherPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        WeatherSnapshot weather = getWeatherSnapshot();
        drawSmallCenteredText(ms, trimToWidth(weather.biome, 115), sx + 61.0F, sy + 25, 0xFFFFFFFF, 0.82F);
        drawSmallCenteredText(ms, weather.temperature + "\u00b0", sx + 61.0F, sy + 40, 0xFFFFFFFF, 2.35F);
        drawSmallCenteredText(ms, weather.condition, sx + 61.0F, sy + 68, 0xFFF5F7FA, 0.66F);
        drawSmallCenteredText(ms, "H:" + weather.high + "\u00b0  L:" + weather.low + "\u00b0", sx + 61.0F, sy + 79,
                0xFFF1F4F7, 0.55F);
        int cardLeft = sx + 6;
        int cardRight = sx + SW - 6;
        fillRoundedRect(ms, cardLeft, sy + 96, cardRight, sy + 147, 6, 0x75334251);
        drawScaledText(ms, "HOURLY FORECAST", cardLeft + 6, sy + 101, 0xFFCBD3DC, 0.43F);
        func_238467_a_(ms, cardLeft + 6, sy + 111, cardRight - 6, sy + 112, 0x35FFFFFF);
        // High is always the temperature plus 4, so the forecast reads t, t + 1, t + 2, t + 4; for
        // 16 that is 16, 17, 18 and 20.
        int[] forecastTemps = {weather.temperature, Math.min(weather.high, weather.temperature + 1),
                Math.min(weather.high, weather.temperature + 2), weather.high};
        for (int i = 0; i < 4; i++) {
            int columnX = cardLeft + 16 + i * 27;
            String hour = i == 0 ? "Now" : getForecastHour(i * 3);
            drawSmallCenteredText(ms, hour, columnX, sy + 115, 0xFFFFFFFF, 0.47F);
            drawMiniWeatherSymbol(ms, columnX - 5, sy + 126, weather.condition, 0.5F);
            drawSmallCenteredText(ms, forecastTemps[i] + "\u00b0", columnX, sy + 138, 0xFFFFFFFF, 0.52F);
        }
        fillRoundedRect(ms, cardLeft, sy + 153, cardRight, sy + 207, 6, 0x75334251);
        drawScaledText(ms, weather.condition + " conditions in " + trimToWidth(weather.biome, 61), cardLeft + 6,
                sy + 159, 0xFFF4F6F8, 0.5F);
        func_238467_a_(ms, cardLeft + 6, sy + 170, cardRight - 6, sy + 171, 0x35FFFFFF);
        drawWeatherDetail(ms, cardLeft + 7, sy + 176, "FEELS LIKE", weather.feelsLike + "\u00b0");
        drawWeatherDetail(ms, cardLeft + 58, sy + 176, "RAIN", weather.rainPercent + "%");
        drawWeatherDetail(ms, cardLeft + 7, sy + 193, "MC DAY", String.valueOf(weather.worldDay));
        drawWeatherDetail(ms, cardLeft + 58, sy + 193, "TIME", getMinecraftTime());
    }

    /**
     * Paints the sky gradient of the current condition with three cloud shapes, fainter for clear
     * weather.
     */
    private void drawWeatherBackground(MatrixStack ms, WeatherSnapshot weather) {
        int sx = sx();
        int sy = sy();
        drawDisplayGradient(ms, weather.skyTop, weather.skyBottom);
        int cloud = "Clear".equals(weather.condition) ? 0x24FFFFFF : 0x48E7ECF2;
        fillRoundedRect(ms, sx + 4, sy + 8, sx + 51, sy + 23, 7, cloud);
        fillRoundedRect(ms, sx + 35, sy + 3, sx + 92, sy + 20, 8, cloud);
        fillRoundedRect(ms, sx + 74, sy + 10, sx + SW - 3, sy + 27, 8, cloud);
        func_238467_a_(ms, sx, sy + 82, sx + SW, sy + 83, 0x18FFFFFF);
    }

    private void drawWeatherDetail(MatrixStack ms, int x, int y, String label, String value) {
        drawScaledText(ms, label, x, y, 0xFFAEB8C4, 0.38F);
        drawScaledText(ms, value, x, y + 7, 0xFFFFFFFF, 0.58F);
    }

    /**
     * Formats the hour a given number of hours after the current world time; ahead of 03:40 by 6
     * hours gives 09:00.
     */
    private String getForecastHour(int hoursFromNow) {
        // World time 0 corresponds to 06:00.
        long worldTicks = Math.floorMod(player.field_70170_p.func_72820_D(), 24000L);
        int hour = (int) ((worldTicks / 1000L + 6L + hoursFromNow) % 24L);
        return String.format(Locale.ROOT, "%02d:00", hour);
    }

    /**
     * Builds the weather values from the world at the player's position: the temperature is the
     * value of func_225486_c times 20, rounded (0.8 gives 16), and the rain percent is
     * func_72867_j(1.0F) times 100. The func_72911_I check takes priority over the func_72896_J
     * check, and the latter reports Snow at 3 or below.
     */
    private WeatherSnapshot getWeatherSnapshot() {
        Biome biome = player.field_70170_p.func_226691_t_(player.func_233580_cy_());
        int temperature = Math.round(biome.func_225486_c(player.func_233580_cy_()) * 20.0F);
        int rainPercent = Math.round(player.field_70170_p.func_72867_j(1.0F) * 100.0F);
        String condition;
        if (player.field_70170_p.func_72911_I()) {
            condition = "Thunderstorm";
        } else if (player.field_70170_p.func_72896_J()) {
            condition = temperature <= 3 ? "Snow" : "Rain";
        } else {
            condition = "Clear";
        }
        ResourceLocation biomeId = biome.getRegistryName();
        String biomeName = biomeId == null ? "Unknown" : titleCase(biomeId.func_110623_a());
        int high = temperature + 4;
        int low = temperature - 5;
        // Feels-like is 2 below the temperature whenever any rain is reported.
        int feelsLike = temperature - (rainPercent > 0 ? 2 : 0);
        // The day count starts at 1: times 0 to 23999 are day 1 and 30000 is day 2.
        long worldDay = Math.floorDiv(player.field_70170_p.func_72820_D(), 24000L) + 1L;
        int skyTop;
        int skyBottom;
        int panelColor;
        if ("Thunderstorm".equals(condition)) {
            skyTop = 0xFF202936;
            skyBottom = 0xFF4A5665;
            panelColor = 0xD03C4655;
        } else if ("Rain".equals(condition)) {
            skyTop = 0xFF3B5369;
            skyBottom = 0xFF718293;
            panelColor = 0xD04D6072;
        } else if ("Snow".equals(condition)) {
            skyTop = 0xFF6E879D;
            skyBottom = 0xFFB6C4CF;
            panelColor = 0xD05E7182;
        } else {
            skyTop = 0xFF397FC1;
            skyBottom = 0xFF88B8D7;
            panelColor = 0xD04B7598;
        }
        return new WeatherSnapshot(condition, temperature, high, low, feelsLike, rainPercent, worldDay, biomeName,
                skyTop, skyBottom, panelColor);
    }

    /**
     * Turns a path such as snowy_taiga or dark-forest into Snowy Taiga or Dark Forest, skipping
     * empty parts.
     */
    private String titleCase(String value) {
        String[] words = value.replace('-', '_').split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                if (result.length() > 0) {
                    result.append(' ');
                }
                result.append(Character.toUpperCase(word.charAt(0)));
                if (word.length() > 1) {
                    result.append(word.substring(1));
                }
            }
        }
        return result.toString();
    }

    /**
     * Draws a 20-pixel symbol: a sun for Clear, otherwise a cloud with a bolt, snow dots or rain
     * streaks.
     */
    private void drawWeatherSymbol(MatrixStack ms, int x, int y, String condition) {
        if ("Clear".equals(condition)) {
            fillRoundedRect(ms, x + 6, y + 5, x + 14, y + 13, 4, 0xFFFFD34E);
            func_238467_a_(ms, x + 9, y + 1, x + 11, y + 4, 0xFFFFD34E);
            func_238467_a_(ms, x + 9, y + 14, x + 11, y + 17, 0xFFFFD34E);
            func_238467_a_(ms, x + 2, y + 8, x + 5, y + 10, 0xFFFFD34E);
            func_238467_a_(ms, x + 15, y + 8, x + 18, y + 10, 0xFFFFD34E);
            return;
        }
        fillRoundedRect(ms, x + 3, y + 7, x + 17, y + 14, 3, 0xFFE9EDF3);
        fillRoundedRect(ms, x + 7, y + 3, x + 14, y + 12, 3, 0xFFF5F7FA);
        if ("Thunderstorm".equals(condition)) {
            func_238467_a_(ms, x + 10, y + 13, x + 13, y + 16, 0xFFFFD447);
            func_238467_a_(ms, x + 8, y + 16, x + 11, y + 18, 0xFFFFD447);
            func_238467_a_(ms, x + 8, y + 18, x + 9, y + 20, 0xFFFFD447);
        } else if ("Snow".equals(condition)) {
            func_238467_a_(ms, x + 5, y + 16, x + 7, y + 18, 0xFFF4FAFF);
            func_238467_a_(ms, x + 10, y + 15, x + 12, y + 17, 0xFFF4FAFF);
            func_238467_a_(ms, x + 15, y + 16, x + 17, y + 18, 0xFFF4FAFF);
        } else {
            func_238467_a_(ms, x + 5, y + 15, x + 7, y + 19, 0xFF67B8FF);
            func_238467_a_(ms, x + 10, y + 15, x + 12, y + 19, 0xFF67B8FF);
            func_238467_a_(ms, x + 15, y + 15, x + 17, y + 19, 0xFF67B8FF);
        }
    }

    /**
     * Draws the weather symbol at an arbitrary position and scale by wrapping it in its own
     * transform.
     */
    private void drawMiniWeatherSymbol(MatrixStack ms, float x, float y, String condition, float scale) {
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0.0);
        ms.func_227862_a_(scale, scale, 1.0F);
        drawWeatherSymbol(ms, 0, 0, condition);
        ms.func_227865_b_();
    }

    /**
     * Example: halfway between 0xFF1C1C20 and 0xFF101013 the red channel is (28 + 16) / 2 = 22,
     * 0x16; the amount is clamped to 0 through 1.
     */
    private int blendColor(int first, int second, float amount) {
        // Linear interpolation of each ARGB channel.
        float clamped = Math.max(0.0F, Math.min(1.0F, amount));
        int alpha = (int) ((first >>> 24 & 0xff) * (1.0F - clamped) + (second >>> 24 & 0xff) * clamped);
        int red = (int) ((first >>> 16 & 0xff) * (1.0F - clamped) + (second >>> 16 & 0xff) * clamped);
        int green = (int) ((first >>> 8 & 0xff) * (1.0F - clamped) + (second >>> 8 & 0xff) * clamped);
        int blue = (int) ((first & 0xff) * (1.0F - clamped) + (second & 0xff) * clamped);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Draws the settings menu: a greeting with the player's name and four rows whose subtitles
     * show brightness, sound, carrier and accent name.
     */
    private void drawSettingsPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawSmallCenteredText(ms, "Settings", sx + 61.0F, sy + 6, 0xFFFFFFFF, 0.84F);
        String username = trimToWidth(player.func_200200_C_().getString(), 88);
        drawScaledText(ms, "Hello,", sx + 8, sy + 28, 0xFF9C9CA5, 0.58F);
        drawScaledText(ms, username, sx + 8, sy + 38, 0xFFFFFFFF, 0.82F);
        drawSettingsRow(ms, sy + 53, "Screen Settings", brightness + "%");
        drawSettingsRow(ms, sy + 85, "Sound Settings", soundOn ? "On" : "Off");
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        drawSettingsRow(ms, sy + 117, "Mobile Network", provider == null ? "No SIM" : provider.getDisplayName());
        drawSettingsRow(ms, sy + 149, "Personalization", COLOR_NAMES[accentIndex]);
    }

    /**
     * The icon follows the title: Screen gets a blue monitor, Sound a red speaker, every other row
     * green signal bars.
     */
    private void drawSettingsRow(MatrixStack ms, int y, String title, String subtitle) {
        int sx = sx();
        boolean display = title.startsWith("Screen");
        boolean sound = title.startsWith("Sound");
        fillRoundedRect(ms, sx + 6, y, sx + SW - 6, y + 28, 5, 0xFF29292E);
        fillRoundedRect(ms, sx + 10, y + 7, sx + 24, y + 21, 4, display ? 0xFF4D8DFF : sound ? 0xFFFF5964 : 0xFF34C759);
        if (display) {
            func_238467_a_(ms, sx + 13, y + 10, sx + 21, y + 17, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 16, y + 18, sx + 18, y + 20, 0xFFFFFFFF);
        } else if (sound) {
            fillRoundedRect(ms, sx + 16, y + 9, sx + 20, y + 19, 2, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 13, y + 12, sx + 16, y + 17, 0xFFFFFFFF);
        } else {
            func_238467_a_(ms, sx + 13, y + 16, sx + 15, y + 19, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 16, y + 13, sx + 18, y + 19, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 19, y + 10, sx + 21, y + 19, 0xFFFFFFFF);
        }
        drawScaledText(ms, title, sx + 29, y + 6, 0xFFFFFFFF, .57f);
        drawScaledText(ms, subtitle, sx + 29, y + 16, 0xFF8D8D96, .44f);
        drawScaledText(ms, ">", sx + SW - 14, y + 9, 0xFF777780, .65f);
    }

    /**
     * Draws brightness with a bar whose fill is at least 5 pixels (102 * 40 / 100 gives 40 at 40
     * percent), the skin preview with its name, and the accent swatch.
     */
    private void drawScreenSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Screen", sx + 61f, sy + 6, 0xFFFFFFFF, .84f);
        drawScaledText(ms, "BRIGHTNESS", sx + 8, sy + 27, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 6, sy + 36, sx + SW - 6, sy + 82, 5, 0xFF29292E);
        String percent = brightness + "%";
        drawScaledText(ms, percent, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(percent) * .56f,
                sy + 43, 0xFFB8BAC2, .56f);
        int bx = sx + 10, by = sy + 54, bw = 102;
        fillRoundedRect(ms, bx, by, bx + bw, by + 5, 2, 0xFF111116);
        int fill = Math.max(5, (int) (bw * brightness / 100f));
        fillRoundedRect(ms, bx, by, bx + fill, by + 5, 2, 0xFF6E95FF);
        drawScaledText(ms, "PHONE SKIN", sx + 8, sy + 93, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 6, sy + 102, sx + SW - 6, sy + 181, 5, 0xFF29292E);
        drawSkinPreview(ms, sx + 61 - 11, sy + 116, 22, 28, skinIndex);
        drawSmallCenteredText(ms, SKIN_NAMES[skinIndex], sx + 61f, sy + 148, 0xFF91AEFF, .65f);
        drawScaledText(ms, "ACCENT COLOR", sx + 8, sy + 184, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 61 - 12, sy + 188, sx + 61 + 12, sy + 204, 6, ACCENT_COLORS[accentIndex]);
        drawSmallCenteredText(ms, COLOR_NAMES[accentIndex], sx + 61f, sy + 207, 0xFFFFFFFF, .48f);
    }

    /**
     * Draws the sound page's header box and value rows, whose y values sit beside the buttons
     * built for SETTINGS_SOUND.
     */
    private void drawSoundSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Sound", sx + 61f, sy + 6, 0xFFFFFFFF, .84f);
        drawScaledText(ms, "PHONE AUDIO", sx + 8, sy + 29, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 6, sy + 39, sx + SW - 6, sy + 76, 5, 0xFF29292E);
        drawScaledText(ms, "Phone Sounds", sx + 12, sy + 49, 0xFFFFFFFF, .62f);
        drawScaledText(ms, "Calls and notifications", sx + 12, sy + 61, 0xFF8D8D96, .42f);
        drawSettingsValue(ms, sy + 83, "Volume", phoneVolume + "%");
        drawSettingsValue(ms, sy + 113, "Ringtone", TONE_NAMES[ringtoneIndex]);
        drawSettingsValue(ms, sy + 143, "Notification", TONE_NAMES[notificationToneIndex]);
        drawSettingsValue(ms, sy + 174, "Do Not Disturb", doNotDisturb ? "On" : "Off");
    }

    /**
     * Draws a titled row with the value right-aligned at the 0.44 text scale.
     */
    private void drawSettingsValue(MatrixStack ms, int y, String title, String value) {
        int sx = sx();
        fillRoundedRect(ms, sx + 6, y, sx + SW - 6, y + 22, 5, 0xFF29292E);
        drawScaledText(ms, title, sx + 12, y + 5, 0xFFFFFFFF, .52f);
        drawScaledText(ms, value, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(value) * .44f,
                y + 6, 0xFF9EA1AA, .44f);
    }

    /**
     * Draws the labels and box for the lock message and the dock list, and the personalization
     * status.
     */
    private void drawPersonalizationSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Personalization", sx + 61f, sy + 6, 0xFFFFFFFF, .75f);
        drawScaledText(ms, "LOCK SCREEN MESSAGE", sx + 8, sy + 27, 0xFF85858F, .4f);
        fillRoundedRect(ms, sx + 6, sy + 34, sx + SW - 6, sy + 57, 5, 0xFF29292E);
        drawScaledText(ms, "DOCK APPS - TAP TO CHANGE", sx + 8, sy + 61, 0xFF85858F, .39f);
        if (!personalizationStatus.isEmpty())
            drawSmallCenteredText(ms, personalizationStatus, sx + 61f, sy + 212, 0xFF8FB3FF, .42f);
    }

    /**
     * Draws SIM details, or instructions when the phone has no SIM provider.
     */
    private void drawMobileSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        String number = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(getPhone()));
        drawSmallCenteredText(ms, "Mobile", sx + 61f, sy + 6, 0xFFFFFFFF, .84f);
        fillRoundedRect(ms, sx + 6, sy + 30, sx + SW - 6, sy + 112, 6, 0xFF29292E);
        if (provider == null) {
            drawSmallCenteredText(ms, "No SIM", sx + 61f, sy + 49, 0xFFFF6961, .86f);
            drawSmallCenteredText(ms, "Right-click a SIM card", sx + 61f, sy + 69, 0xFF96969F, .48f);
            drawSmallCenteredText(ms, "to activate service", sx + 61f, sy + 80, 0xFF96969F, .48f);
            return;
        }
        drawSmallCenteredText(ms, provider.getDisplayName(), sx + 61f, sy + 42, 0xFFFFFFFF, .95f);
        drawSmallCenteredText(ms, provider.getTier() + " network", sx + 61f, sy + 58, 0xFF69AFFF, .52f);
        drawSmallCenteredText(ms, number, sx + 61f, sy + 73, 0xFFFFFFFF, .6f);
        drawSmallCenteredText(ms, "Signal " + provider.getSignalBars() + "/5", sx + 61f, sy + 89, 0xFF9A9AA2, .48f);
    }

    /**
     * Ejects on the server and clears the SIM on the local item, then rebuilds so the eject button
     * disappears.
     */
    private void ejectSim() {
        if (!PhoneItem.hasActiveSim(getPhone())) return;
        ModNetwork.sendToServer(new EjectSimPacket(hand));
        PhoneItem.clearSim(getPhone());
        func_231160_c_();
    }

    /**
     * Darkens the display with black whose alpha is (100 - brightness) * 2.15: brightness 10 gives
     * 193; at 100 or above nothing is drawn.
     */
    private void drawBrightnessOverlay(MatrixStack ms) {
        if (brightness >= 100) return;
        int alpha = (int) ((100 - brightness) * 2.15f);
        fillRoundedRect(ms, px() + 5, py() + 5, px() + PW - 5, py() + PH - 6, 11, alpha << 24);
    }

    /**
     * Draws the start of the skin texture at preview size with a one-pixel white frame.
     */
    private void drawSkinPreview(MatrixStack ms, int x, int y, int w, int h, int skin) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(SKINS[skin]);
        func_238463_a_(ms, x, y, 0, 0, w, h, w, h);
        func_238467_a_(ms, x, y, x + w, y + 1, 0xFFFFFFFF);
        func_238467_a_(ms, x, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        func_238467_a_(ms, x, y, x + 1, y + h, 0xFFFFFFFF);
        func_238467_a_(ms, x + w - 1, y, x + w, y + h, 0xFFFFFFFF);
    }

    /**
     * Draws a battery outline, dark inset and green charge bar with a terminal nub on the right.
     */
    private void drawBattery(MatrixStack ms, int x, int y, int w, int h) {
        fillRoundedRect(ms, x, y, x + w, y + h, 2, 0xFFE7E9ED);
        fillRoundedRect(ms, x + 1, y + 1, x + w - 2, y + h - 1, 1, 0xFF15171B);
        fillRoundedRect(ms, x + 2, y + 2, x + w - 4, y + h - 2, 1, 0xFF4BD267);
        func_238467_a_(ms, x + w, y + 2, x + w + 1, y + h - 2, 0xFFB7BAC0);
    }

    /**
     * Draws five rising bars; the SIM provider's signal count decides how many are lit, and
     * without a SIM none are.
     */
    private void drawSignal(MatrixStack ms, int x, int y) {
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        int activeBars = provider == null ? 0 : provider.getSignalBars();
        for (int i = 0; i < 5; i++) {
            int h = 2 + i, color = i < activeBars ? (isPhoneGramPage() ? 0xFF15171B : 0xFFFFFFFF) : 0xFF777B82;
            func_238467_a_(ms, x + i * 2, y + 6 - h, x + i * 2 + 1, y + 6, color);
        }
    }

    /**
     * Draws the wifi arcs as three short bars, dark on PhoneGram pages.
     */
    private void drawWifi(MatrixStack ms, int x, int y) {
        int color = isPhoneGramPage() ? 0xFF30343A : 0xFFDDDFE4;
        func_238467_a_(ms, x, y + 1, x + 7, y + 2, color);
        func_238467_a_(ms, x + 1, y + 2, x + 6, y + 3, color);
        func_238467_a_(ms, x + 3, y + 4, x + 4, y + 5, color);
    }

    private void drawTexturedIcon(MatrixStack ms, ResourceLocation tex, int x, int y, int w,
                                  int h) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(tex);
        func_238463_a_(ms, x, y, 0, 0, w, h, w, h);
    }

    /**
     * Centers text on cx at normal size.
     */
    private void drawCenteredText(MatrixStack ms, String text, int cx, int y, int color) {
        field_230706_i_.field_71466_p.func_238421_b_(ms, text,
                cx - field_230706_i_.field_71466_p.func_78256_a(text) / 2f, y, color);
    }

    /**
     * Draws text at a scale with its top-left corner at the given point.
     */
    private void drawScaledText(MatrixStack ms, String text, float x, float y, int color,
                                float scale) {
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0);
        ms.func_227862_a_(scale, scale, 1);
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, 0, 0, color);
        ms.func_227865_b_();
    }

    /**
     * Draws scaled text centered on cx; the width is halved in text space, so the centering holds
     * at any scale.
     */
    private void drawSmallCenteredText(MatrixStack ms, String text, float cx, float y, int color, float scale) {
        ms.func_227860_a_();
        ms.func_227861_a_(cx, y, 0);
        ms.func_227862_a_(scale, scale, 1);
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, -field_230706_i_.field_71466_p.func_78256_a(text) / 2f, 0, color);
        ms.func_227865_b_();
    }

    /**
     * The radius is clamped to half the shorter side, so a 20 by 12 box with radius 11 uses 6; a
     * radius of 0 is a plain fill.
     */
    private void fillRoundedRect(MatrixStack ms, int left, int top, int right, int bottom,
                                 int radius, int color) {
        int width = right - left, height = bottom - top;
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (radius == 0) {
            func_238467_a_(ms, left, top, right, bottom, color);
            return;
        }
        // Draw one row at a time, insetting the rows near the top and bottom edges to round the corners.
        for (int i = 0; i < height; i++) {
            int edge = Math.min(i, height - i - 1), inset = 0;
            if (edge < radius) {
                double dy = radius - edge - .5;
                inset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            }
            func_238467_a_(ms, left + inset, top + i, right - inset, top + i + 1, color);
        }
    }

    private void drawPixelGear(MatrixStack ms, int x, int y) {
        int color = 0xFF88AAFF;
        func_238467_a_(ms, x + 3, y, x + 9, y + 2, color);
        func_238467_a_(ms, x, y + 3, x + 12, y + 5, color);
        func_238467_a_(ms, x + 3, y + 6, x + 9, y + 8, color);
        func_238467_a_(ms, x + 4, y + 2, x + 8, y + 6, 0xFF000000);
    }

    /**
     * Draws two bent arrows around the center point as the camera-flip symbol.
     */
    private void drawCameraFlipIcon(MatrixStack ms, int cx, int cy, int color) {
        func_238467_a_(ms, cx - 5, cy - 5, cx + 3, cy - 3, color);
        func_238467_a_(ms, cx + 2, cy - 7, cx + 5, cy - 2, color);
        func_238467_a_(ms, cx + 4, cy - 2, cx + 6, cy + 1, color);
        func_238467_a_(ms, cx - 3, cy + 3, cx + 5, cy + 5, color);
        func_238467_a_(ms, cx - 5, cy + 2, cx - 2, cy + 7, color);
        func_238467_a_(ms, cx - 6, cy - 1, cx - 4, cy + 2, color);
    }

    /**
     * Drops characters from the end until the text plus ... fits; text that already fits comes
     * back unchanged, and null gives an empty string.
     */
    private String trimToWidth(String value, int maxWidth) {
        if (value == null)
            return "";
        if (field_230706_i_.field_71466_p.func_78256_a(value) <= maxWidth)
            return value;
        String suffix = "...", result = value;
        while (!result.isEmpty() && field_230706_i_.field_71466_p.func_78256_a(result + suffix) > maxWidth)
            result = result.substring(0, result.length() - 1);
        return result + suffix;
    }

    /**
     * Splits text into at most three lines that fit maxWidth, breaking at the last space before
     * the cut when there is one. Text left over after three lines marks the last line with ...
     * trimmed to fit; empty text gives one empty line.
     */
    private List<String> wrapText(String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        value = value == null ? "" : value.trim();
        while (!value.isEmpty()) {
            if (field_230706_i_.field_71466_p.func_78256_a(value) <= maxWidth) {
                lines.add(value);
                value = "";
                break;
            }
            int cut = value.length();
            while (cut > 1 && field_230706_i_.field_71466_p.func_78256_a(value.substring(0, cut)) > maxWidth)
                cut--;
            int space = value.lastIndexOf(' ', cut - 1);
            if (space > 0)
                cut = space;
            lines.add(value.substring(0, cut).trim());
            value = value.substring(cut).trim();
            if (lines.size() == 3)
                break;
        }
        if (lines.isEmpty())
            lines.add("");
        else if (!value.isEmpty())
            lines.set(lines.size() - 1, trimToWidth(lines.get(lines.size() - 1) + "...", maxWidth));
        return lines;
    }

    /**
     * Fits the body into the outer size with margins of 20 and 16, clamped to 0.65 through 1.7.
     * Example: an outer size of 427 by 240 gives min(2.91, 0.8) = 0.8.
     */
    private float calculatePhoneScale() {
        float byWidth = (field_230708_k_ - 20f) / PW;
        float byHeight = (field_230709_l_ - 16f) / PH;
        return Math.max(.65f, Math.min(1.7f, Math.min(byWidth, byHeight)));
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // Mouse positions are divided by the phone scale to get the phone's own layout coordinates.
        double logicalX = mouseX / phoneScale, logicalY = mouseY / phoneScale;
        // A left click inside the viewfinder starts a camera drag and is not passed on to the
        // widgets.
        if (page == Page.CAMERA && button == GLFW.GLFW_MOUSE_BUTTON_LEFT && logicalX >= px() + 5 && logicalX < px() + PW - 5 &&
                logicalY >= py() + 22 && logicalY < py() + PH - 71) {
            cameraDragging = true;
            return true;
        }
        // Mouse positions are passed on in phone coordinates, matching where the widgets were
        // placed.
        return super.func_231044_a_(logicalX, logicalY, button);
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        // Releasing the left button ends a camera drag without reaching the widgets.
        if (page == Page.CAMERA && button == GLFW.GLFW_MOUSE_BUTTON_LEFT && cameraDragging) {
            cameraDragging = false;
            return true;
        }
        return super.func_231048_c_(mouseX / phoneScale, mouseY / phoneScale, button);
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (page == Page.CAMERA && button == GLFW.GLFW_MOUSE_BUTTON_LEFT && cameraDragging) {
            // A drag turns the player by 0.8 degrees per phone pixel: 10 screen pixels at scale
            // 0.8 are 12.5 phone pixels, which is 10 degrees. The front view mirrors yaw, and
            // pitch stays within -90 to 90.
            float yawDelta = (float) (dragX / phoneScale) * .8f, pitchDelta = (float) (dragY / phoneScale) * .8f;
            player.field_70177_z += cameraFrontFacing ? -yawDelta : yawDelta;
            player.field_70125_A = Math.max(-90f, Math.min(90f, player.field_70125_A + pitchDelta));
            // The two other rotation fields get the new values too, and the preview is refreshed
            // after each move.
            player.field_70126_B = player.field_70177_z;
            player.field_70127_C = player.field_70125_A;
            CameraPreviewManager.forceRefresh();
            return true;
        }
        return super.func_231045_a_(mouseX / phoneScale, mouseY / phoneScale, button, dragX / phoneScale,
                dragY / phoneScale);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int mods) {
        // The open-phone key closes the screen; pending presses are drained so it does not reopen at once.
        if (PhoneKeyBindings.OPEN_PHONE.func_197976_a(keyCode, scanCode)) {
            // Each Enter branch below consumes the key only on its own page, so other pages get
            // Enter from the default handling.
            while (PhoneKeyBindings.OPEN_PHONE.func_151468_f())
            ;
            field_230706_i_.func_147108_a(null);
            return true;
        }
        if (page == Page.SNAKE) {
            // Space restarts only after game over.
            if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) { setSnakeDirection(0, -1); return true; }
            if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) { setSnakeDirection(0, 1); return true; }
            if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) { setSnakeDirection(-1, 0); return true; }
            if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) { setSnakeDirection(1, 0); return true; }
            if (keyCode == GLFW.GLFW_KEY_SPACE && snakeGameOver) { startSnakeGame(); return true; }
        }
        // Each Enter handler here consumes the key.
        if (page == Page.SMS_CHAT && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendSms();
            return true;
        }
        if (page == Page.PHONEGRAM_CHAT && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendPhoneGramMessage();
            return true;
        }

        if ((page == Page.PHONEGRAM_LOGIN || page == Page.PHONEGRAM_REGISTER) &&
                (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            submitPhoneGramAuth(page == Page.PHONEGRAM_REGISTER);
            return true;
        }
        if (page == Page.PHONEGRAM_SEARCH && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            submitPhoneGramSearch();
            return true;
        }
        if (page == Page.PHONEGRAM_COMMENTS && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            submitPhoneGramComment();
            return true;
        }
        if (page == Page.CALENDAR_EVENT_EDIT && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            saveCalendarEvent();
            return true;
        }

        if (page == Page.CONTACT_ADD && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            addContactByNumber();
            return true;
        }

        // With the dial pad showing and no call going, typed digits, Backspace and Enter drive the
        // dial pad. GLFW number keys share their codes with the ASCII digits, so the cast yields
        // the digit; keypad digits subtract GLFW_KEY_KP_0.
        if (page == Page.CALLS && keypadTab &&
                ClientCallState.getStatus() == CallStatus.IDLE) {
            if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
                appendDialDigit(Character.toString((char) keyCode));
                return true;
            }

            if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
                appendDialDigit(Integer.toString(keyCode - GLFW.GLFW_KEY_KP_0));
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                removeDialDigit();
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                dialNumber();
                return true;
            }
        }

        return super.func_231046_a_(keyCode, scanCode, mods);
    }

    /**
     * A pending capture makes this override skip its work once and clear the flag. Otherwise it
     * leaves camera mode and locks the phone on the item, when a stack was found, and on the
     * server, when a connection exists.
     */
    @Override
    public void func_231164_f_() {
        super.func_231164_f_();
        if (cameraCaptureTransition) {
            cameraCaptureTransition = false;
            return;
        }
        closeCameraMode();
        ItemStack phone = getPhone();
        if (!phone.func_190926_b())
            PhoneItem.setLocked(phone, true);
        if (field_230706_i_ != null && field_230706_i_.func_147114_u() != null && player != null)
            ModNetwork.sendToServer(new SetPhoneLockedPacket(hand, true));
    }
}
