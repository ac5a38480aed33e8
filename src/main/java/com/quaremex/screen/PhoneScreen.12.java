package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.quaremex.call.CallStatus;
import com.quaremex.client.CameraPreviewManager;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.PhoneKeyBindings;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import com.quaremex.network.EjectSimPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.SetPhoneLockedPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.glfw.GLFW;

public class PhoneScreen extends Screen {
    private static final String[] SKIN_NAMES = {"Oscuridad", "B1", "Iluminacion"};
    private static final ResourceLocation[] SKINS = new ResourceLocation[SKIN_IDS.length];
    private static final String[] COLOR_NAMES;
    private static final int[] ACCENT_COLORS;
    private static final String[] TONE_NAMES;

    private final PlayerEntity player;
    private final Hand hand;
    private Page page = Page.LOCK;
    private int brightness = 100;
    private int skinIndex = 0;
    private int accentIndex;
    private int ringtoneIndex;
    private int notificationToneIndex;
    private int phoneVolume;
    private boolean doNotDisturb;
    private String personalizationStatus = "";
    private boolean callNowTab = false;
    private boolean cameraFrontFacing;
    private boolean cameraCaptureTransition;
    private boolean cameraDragging;
    private boolean snakeGameOver;
    private float phoneScale = 1f;

    private static final class SmsTarget {
        private final UUID id;
        private final String name;
        private SmsTarget(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Points compare by coordinates, so equal positions match in equality checks and hash-based
     * collections. Hash collisions are resolved by equals comparing both fields.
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
            if (this == other) return true;
            if (!(other instanceof SnakePoint)) return false;
            SnakePoint point = (SnakePoint) other;
            return x == point.x && y == point.y;
        }
        @Override
        public int hashCode() {
            return 31 * x + y;
        }
    }

    private void drawSettingsRow(MatrixStack ms, int y, String title, String subtitle) {
        int sx = sx();
        // The row icon is picked by title prefix: "Screen" gets a blue tile, "Sound" a red one,
        // and any other title the green bars, so renaming a row changes its icon.
        boolean display = title.startsWith("Screen");
        boolean sound = title.startsWith("Sound");
        // Rows span the 122-wide content area with 6 px side margins, and 61 on the other pages is
        // its centre (122 / 2).
        fillRoundedRect(ms, sx + 6, y, sx + 122 - 6, y + 28, 5, 0xFF29292E);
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
        drawScaledText(ms, ">", sx + 122 - 14, y + 9, 0xFF777780, .65f);
    }

