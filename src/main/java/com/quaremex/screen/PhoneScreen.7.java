package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.quaremex.client.CameraPreviewManager;
import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientPhoneCalendar;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.client.ClientWallpaperManager;
import com.quaremex.client.GalleryManager;
import com.quaremex.item.PhoneItem;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screen.Screen;

public class PhoneScreen extends Screen {

    // ── State ─────────────────────────────────────────────────────────────────
    private static final int[]    ACCENT_COLORS;

    private Page       page         = Page.LOCK;
    private int        accentIndex  = 0;
    private int[]      dockApps     = {0, 1, 2, 3};
    private boolean    cameraFrontFacing;
    private String     phoneGramStatus = "";
    private String     calculatorDisplay = "0";
    private String     calculatorHistory = "";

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

    // ── Drawing ───────────────────────────────────────────────────────────────
    private void drawPhoneAccent(MatrixStack ms) {
        // Keeps the RGB of the accent and forces alpha to 0x88, e.g. 0xFF4BA3FF becomes
        // 0x884BA3FF. accentIndex must stay within ACCENT_COLORS.
        int ac = (ACCENT_COLORS[accentIndex] & 0x00FFFFFF) | 0x88000000;
        // Edge accent glow
        int ex = px(); int ey = py();
        // Left and right edge glows
        func_238467_a_(ms, ex + 4,       ey + 20, ex + 6,       ey + 280 - 20, ac);
        // Mirrors the left strip: it is inset 4 to 6 from the px()+140 side, over the same
        // vertical span.
        func_238467_a_(ms, ex + 140 - 6, ey + 20, ex + 140 - 4, ey + 280 - 20, ac);
        // Bottom glow
        func_238467_a_(ms, ex + 18, ey + 280 - 7, ex + 140 - 18, ey + 280 - 5, ac);
    }

    // ── Screen fill / shading ─────────────────────────────────────────────────
    private void drawWallpaper(MatrixStack ms) {
        ClientWallpaperManager.TextureInfo wallpaper =
                ClientWallpaperManager.get(PhoneItem.getWallpaper(getPhone()));
        // With no wallpaper, the dim overlay below is skipped as well.
        if (wallpaper == null) {
            return;
        }
        drawTextureCover(ms, wallpaper.location, wallpaper.width, wallpaper.height,
                sx(), py() + 8, 122, 260);
        // The lock page gets a heavier dim (alpha 0x42) than other pages (0x18), so the large
        // clock stays readable.
        int dim = page == Page.LOCK ? 0x42000000 : 0x18000000;
        // Spans py()+8 to py()+268, the same 122 by 260 area the wallpaper covers.
        func_238467_a_(ms, sx(), py() + 8, sx() + 122, py() + 280 - 12, dim);
    }

    private void drawCameraNotch(MatrixStack ms) {
        int w = 38, h = 8;
        // Centres the notch on px()+70; with w = 38 the left edge is px()+51.
        int x = px() + 70 - w / 2;
        int y = py() + 4;
        fillRoundedRect(ms, x, y, x + w, y + h, 3, 0xFF030407);
        fillRoundedRect(ms, x + 11, y + 3, x + 26, y + 5, 1, 0xFF1C2028);
        fillRoundedRect(ms, x + 30, y + 2, x + 35, y + 7, 2, 0xFF111522);
        func_238467_a_(ms, x + 32, y + 4, x + 34, y + 6, 0xFF273A72);
    }

    // ── Status Bar ────────────────────────────────────────────────────────────
    private void drawStatusBar(MatrixStack ms) {
        int sbX = px(), sbY = py();
        // Left: time
        String time = getMinecraftTime();
        // Dark text on PhoneGram pages and white elsewhere, so the time contrasts with the page
        // behind it.
        drawScaledText(ms, time, sbX + 9 + 5, sbY + 9, isPhoneGramPage() ? 0xFF15171B : 0xFFFFFFFF, 0.58f);

        // Right: battery + wifi + signal
        int rx = sbX + 140 - 9 - 19;
        // Icons are laid out right to left from rx = sbX+112: battery, then wifi 9 to its left,
        // then signal 10 further left.
        drawBattery(ms, rx, sbY + 9, 15, 5);
        int wx = rx - 9;  drawWifi(ms, wx, sbY + 9);
        int sx_ = wx - 10; drawSignal(ms, sx_, sbY + 9);
    }

