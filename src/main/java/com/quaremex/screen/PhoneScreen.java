package com.quaremex.screen;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.GalleryManager;
import com.quaremex.item.PhoneItem;
import java.time.YearMonth;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

public class PhoneScreen extends Screen {

    /**
     * SKIN_IDS and SKIN_NAMES are parallel arrays indexed by skinIndex, so a new skin needs an
     * entry at the same position in both.
     */
    private static final String[] SKIN_IDS   = { "oscuridad", "b1", "iluminacion" };
    private static final String[] SKIN_NAMES = { "Oscuridad", "B1", "Iluminacion" };
    private static final ResourceLocation[] SKINS = new ResourceLocation[SKIN_IDS.length];

    static {
        // Builds one texture per skin ID as textures/gui/<id>.png, so SKINS always has the same
        // length and order as SKIN_IDS.
        for (int i = 0; i < SKIN_IDS.length; i++)
            SKINS[i] = new ResourceLocation("quaremex", "textures/gui/" + SKIN_IDS[i] + ".png");
    }
    private static final ResourceLocation ICON_SET =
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
     * COLOR_NAMES and ACCENT_COLORS are parallel arrays indexed by accentIndex. The colors are
     * ARGB with a full 0xFF alpha byte.
     */
    private static final String[] COLOR_NAMES = { "Blue", "Pink", "Green", "Purple", "Orange", "Red" };
    private static final int[] ACCENT_COLORS = {
            0xFF4D8DFF, 0xFFE13A72, 0xFF34C759, 0xFF9B59E6, 0xFFFF9500, 0xFFFF453A
    };
    private static final String[] TONE_NAMES = { "Classic", "Bright", "Deep" };
    private static final String[] DOCK_APP_NAMES = {
            "Phone", "Messages", "Notes", "Camera", "Contacts", "Photos"
    };

    /**
     * Phone body size in unscaled GUI units. px() and py() center this box.
     */
    private static final int PW = 140;
    private static final int PH = 280;
    /**
     * Offset of the display area inside the phone body. 9 + 122 + 9 = 140, so the display is inset
     * equally on both sides.
     */
    private static final int SX = 9;
    private static final int SY = 31;
    /**
     * 31 + 222 = 253 leaves 27 units of body below the display, out of 280.
     */
    private static final int SW = 122;
    private static final int SH = 222;
    private static final int APP_ICON_SIZE = 18;
    private static final int APP_ROW_ONE_Y = 70;
    private static final int APP_ROW_TWO_Y = 111;
    private static final int APP_ROW_THREE_Y = 152;
    private static final int APP_DOCK_Y = 204;
    /**
     * The snake board is 14 × 8 = 112 wide and 20 × 8 = 160 tall, so it fits inside the 122 × 222
     * display.
     */
    private static final int SNAKE_COLUMNS = 14;
    private static final int SNAKE_ROWS = 20;
    private static final int SNAKE_CELL_SIZE = 8;

    private final PlayerEntity player;
    private final Hand hand;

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
     * Default of four dock slots. The constructor replaces it with the value read from the phone
     * stack.
     */
    private int[] dockApps = new int[]{0, 1, 2, 3};
    private TextFieldWidget lockMessageInput;
    private String personalizationStatus = "";

    private int callListPage = 0;

    private boolean callNowTab = false;

    private String dialedNumber = "";
    private String callDialError = "";

    private int smsListPage = 0;
    private UUID smsTargetId;
    private String smsTargetName = "";
    private String smsError = "";
    private TextFieldWidget smsInput;

    private int notesListPage;
    private UUID selectedNoteId;
    private TextFieldWidget noteTitleInput;
    private TextFieldWidget noteBodyInput;

    private YearMonth calendarMonth;
    private long selectedCalendarWorldDay;
    private UUID selectedCalendarEventId;
    private TextFieldWidget calendarEventInput;