    private void drawScreenSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Screen", sx + 61f, sy + 6, 0xFFFFFFFF, .84f);
        drawScaledText(ms, "BRIGHTNESS", sx + 8, sy + 27, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 6, sy + 36, sx + 122 - 6, sy + 82, 5, 0xFF29292E);
        String percent = brightness + "%";
        // The value is right-aligned 10 px from the content edge by subtracting its width times
        // the same .56 scale it is drawn at.
        drawScaledText(ms, percent, sx + 122 - 10 - field_230706_i_.field_71466_p.func_78256_a(percent) * .56f,
                sy + 43, 0xFFB8BAC2, .56f);
        int bx = sx + 10, by = sy + 54, bw = 102;
        fillRoundedRect(ms, bx, by, bx + bw, by + 5, 2, 0xFF111116);
        // The bar never drops below 5 px, so it stays visible at 0%. For example, brightness 50
        // gives 102 * 0.5 = 51 px.
        int fill = Math.max(5, (int) (bw * brightness / 100f));
        fillRoundedRect(ms, bx, by, bx + fill, by + 5, 2, 0xFF6E95FF);
        drawScaledText(ms, "PHONE SKIN", sx + 8, sy + 93, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 6, sy + 102, sx + 122 - 6, sy + 181, 5, 0xFF29292E);
        drawSkinPreview(ms, sx + 61 - 11, sy + 116, 22, 28, skinIndex);
        drawSmallCenteredText(ms, SKIN_NAMES[skinIndex], sx + 61f, sy + 148, 0xFF91AEFF, .65f);
        drawScaledText(ms, "ACCENT COLOR", sx + 8, sy + 184, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 61 - 12, sy + 188, sx + 61 + 12, sy + 204, 6, ACCENT_COLORS[accentIndex]);
        drawSmallCenteredText(ms, COLOR_NAMES[accentIndex], sx + 61f, sy + 207, 0xFFFFFFFF, .48f);
    }

    private void drawSoundSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Sound", sx + 61f, sy + 6, 0xFFFFFFFF, .84f);
        drawScaledText(ms, "PHONE AUDIO", sx + 8, sy + 29, 0xFF85858F, .43f);
        fillRoundedRect(ms, sx + 6, sy + 39, sx + 122 - 6, sy + 76, 5, 0xFF29292E);
        drawScaledText(ms, "Phone Sounds", sx + 12, sy + 49, 0xFFFFFFFF, .62f);
        drawScaledText(ms, "Calls and notifications", sx + 12, sy + 61, 0xFF8D8D96, .42f);
        drawSettingsValue(ms, sy + 83, "Volume", phoneVolume + "%");
        drawSettingsValue(ms, sy + 113, "Ringtone", TONE_NAMES[ringtoneIndex]);
        drawSettingsValue(ms, sy + 143, "Notification", TONE_NAMES[notificationToneIndex]);
        drawSettingsValue(ms, sy + 174, "Do Not Disturb", doNotDisturb ? "On" : "Off");
    }

    private void drawSettingsValue(MatrixStack ms, int y, String title, String value) {
        int sx = sx();
        fillRoundedRect(ms, sx + 6, y, sx + 122 - 6, y + 22, 5, 0xFF29292E);
        drawScaledText(ms, title, sx + 12, y + 5, 0xFFFFFFFF, .52f);
        drawScaledText(ms, value, sx + 122 - 10 - field_230706_i_.field_71466_p.func_78256_a(value) * .44f,
                y + 6, 0xFF9EA1AA, .44f);
    }

    private void drawPersonalizationSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Personalization", sx + 61f, sy + 6, 0xFFFFFFFF, .75f);
        drawScaledText(ms, "LOCK SCREEN MESSAGE", sx + 8, sy + 27, 0xFF85858F, .4f);
        fillRoundedRect(ms, sx + 6, sy + 34, sx + 122 - 6, sy + 57, 5, 0xFF29292E);
        drawScaledText(ms, "DOCK APPS - TAP TO CHANGE", sx + 8, sy + 61, 0xFF85858F, .39f);
        if (!personalizationStatus.isEmpty())
            drawSmallCenteredText(ms, personalizationStatus, sx + 61f, sy + 212, 0xFF8FB3FF, .42f);
    }

    private void drawMobileSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        String number = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(getPhone()));
        drawSmallCenteredText(ms, "Mobile", sx + 61f, sy + 6, 0xFFFFFFFF, .84f);
        fillRoundedRect(ms, sx + 6, sy + 30, sx + 122 - 6, sy + 112, 6, 0xFF29292E);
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

    private void ejectSim() {
        // Nothing is sent when there is no active SIM.
        if (!PhoneItem.hasActiveSim(getPhone())) return;
        ModNetwork.sendToServer(new EjectSimPacket(hand));
        // The local stack is cleared right away rather than waiting for the server to change it.
        PhoneItem.clearSim(getPhone());
        func_231160_c_();
    }

    private void drawBrightnessOverlay(MatrixStack ms) {
        if (brightness >= 100) return;
        // Darkness grows as brightness falls. At 0% the alpha is 215, at 50% it is 107, and at
        // 100% or more nothing is drawn.
        int a = (int) ((100 - brightness) * 2.15f);
        // The alpha goes in the top byte and the colour bits stay zero, so the overlay is
        // translucent black over the phone's inner area.
        fillRoundedRect(ms, px() + 5, py() + 5, px() + 140 - 5, py() + 280 - 6, 11, (a << 24));
    }

    private void drawSkinPreview(MatrixStack ms, int x, int y, int w, int h, int i) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        // The index has to be within SKINS, or the lookup throws.
        field_230706_i_.func_110434_K().func_110577_a(SKINS[i]);
        func_238463_a_(ms, x, y, 0, 0, w, h, w, h);
        func_238467_a_(ms, x, y, x + w, y + 1, 0xFFFFFFFF);
        func_238467_a_(ms, x, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        func_238467_a_(ms, x, y, x + 1, y + h, 0xFFFFFFFF);
        func_238467_a_(ms, x + w - 1, y, x + w, y + h, 0xFFFFFFFF);
    }

    private void drawBattery(MatrixStack ms, int x, int y, int w, int h) {
        fillRoundedRect(ms, x, y, x + w, y + h, 2, 0xFFE7E9ED);
        fillRoundedRect(ms, x + 1, y + 1, x + w - 2, y + h - 1, 1, 0xFF15171B);
        fillRoundedRect(ms, x + 2, y + 2, x + w - 4, y + h - 2, 1, 0xFF4BD267);
        func_238467_a_(ms, x + w, y + 2, x + w + 1, y + h - 2, 0xFFB7BAC0);
    }

    private void drawSignal(MatrixStack ms, int x, int y) {
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        // Without a SIM every bar is drawn in the grey colour.
        int activeBars = provider == null ? 0 : provider.getSignalBars();
        for (int i = 0; i < 5; i++) {
            // Bar i is 2 + i px tall, so heights run 2 to 6 and all bars share the bottom line y +
            // 6. Active bars turn dark on PhoneGram pages.
            int h = 2 + i, color = i < activeBars ? (isPhoneGramPage() ? 0xFF15171B : 0xFFFFFFFF) : 0xFF777B82;
            func_238467_a_(ms, x + i * 2, y + 6 - h, x + i * 2 + 1, y + 6, color);
        }
    }

    private void drawWifi(MatrixStack ms, int x, int y) {
        int c = isPhoneGramPage() ? 0xFF30343A : 0xFFDDDFE4;
        func_238467_a_(ms, x, y + 1, x + 7, y + 2, c);
        func_238467_a_(ms, x + 1, y + 2, x + 6, y + 3, c);
        func_238467_a_(ms, x + 3, y + 4, x + 4, y + 5, c);
    }

    private void drawTexturedIcon(MatrixStack ms, ResourceLocation tex, int x, int y, int w,
                                  int h) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(tex);
        func_238463_a_(ms, x, y, 0, 0, w, h, w, h);
    }

    private void drawCenteredText(MatrixStack ms, String text, int cx, int y, int color) {
        field_230706_i_.field_71466_p.func_238421_b_(ms, text,
                cx - field_230706_i_.field_71466_p.func_78256_a(text) / 2f, y, color);
    }

    private void drawScaledText(MatrixStack ms, String text, float x, float y, int color,
                                float s) {
        // Push and pop keep the translate and scale from leaking into later drawing.
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0);
        ms.func_227862_a_(s, s, 1);
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, 0, 0, color);
        ms.func_227865_b_();
    }

    private void drawSmallCenteredText(MatrixStack ms, String text, float cx, float y, int color, float s) {
        ms.func_227860_a_();
        ms.func_227861_a_(cx, y, 0);
        ms.func_227862_a_(s, s, 1);
        // Shifting by half the unscaled width after scaling keeps the text centred at any scale.
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, -field_230706_i_.field_71466_p.func_78256_a(text) / 2f, 0, color);
        ms.func_227865_b_();
    }

    private void fillRoundedRect(MatrixStack ms, int left, int top, int right, int bottom,
                                 int radius, int color) {
        int width = right - left, height = bottom - top;
        // The radius is clamped to half the shorter side, and a negative radius becomes 0. For
        // example, width 10, height 4 and radius 5 give radius 2.
        radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (radius == 0) {
            func_238467_a_(ms, left, top, right, bottom, color);
            return;
        }
        // Draw one row at a time, insetting the rows near the top and bottom edges to round the corners.
        for (int i = 0; i < height; i++) {
            // edge is the row's distance from the nearer of the top and bottom rows.
            int edge = Math.min(i, height - i - 1), inset = 0;
            if (edge < radius) {
                // Measuring to the row's centre (the .5) and rounding up gives the inset. With
                // radius 5, row 0 has dy 4.5 and inset ceil(5 - sqrt(4.75)) = 3, and row 4 has dy
                // 0.5 and inset 1.
                double dy = radius - edge - .5;
                inset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            }
            func_238467_a_(ms, left + inset, top + i, right - inset, top + i + 1, color);
        }
    }

    private void drawPixelGear(MatrixStack ms, int x, int y) {
        int c = 0xFF88AAFF;
        func_238467_a_(ms, x + 3, y, x + 9, y + 2, c);
        func_238467_a_(ms, x, y + 3, x + 12, y + 5, c);
        func_238467_a_(ms, x + 3, y + 6, x + 9, y + 8, c);
        func_238467_a_(ms, x + 4, y + 2, x + 8, y + 6, 0xFF000000);
    }

    private void drawCameraFlipIcon(MatrixStack ms, int cx, int cy, int color) {
        func_238467_a_(ms, cx - 5, cy - 5, cx + 3, cy - 3, color);
        func_238467_a_(ms, cx + 2, cy - 7, cx + 5, cy - 2, color);
        func_238467_a_(ms, cx + 4, cy - 2, cx + 6, cy + 1, color);
        func_238467_a_(ms, cx - 3, cy + 3, cx + 5, cy + 5, color);
        func_238467_a_(ms, cx - 5, cy + 2, cx - 2, cy + 7, color);
        func_238467_a_(ms, cx - 6, cy - 1, cx - 4, cy + 2, color);
    }

    private String trimToWidth(String value, int maxWidth) {
        if (value == null)
            return "";
        if (field_230706_i_.field_71466_p.func_78256_a(value) <= maxWidth)
            return value;
        String suffix = "...", result = value;
        // Characters are dropped from the end until the text plus "..." fits. If nothing fits,
        // only "..." is returned.
        while (!result.isEmpty() && field_230706_i_.field_71466_p.func_78256_a(result + suffix) > maxWidth)
            result = result.substring(0, result.length() - 1);
        return result + suffix;
    }
    private List<String> wrapText(String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        value = value == null ? "" : value.trim();
        while (!value.isEmpty()) {
            if (field_230706_i_.field_71466_p.func_78256_a(value) <= maxWidth) {
                lines.add(value);
                break;
            }
            int cut = value.length();
            // cut never falls below 1, so each pass consumes at least one character even when a
            // single character is too wide.
            while (cut > 1 && field_230706_i_.field_71466_p.func_78256_a(value.substring(0, cut)) > maxWidth)
                cut--;
            // Breaking at the last space before the cut keeps words whole. Without a space the
            // word is split at the width limit.
            int space = value.lastIndexOf(' ', cut - 1);
            if (space > 0)
                cut = space;
            lines.add(value.substring(0, cut).trim());
            value = value.substring(cut).trim();
            // At most three lines are produced.
            if (lines.size() == 3)
                break;
        }
        // Empty or null input still yields one blank line. Text left over after three lines puts
        // "..." on the last line, trimmed to fit.
        if (lines.isEmpty())
            lines.add("");
        else if (!value.isEmpty())
            lines.set(lines.size() - 1, trimToWidth(lines.get(lines.size() - 1) + "...", maxWidth));
        return lines;
    }
    private float calculatePhoneScale() {
        // The 140 x 280 phone is fitted inside the window less 20 px of width and 16 px of height,
        // then clamped to between .65 and 1.7. For example, 480 x 270 gives min(3.29, 0.907) =
        // 0.907.
        float byWidth = (field_230708_k_ - 20f) / 140f;
        float byHeight = (field_230709_l_ - 16f) / 280f;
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
        // Only a left press inside the camera view area starts a drag. That area is 5 px in from
        // the sides and runs from 22 px below the top to 71 px above the bottom.
        if (page == Page.CAMERA && button == 0 && logicalX >= px() + 5 && logicalX < px() + 140 - 5 &&
                logicalY >= py() + 22 && logicalY < py() + 280 - 71) {
            cameraDragging = true;
            return true;
        }
        // Other clicks are passed on in the same scaled coordinates, so widget hit tests match the
        // scaled layout.
        return super.func_231044_a_(mouseX / phoneScale, mouseY / phoneScale, button);
    }
    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        // A release is consumed only when a camera drag is active. Any other release is passed on
        // with scaled coordinates.
        if (page == Page.CAMERA && button == 0 && cameraDragging) {
            cameraDragging = false;
            return true;
        }
        return super.func_231048_c_(mouseX / phoneScale, mouseY / phoneScale, button);
    }
    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (page == Page.CAMERA && button == 0 && cameraDragging) {
            // The drag deltas are converted to layout units, then each unit turns the view by 0.8.
            // The yaw change is inverted for the front camera.
            float sy = (float) (dragX / phoneScale) * .8f, sp = (float) (dragY / phoneScale) * .8f;
            player.field_70177_z += cameraFrontFacing ? -sy : sy;
            // Pitch is clamped to the range -90 to 90.
            player.field_70125_A = Math.max(-90f, Math.min(90f, player.field_70125_A + sp));
            player.field_70126_B = player.field_70177_z;
            player.field_70127_C = player.field_70125_A;
            // The preview is refreshed after each drag step so it follows the new angles.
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
            while (PhoneKeyBindings.OPEN_PHONE.func_151468_f())
            ;
            field_230706_i_.func_147108_a(null);
            return true;
        }
        if (page == Page.SNAKE) {
            // These are GLFW key codes. 265/87 are Up and W, 264/83 Down and S, 263/65 Left and A,
            // 262/68 Right and D, and 32 is Space, which restarts only after game over.
            if (keyCode == 265 || keyCode == 87) { setSnakeDirection(0, -1); return true; }
            if (keyCode == 264 || keyCode == 83) { setSnakeDirection(0, 1); return true; }
            if (keyCode == 263 || keyCode == 65) { setSnakeDirection(-1, 0); return true; }
            if (keyCode == 262 || keyCode == 68) { setSnakeDirection(1, 0); return true; }
            if (keyCode == 32 && snakeGameOver) { startSnakeGame(); return true; }
        }
        // 257 and 335 are GLFW Enter and keypad Enter, and each Enter handler here consumes the
        // key.
        if (page == Page.SMS_CHAT && (keyCode == 257 || keyCode == 335)) {
            sendSms();
            return true;
        }
        if (page == Page.PHONEGRAM_CHAT && (keyCode == 257 || keyCode == 335)) {
            sendPhoneGramMessage();
            return true;
        }

        if ((page == Page.PHONEGRAM_LOGIN || page == Page.PHONEGRAM_REGISTER) &&
                (keyCode == 257 || keyCode == 335)) {
            submitPhoneGramAuth(page == Page.PHONEGRAM_REGISTER);
            return true;
        }
        if (page == Page.PHONEGRAM_SEARCH && (keyCode == 257 || keyCode == 335)) {
            submitPhoneGramSearch();
            return true;
        }
        if (page == Page.PHONEGRAM_COMMENTS && (keyCode == 257 || keyCode == 335)) {
            submitPhoneGramComment();
            return true;
        }
        if (page == Page.CALENDAR_EVENT_EDIT && (keyCode == 257 || keyCode == 335)) {
            saveCalendarEvent();
            return true;
        }

        if (page == Page.CONTACT_ADD && (keyCode == 257 || keyCode == 335)) {
            addContactByNumber();
            return true;
        }

        // Dial keys apply only on the dial tab while no call is in progress. Otherwise they fall
        // through to the default handling.
        if (page == Page.CALLS && callNowTab &&
                ClientCallState.getStatus() == CallStatus.IDLE) {
            if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
                // GLFW_KEY_0 to GLFW_KEY_9 share their values with the characters '0' to '9', so
                // casting the code gives the digit.
                appendDialDigit(Character.toString((char) keyCode));
                return true;
            }

            if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
                // Keypad codes do not match the digit characters, so the digit is found by offset
                // from GLFW_KEY_KP_0.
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
    @Override
    public void func_231164_f_() {
        super.func_231164_f_();
        // A close during a capture transition skips the camera shutdown and locking. Clearing the
        // flag means only that one close is skipped.
        if (cameraCaptureTransition) {
            cameraCaptureTransition = false;
            return;
        }
        closeCameraMode();
        ItemStack phone = getPhone();
        // An empty stack is not marked locked.
        if (!phone.func_190926_b())
            PhoneItem.setLocked(phone, true);
        // The lock is sent to the server only when both checked client references and the player
        // are non-null.
        if (field_230706_i_ != null && field_230706_i_.func_147114_u() != null && player != null)
            ModNetwork.sendToServer(new SetPhoneLockedPacket(hand, true));
    }
}