    // ── Lock Screen ───────────────────────────────────────────────────────────
    private void drawLockPage(MatrixStack ms) {
        int lx = sx(), ly = sy();

        // Large time
        String t = getMinecraftTime();
        // The width is doubled to match the 2x scale applied below, so the clock centres on lx+61.
        int tw = field_230706_i_.field_71466_p.func_78256_a(t) * 2;
        ms.func_227860_a_();
        ms.func_227861_a_(lx + 61.0f - tw / 2f, ly + 20, 0.0);
        ms.func_227862_a_(2.0f, 2.0f, 1.0f);
        field_230706_i_.field_71466_p.func_238421_b_(ms, t, 0.0f, 0.0f, 0xFFFFFFFF);
        ms.func_227865_b_();

        // Date
        String date = getMinecraftDate();
        int dw = field_230706_i_.field_71466_p.func_78256_a(date);
        field_230706_i_.field_71466_p.func_238421_b_(ms, date, lx + 61.0f - dw / 2f, ly + 44, 0xFFCCCCCC);
        String lockMessage = PhoneItem.getLockMessage(getPhone());
        // getLockMessage must not return null, because isEmpty is called on it directly.
        if (!lockMessage.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(lockMessage, 108),
                    lx + 61.0f, ly + 55, 0xFFE7E9ED, 0.48f);
        }

        // Notification cards stack downward from ly+68. Each step of 36 is the 31-high card plus a
        // 5 gap.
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
            // The preview names the first conversation in getConversations() order that has unread
            // messages. If none reports any, the generic text stays.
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
        // The card count adds activity notifications and unread DMs together.
        int phoneGramAlerts = ClientPhoneGramState.getUnreadNotificationCount() + phoneGramMessages;
        if (phoneGramAlerts > 0) {
            String preview = phoneGramMessages > 0
                    ? "Tap to open PhoneGram DMs"
                    : "Tap to open Activity";
            // Notification text is only previewed when there are no DMs, because DMs take priority
            // in the preview.
            if (phoneGramMessages == 0) {
                for (ClientPhoneGramState.Notification notification : ClientPhoneGramState.getNotifications()) {
                    if (!notification.read) {
                        preview = notification.text;
                        break;
                    }
                }
            }
            // The last card does not advance notificationY. With all three cards, it ends at
            // ly+171, above the hint at ly+186.
            drawLockNotification(ms, notificationY, "PhoneGram",
                    phoneGramAlerts + (phoneGramAlerts == 1 ? " new alert" : " new alerts"),
                    preview, 0xFFE13A72);
        }