    private int contactListPage = 0;
    private UUID selectedContactId;
    private String selectedContactName = "";
    private String selectedContactNumber = "";
    private String contactStatus = "";
    private TextFieldWidget contactNameInput;
    private TextFieldWidget contactNumberInput;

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
    private UUID selectedPhoneGramStoryId;
    private GalleryManager.GalleryPhoto phoneGramSelectedPhoto;
    private final List<GalleryManager.GalleryPhoto> phoneGramSelectedPhotos = new ArrayList<>();
    private UUID selectedPhoneGramPostId;
    private int phoneGramImageIndex;
    private CompactTextFieldWidget phoneGramCaptionInput;
    private CompactTextFieldWidget phoneGramCommentInput;
    private CompactTextFieldWidget phoneGramBioInput;
    private CompactTextFieldWidget phoneGramUsernameInput;
    private CompactTextFieldWidget phoneGramPasswordInput;
    private CompactTextFieldWidget phoneGramSearchInput;
    private CompactTextFieldWidget phoneGramMessageInput;

    private String phoneGramDraftCaption = "";
    private String phoneGramStatus = "";
    private UUID phoneGramMessageTargetId;
    private String phoneGramMessageTargetName = "";
    private Page phoneGramMessageBackPage = Page.PHONEGRAM_MESSAGES;

    private Page smsBackPage = Page.MESSAGES;

    private int phoneGramSearchPage;
    private String phoneGramSearchQuery = "";
    private ClientPhoneGramState.SearchResult selectedPhoneGramUser;

    private final Deque<SnakePoint> snakeBody = new ArrayDeque<>();
    private final Random snakeRandom = new Random();
    private SnakePoint snakeFood;
    private int snakeDirectionX;
    private int snakeDirectionY;
    private int snakePendingDirectionX;
    private int snakePendingDirectionY;
    private int snakeScore;
    private int snakeHighScore;
    private boolean snakeGameOver;
    private long snakeLastStep;

    private String calculatorDisplay = "0";
    private String calculatorHistory = "";
    private double calculatorStoredValue;
    private String calculatorOperator = "";
    private boolean calculatorStartNew = true;

    private float phoneScale = 1.0f;
    private boolean phoneDataRequested;

    private static final class SnakePoint {
        private final int x;
        private final int y;

        private SnakePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Value equality lets SnakePoint be compared by cell coordinates rather than by identity.
         */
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

        /**
         * Gives distinct hashes for every cell on the board, because y stays below 31. For
         * example, (1,0) gives 31 and (0,19) gives 19. Points outside the board can collide, such
         * as (0,31) with (1,0).
         */
        @Override
        public int hashCode() {
            return 31 * x + y;
        }
    }

    /**
     * Copies all settings from the phone stack into fields. If call state already exists, the
     * screen opens on CALLS instead of the default LOCK page.
     */
    public PhoneScreen(PlayerEntity player, Hand hand) {
        super(new StringTextComponent("Phone"));
        this.player = player;
        this.hand = hand;
        ItemStack s = getPhone();
        skinIndex = PhoneItem.getSkin(s);
        brightness = PhoneItem.getBrightness(s);
        soundOn = PhoneItem.isSoundOn(s);
        accentIndex = PhoneItem.getAccentColor(s);
        phoneGramDark = PhoneItem.isPhoneGramDark(s);
        ringtoneIndex = PhoneItem.getRingtone(s);
        notificationToneIndex = PhoneItem.getNotificationTone(s);
        phoneVolume = PhoneItem.getVolume(s);
        doNotDisturb = PhoneItem.isDoNotDisturb(s);
        dockApps = PhoneItem.getDockApps(s);
        if (ClientCallState.hasCallState()) {
            page = Page.CALLS;
        }
    }

    /**
     * Prefers the stack in the given hand, then falls back to the first phone found in inventory
     * order. It never returns null; when no phone is found, it returns the empty stack.
     */
    private ItemStack getPhone() {
        ItemStack s = player.func_184586_b(hand);
        if (s.func_77973_b() instanceof PhoneItem) return s;
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack slot = player.field_71071_by.func_70301_a(i);
            if (slot.func_77973_b() instanceof PhoneItem) return slot;
        }
        return ItemStack.field_190927_a;
    }

    /**
     * Centers the phone in the space that remains after the screen size is divided by phoneScale,
     * so drawing must happen in that scaled space. For example, a width of 400 gives (400 − 140) /
     * 2 = 130 at scale 1 and (200 − 140) / 2 = 30 at scale 2. The division is truncated to an int
     * before centering.
     */
    private int px() { return ((int) (field_230708_k_ / phoneScale) - PW) / 2; }
    private int py() { return ((int) (field_230709_l_ / phoneScale) - PH) / 2; }
    private int sx() { return px() + SX; }
    private int sy() { return py() + SY; }

}