        // Lock indicator
        String hint = "[ LOCKED ]";
        int hw = field_230706_i_.field_71466_p.func_78256_a(hint);
        field_230706_i_.field_71466_p.func_238421_b_(ms, hint, lx + 61.0f - hw / 2f, ly + 222 - 36, 0xFFFF6666);
    }

    private void drawLockNotification(MatrixStack ms, int y, String appName, String title,
                                      String body, int accent) {
        int lx = sx();
        fillRoundedRect(ms, lx + 7, y, lx + 122 - 7, y + 31, 6, 0xC92B2D33);
        fillRoundedRect(ms, lx + 11, y + 6, lx + 26, y + 21, 5, accent);
        // appName must be non-empty, or substring(0, 1) throws.
        drawSmallCenteredText(ms, appName.substring(0, 1),
                lx + 18.5f, y + 10, 0xFFFFFFFF, 0.54f);
        drawScaledText(ms, appName, lx + 30, y + 4, 0xFFFFFFFF, 0.50f);
        drawScaledText(ms, trimToWidth(title, 78), lx + 30, y + 13, 0xFFDCE1E7, 0.41f);
        drawScaledText(ms, trimToWidth(body, 102), lx + 11, y + 23, 0xFFAEB5BF, 0.36f);
    }

    // ── Home Screen ───────────────────────────────────────────────────────────
    private void drawHomePage(MatrixStack ms) {
        int lx = sx(), ly = sy();

        drawWeatherWidget(ms, lx, ly);
        drawCalendarWidget(ms, lx, ly);

        // Icons are 18 wide, so subtracting 9 centres them on the grid column. Labels sit 21 below
        // each row's top.
        drawPhoneGramAppIcon(ms, appGridCenterX(lx, 2) - 9, ly + 111);
        drawCalculatorAppIcon(ms, appGridCenterX(lx, 0) - 9,
                ly + 152);
        drawAppLabel(ms, "Contacts", appGridCenterX(lx, 0), ly + 70 + 21);
        drawAppLabel(ms, "Photos", appGridCenterX(lx, 1), ly + 70 + 21);
        drawAppLabel(ms, "Settings", appGridCenterX(lx, 2), ly + 70 + 21);
        drawAppLabel(ms, "Weather", appGridCenterX(lx, 0),
                ly + 111 + 21);
        drawAppLabel(ms, "Snake", appGridCenterX(lx, 1),
                ly + 111 + 21);
        drawAppLabel(ms, "PhoneGram", appGridCenterX(lx, 2),
                ly + 111 + 21);
        drawAppLabel(ms, "Calculator", appGridCenterX(lx, 0),
                ly + 152 + 21);

        // Dock bar
        fillRoundedRect(ms, lx + 5, ly + 204 - 7, lx + 122 - 5, ly + 204 + 27, 7,
                (ACCENT_COLORS[accentIndex] & 0x00FFFFFF) | 0x55000000);
        // The call badge goes on whichever dock slot holds app 0. If no slot holds it, no badge is
        // drawn.
        if (ClientCallState.hasCallState()) {
            int phonePos = -1;
            for (int i = 0; i < dockApps.length; i++) {
                if (dockApps[i] == 0) { phonePos = i; break; }
            }
            if (phonePos >= 0) {
                // With the default dockApps, app 0 is in slot 0, so the badge spans lx+23 to
                // lx+28.
                int bx = appCenterX(lx, phonePos);
                func_238467_a_(ms, bx + 5, ly + 204 - 2, bx + 10, ly + 204 + 3, 0xFFFF4D5E);
            }
        }
    }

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
        // Right-aligns the value by subtracting its width at the same 0.43 scale it is drawn with.
        drawScaledText(ms, rain, right - 6 - field_230706_i_.field_71466_p.func_78256_a(rain) * 0.43f, wy + 42,
                0xFFFFFFFF, 0.43f);
    }

    private void drawCalendarWidget(MatrixStack ms, int lx, int ly) {
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        long currentWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        // May return null, in which case "No events" is shown.
        ClientCalendarState.CalendarEvent next = ClientCalendarState.getNextEvent(currentWorldDay);
        int wx = lx + 122 - 59;
        int wy = ly + 3;
        int right = wx + 54;
        int bottom = wy + 57;
        fillRoundedRect(ms, wx, wy, right, bottom, 7, 0x5CFFFFFF);
        fillRoundedRect(ms, wx + 1, wy + 1, right - 1, bottom - 1, 6, 0xEAF4F4F6);
        fillRoundedRect(ms, wx + 1, wy + 1, right - 1, wy + 14, 6, 0xFFE64B45);
        // The square fill over the lower half of the red header hides its rounded bottom corners,
        // so only the top corners stay rounded.
        func_238467_a_(ms, wx + 1, wy + 8, right - 1, wy + 14, 0xFFE64B45);
        // Locale.ENGLISH keeps both the month name and the upper-casing independent of the default
        // locale.
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH),
                (wx + right) / 2f, wy + 4, 0xFFFFFFFF, 0.45f);
        drawSmallCenteredText(ms, Integer.toString(today.getDayOfMonth()),
                (wx + right) / 2f, wy + 18, 0xFF202024, 1.15f);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)),
                (wx + right) / 2f, wy + 35, 0xFF74747C, 0.42f);
        if (next != null) {
            // An event on the current world day reads "Today:", while any other event shows its
            // month and day.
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

    private void drawCalendarAppIcon(MatrixStack ms, int cx, int cy) {
        fillRoundedRect(ms, cx, cy, cx + 18, cy + 18, 4, 0xFFF6F6F8);
        fillRoundedRect(ms, cx, cy, cx + 18, cy + 6, 4, 0xFFE94B45);
        // This squares off the bottom of the red header, as in the calendar widget.
        func_238467_a_(ms, cx, cy + 4, cx + 18, cy + 7, 0xFFE94B45);
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH),
                cx + 9.0f, cy + 1, 0xFFFFFFFF, 0.30f);
        drawSmallCenteredText(ms, Integer.toString(today.getDayOfMonth()),
                cx + 9.0f, cy + 8, 0xFF242428, 0.58f);
    }

    private void drawPhoneGramAppIcon(MatrixStack ms, int cx, int cy) {
        fillRoundedRect(ms, cx, cy, cx + 18, cy + 18, 5, 0xFFE13A72);
        fillRoundedRect(ms, cx + 2, cy + 2, cx + 18 - 2, cy + 18 - 2, 4, 0xFF7B42D1);
        fillRoundedRect(ms, cx + 4, cy + 4, cx + 18 - 4, cy + 18 - 4, 3, 0x00FFFFFF);
        func_238467_a_(ms, cx + 5, cy + 5, cx + 13, cy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, cx + 5, cy + 12, cx + 13, cy + 13, 0xFFFFFFFF);
        func_238467_a_(ms, cx + 5, cy + 6, cx + 6, cy + 12, 0xFFFFFFFF);
        func_238467_a_(ms, cx + 12, cy + 6, cx + 13, cy + 12, 0xFFFFFFFF);
        fillRoundedRect(ms, cx + 7, cy + 7, cx + 11, cy + 11, 2, 0xFFFFFFFF);
        func_238467_a_(ms, cx + 11, cy + 6, cx + 12, cy + 7, 0xFFFFFFFF);
    }

    private void drawCalculatorAppIcon(MatrixStack ms, int cx, int cy) {
        fillRoundedRect(ms, cx, cy, cx + 18, cy + 18, 4, 0xFF25282D);
        fillRoundedRect(ms, cx + 3, cy + 2, cx + 18 - 3, cy + 7, 2, 0xFFB9D1C2);
        // These are the {x, y} offsets of the four keys. Keys in the x = 8 column are drawn
        // orange.
        int[][] keys = { {3, 9}, {8, 9}, {3, 14}, {8, 14} };
        for (int[] key : keys) {
            fillRoundedRect(ms, cx + key[0], cy + key[1], cx + key[0] + 4, cy + key[1] + 3, 1,
                    key[0] == 8 ? 0xFFFF9F2E : 0xFFE6E7E9);
        }
    }

    private void drawCalculatorPage(MatrixStack ms) {
        int lx = sx();
        int ly = sy();
        drawSmallCenteredText(ms, "Calculator", lx + 61.0f, ly + 7, 0xFFFFFFFF, 0.76f);
        fillRoundedRect(ms, lx + 7, ly + 24, lx + 122 - 7, ly + 63, 6, 0xFF24272C);
        drawScaledText(ms, trimToWidth(calculatorHistory, 98), lx + 12, ly + 30,
                0xFF9DA4AD, 0.42f);
        // Strings longer than 10 characters shrink to 0.72 scale so they still fit.
        float displayScale = calculatorDisplay.length() > 10 ? 0.72f : 0.94f;
        float displayWidth = field_230706_i_.field_71466_p.func_78256_a(calculatorDisplay) * displayScale;
        // Right-aligned so the text ends at lx+110, whatever the scale.
        drawScaledText(ms, calculatorDisplay, lx + 122 - 12 - displayWidth, ly + 44,
                "Error".equals(calculatorDisplay) ? 0xFFFF6666 : 0xFFFFFFFF, displayScale);
    }

    private int appCenterX(int lx, int position) {
        // Dock slots are spaced 29 apart: positions 0 to 3 centre at lx+18, 47, 76 and 105.
        return lx + 18 + position * 29;
    }

    private int appGridCenterX(int lx, int column) {
        // Grid columns are spaced 36 apart at lx+25, 61 and 97. Column 1 lines up with the page
        // centre at lx+61.
        return lx + 25 + column * 36;
    }

    private void drawAppLabel(MatrixStack ms, String text, int centerX, int y) {
        drawSmallCenteredText(ms, text, centerX, y, 0xFFFFFFFF, 0.62f);
    }

    // ── Camera Screen ─────────────────────────────────────────────────────────
    private void drawCameraPage(MatrixStack ms) {
        int lx = px() + 5;
        int rx = px() + 140 - 5;
        int viewT = py() + 22;
        // The viewfinder ends at py()+209 and the controls start at py()+229. The gap holds the
        // PHOTO label at py()+214.
        int viewB = py() + 280 - 71;
        int controlT = py() + 280 - 51;

        // Large camera viewfinder, leaving room for thumbnail and shutter controls.
        func_238467_a_(ms, lx, viewT, rx, viewB, 0xFF050506);
        CameraPreviewManager.PreviewTexture preview = CameraPreviewManager.getPreview();
        if (preview != null) {
            drawTextureCover(ms, preview.getLocation(), preview.getWidth(), preview.getHeight(),
                    lx, viewT, rx - lx, viewB - viewT);
        } else {
            // Placeholder sky and ground while no live preview is available
            func_238467_a_(ms, lx, viewT, rx, viewT + 82, 0xFF76A4E8);
            // The placeholder horizon sits at viewT+82, just below the "Camera ready" text at
            // viewT+76.
            func_238467_a_(ms, lx, viewT + 82, rx, viewB, 0xFF4B7632);
            drawSmallCenteredText(ms, "Camera ready", px() + 70.0f, viewT + 76,
                    0xDFFFFFFF, 0.55f);
        }
        // Integer division means any remainder falls into the last third. For rx-lx = 130, the
        // lines sit at +43 and +86.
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

        drawSmallCenteredText(ms, "PHOTO", px() + 70.0f, py() + 280 - 66, 0xFFFFD84D, 0.48f);

        // Last photo thumbnail
        int thumbX = px() + 13;
        int thumbY = controlT + 4;
        int thumbW = 23;
        int thumbH = 19;
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        // Only the first entry of getPhotos() is thumbnailed, and an empty list leaves the frame
        // blank.
        GalleryManager.TextureInfo thumbnail = photos.isEmpty()
                ? null : GalleryManager.getThumbnail(photos.get(0));
        func_238467_a_(ms, thumbX - 1, thumbY - 1, thumbX + thumbW + 1, thumbY + thumbH + 1, 0xFFFFFFFF);
        func_238467_a_(ms, thumbX, thumbY, thumbX + thumbW, thumbY + thumbH, 0xFF151518);
        if (thumbnail != null) {
            drawGalleryTextureCover(ms, thumbnail, thumbX, thumbY, thumbW, thumbH);
        }

        // Shutter button.
        int shCx = px() + 70;
        // A corner radius equal to half the 30 side makes each layer a circle. The three nested
        // fills form the ring and the face of the shutter.
        fillRoundedRect(ms, shCx - 15, controlT, shCx + 15, controlT + 30, 15, 0xFFF4F4F4);
        fillRoundedRect(ms, shCx - 12, controlT + 3, shCx + 12, controlT + 27, 12, 0xFFDBDBDE);
        fillRoundedRect(ms, shCx - 11, controlT + 4, shCx + 11, controlT + 26, 11, 0xFFF7F7F8);

        // Camera-flip button for the viewfinder.
        int flipX = px() + 140 - 35;
        // With radius 11 on a 22 square the button is round. The icon is centred at flipX+11 and
        // controlT+15.
        fillRoundedRect(ms, flipX, controlT + 4, flipX + 22, controlT + 26, 11, 0xFF26262A);
        // The icon turns yellow while the front camera is selected.
        drawCameraFlipIcon(ms, flipX + 11, controlT + 15,
                cameraFrontFacing ? 0xFFFFD84D : 0xFFFFFFFF);
    }

    // ── PhoneGram Screen ──────────────────────────────────────────────────────
    private void drawPhoneGramWelcomePage(MatrixStack ms) {
        int lx = sx();
        int ly = sy();
        int icon = 54;
        int cx = lx + 61;
        int cy = ly + 31;
        // The 54 square is centred on cx, with its top at cy. Inner layers are inset 5.
        fillRoundedRect(ms, cx - icon / 2, cy, cx + icon / 2, cy + icon, 15, 0xFFE13A72);
        fillRoundedRect(ms, cx - icon / 2 + 5, cy + 5, cx + icon / 2 - 5, cy + icon - 5, 12, 0xFF7B42D1);
        fillRoundedRect(ms, cx - 13, cy + 14, cx + 13, cy + 40, 11, 0xFFF9FAFC);
        fillRoundedRect(ms, cx - 8, cy + 19, cx + 8, cy + 35, 8, 0xFFE13A72);
        fillRoundedRect(ms, cx + 12, cy + 11, cx + 17, cy + 16, 2, 0xFFFFFFFF);

        drawSmallCenteredText(ms, "PhoneGram", lx + 61.0f, ly + 91, 0xFF15171B, 1.05f);
        drawSmallCenteredText(ms, "Share your Minecraft world", lx + 61.0f, ly + 105, 0xFF6B7078, 0.48f);

        // A non-empty local status takes precedence over the shared one.
        String status = phoneGramStatus.isEmpty() ? ClientPhoneGramState.getStatus() : phoneGramStatus;
        // Nothing is shown while the status is empty or still "Loading...".
        if (!status.isEmpty() && !"Loading...".equals(status)) {
            drawSmallCenteredText(ms, trimToWidth(status, 108), lx + 61.0f, ly + 166,
                    0xFFD93668, 0.45f);
        }

        drawSmallCenteredText(ms, "Private to this Minecraft server", lx + 61.0f, ly + 191,
                0xFF8A8E95, 0.40f);
    }
}
