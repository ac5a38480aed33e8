package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.quaremex.client.ClientSmsState;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.biome.Biome;

public class PhoneScreen extends Screen {
    private static final String[] COLOR_NAMES;
    private final PlayerEntity player;
    private int brightness = 100;
    private boolean soundOn = true;
    private int accentIndex;
    private UUID smsTargetId;
    private String smsTargetName = "";
    private String smsError = "";
    private int contactListPage = 0;
    private UUID selectedContactId;
    private String selectedContactName = "";
    private String selectedContactNumber = "";
    private String contactStatus = "";

    /**
     * A message recipient: the player id and the name to show for it.
     */
    private static final class SmsTarget {
        private final UUID id;
        private final String name;

        private SmsTarget(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private void drawSmsChatPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawPhoneAppBackground(ms, sx, sy);
        String title = trimToWidth(smsTargetName, 86);
        fillRoundedRect(ms, sx + 61 - 7, sy + 3, sx + 61 + 7, sy + 17, 7, -14914361);
        String initial = title.isEmpty() ? "?" : title.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, initial, sx + 61.0F, sy + 6, -1, 0.55F);
        drawSmallCenteredText(ms, title, sx + 61.0F, sy + 20, -1, 0.56F);
        func_238467_a_(ms, sx + 5, sy + 31, sx + 122 - 5, sy + 32, 905969663);
        // Without a target there is nothing to look up a conversation for, so the page stops here.
        if (smsTargetId == null) {
            drawCenteredText(ms, "No conversation", sx + 61, sy + 60, -34953);
            return;
        }
        ClientSmsState.Conversation conversation = ClientSmsState.getConversation(smsTargetId, smsTargetName);
        List<ClientSmsState.SmsMessage> messages = conversation.getMessages();
        // Messages are laid out from the bottom up, newest first, until the header is reached.
        int bottomY = sy + 222 - 28;
        // The loop stops at the first message that does not fit below the header, so every older
        // message is skipped too, even a shorter one that would fit.
        for (int messageIndex = messages.size() - 1; messageIndex >= 0; messageIndex--) {
            ClientSmsState.SmsMessage message = messages.get(messageIndex);
            List<String> lines = wrapText(message.getText(), 92);
            // Nine pixels per wrapped line plus ten of padding; a two-line message gives a
            // 28-pixel bubble.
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
            // The date is drawn at 0.43 scale, so its width is scaled the same way before it can
            // widen the bubble.
            bubbleWidth = Math.max(bubbleWidth,
                    Math.round(field_230706_i_.field_71466_p.func_78256_a(messageDate) * 0.43F) + 8);
            // The bubble is at least 12 and at most 104 pixels wide.
            bubbleWidth = Math.min(bubbleWidth, 104);
            int leftX = message.isOutgoing() ? sx + 122 - bubbleWidth - 5 : sx + 5;
            int color = message.isOutgoing() ? -16087809 : -12961218;
            fillRoundedRect(ms, leftX, topY, leftX + bubbleWidth, bottomY, 4, color);
            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                field_230706_i_.field_71466_p.func_238421_b_(ms, lines.get(lineIndex), leftX + 4.0F,
                        topY + 2 + lineIndex * 9, -1);
            }
            drawScaledText(ms, messageDate,
                    leftX + bubbleWidth - field_230706_i_.field_71466_p.func_78256_a(messageDate) * 0.43F - 3.0F,
                    bottomY - 6, -2631716, 0.43F);
            // Leaves a 3-pixel gap above the bubble just drawn.
            bottomY = topY - 3;
        }
        if (!smsError.isEmpty()) {
            String error = trimToWidth(smsError, 114);
            drawSmallCenteredText(ms, error, sx + 61, sy + 222 - 31, -34953, 0.65F);
        }
    }

    private void drawContactsPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Contacts", sx + 61, sy + 6, -1);
        func_238467_a_(ms, sx + 4, sy + 18, sx + 122 - 4, sy + 19, -1996488705);
        List<PhoneItem.Contact> contacts = getSortedContacts();
        if (contacts.isEmpty()) {
            drawCenteredText(ms, "No contacts yet", sx + 61, sy + 61, -5592406);
            drawCenteredText(ms, "Add one by phone number", sx + 61, sy + 74, -8947849);
            return;
        }
        // Seven contacts per page, so page 2 shows sorted indices 14 to 20. A page past the end
        // leaves first at or beyond the size, and no rows are drawn.
        int first = contactListPage * 7;
        int last = Math.min(first + 7, contacts.size());
        int y = sy + 29;
        for (int index = first; index < last; index++) {
            PhoneItem.Contact contact = contacts.get(index);
            fillRoundedRect(ms, sx + 5, y, sx + 122 - 5, y + 23, 4, -14277077);
            fillRoundedRect(ms, sx + 8, y + 4, sx + 23, y + 19, 7, -13541487);
            // An empty name shows "?" so that substring is never called on an empty string.
            String initial = contact.getName().isEmpty() ? "?" : contact.getName().substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, initial, sx + 15.5F, y + 7, -1, 0.55F);
            drawScaledText(ms, trimToWidth(contact.getName(), 80), sx + 27, y + 4, -1, 0.56F);
            drawScaledText(ms, PhoneItem.formatPhoneNumber(contact.getPhoneNumber()), sx + 27, y + 13, -6908257, 0.42F);
            // Each row is 23 pixels tall with a 3-pixel gap.
            y += 26;
        }
    }

    private void drawContactAddPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Add Contact", sx + 61, sy + 6, -1);
        func_238467_a_(ms, sx + 4, sy + 18, sx + 122 - 4, sy + 19, -1996488705);
        drawSmallCenteredText(ms, "Choose a name and enter their number", sx + 61.0F, sy + 34, -5592406, 0.56F);
        fillRoundedRect(ms, sx + 7, sy + 38, sx + 122 - 7, sy + 62, 5, -14079698);
        func_238467_a_(ms, sx + 11, sy + 59, sx + 122 - 11, sy + 60, -11694593);
        fillRoundedRect(ms, sx + 7, sy + 71, sx + 122 - 7, sy + 95, 5, -14079698);
        func_238467_a_(ms, sx + 11, sy + 92, sx + 122 - 11, sy + 93, -11694593);
        if (!contactStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(contactStatus, 114), sx + 61, sy + 222 - 27, -3355444, 0.65F);
        }
    }

    private void drawContactDetailPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Contact", sx + 61, sy + 6, -1);
        func_238467_a_(ms, sx + 4, sy + 18, sx + 122 - 4, sy + 19, -1996488705);
        // Without a selected id only the not-found message is drawn.
        if (selectedContactId == null) {
            drawCenteredText(ms, "Contact not found", sx + 61, sy + 61, -34953);
            return;
        }
        int avatarX = sx + 61;
        func_238467_a_(ms, avatarX - 16, sy + 30, avatarX + 16, sy + 62, -582190908);
        String initial = selectedContactName.isEmpty() ? "?" : selectedContactName.substring(0, 1).toUpperCase();
        // The initial is drawn at 1.5 times size around the avatar centre. Half of its unscaled
        // width is subtracted so it stays centred after scaling.
        ms.func_227860_a_();
        ms.func_227861_a_(avatarX, sy + 38, 0.0);
        ms.func_227862_a_(1.5F, 1.5F, 1.0F);
        field_230706_i_.field_71466_p.func_238421_b_(ms, initial,
                -field_230706_i_.field_71466_p.func_78256_a(initial) / 2.0F, 0.0F, -1);
        ms.func_227865_b_();
        drawCenteredText(ms, trimToWidth(selectedContactName, 110), sx + 61, sy + 70, -1);
        drawSmallCenteredText(ms, PhoneItem.formatPhoneNumber(selectedContactNumber), sx + 61.0F, sy + 80, -6645086,
                0.52F);
        fillRoundedRect(ms, sx + 7, sy + 90, sx + 122 - 7, sy + 112, 5, -14079698);
        func_238467_a_(ms, sx + 11, sy + 109, sx + 122 - 41, sy + 110, -11694593);
        if (!contactStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(contactStatus, 114), sx + 61, sy + 196, -3355444, 0.65F);
        }
    }

    private List<NetworkPlayerInfo> getOnlineCallTargets() {
        List<NetworkPlayerInfo> players = new ArrayList<>();
        // With no connection there is no player list, and an empty list is returned.
        if (field_230706_i_.func_147114_u() == null) {
            return players;
        }
        players.addAll(field_230706_i_.func_147114_u().func_175106_d());
        // The local player is never offered as a target.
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

    private List<PhoneItem.Contact> getSortedContacts() {
        List<PhoneItem.Contact> contacts = PhoneItem.getContacts(getPhone());
        contacts.sort(Comparator.comparing(PhoneItem.Contact::getName, String.CASE_INSENSITIVE_ORDER));
        return contacts;
    }

    private void addPageButtons(int sx, int sy, int pageCount, int currentPage) {
        // With zero or one page no arrows are added.
        if (pageCount <= 1) {
            return;
        }
        // currentPage is captured when the buttons are created, so each press moves relative to
        // the page they were built for.
        func_230480_a_(new PillButton(sx + 5, sy + 222 - 14, 18, 10, new StringTextComponent("<"), button -> {
            // Adding pageCount keeps the left operand non-negative, because Java's % keeps the
            // sign. With 3 pages, "<" on page 0 wraps to page 2 and ">" on page 2 wraps to page 0.
            int next = (currentPage - 1 + pageCount) % pageCount;
            contactListPage = next;
            func_231160_c_();
        }));
        func_230480_a_(new PillButton(sx + 122 - 23, sy + 222 - 14, 18, 10, new StringTextComponent(">"), button -> {
            int next = (currentPage + 1) % pageCount;
            contactListPage = next;
            func_231160_c_();
        }));
    }

    private void drawWeatherPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        WeatherSnapshot weather = getWeatherSnapshot();
        drawSmallCenteredText(ms, trimToWidth(weather.biome, 115), sx + 61.0F, sy + 25, -1, 0.82F);
        drawSmallCenteredText(ms, weather.temperature + "\u00b0", sx + 61.0F, sy + 40, -1, 2.35F);
        drawSmallCenteredText(ms, weather.condition, sx + 61.0F, sy + 68, -657414, 0.66F);
        drawSmallCenteredText(ms, "H:" + weather.high + "\u00b0  L:" + weather.low + "\u00b0", sx + 61.0F, sy + 79,
                -920329, 0.55F);
        int cardLeft = sx + 6;
        int cardRight = sx + 122 - 6;
        fillRoundedRect(ms, cardLeft, sy + 96, cardRight, sy + 147, 6, 1966293585);
        drawScaledText(ms, "HOURLY FORECAST", cardLeft + 6, sy + 101, -3419172, 0.43F);
        func_238467_a_(ms, cardLeft + 6, sy + 111, cardRight - 6, sy + 112, 905969663);
        // The forecast climbs by one degree per column toward the high and never passes it. With
        // 16 and a high of 20 it reads 16, 17, 18, 20.
        int[] forecastTemps = {weather.temperature, Math.min(weather.high, weather.temperature + 1),
                Math.min(weather.high, weather.temperature + 2), weather.high};
        for (int i = 0; i < 4; i++) {
            // Four columns, 27 pixels apart, that are 3, 6 and 9 hours ahead after "Now".
            int columnX = cardLeft + 16 + i * 27;
            String hour = i == 0 ? "Now" : getForecastHour(i * 3);
            drawSmallCenteredText(ms, hour, columnX, sy + 115, -1, 0.47F);
            drawMiniWeatherSymbol(ms, columnX - 5, sy + 126, weather.condition, 0.5F);
            drawSmallCenteredText(ms, forecastTemps[i] + "\u00b0", columnX, sy + 138, -1, 0.52F);
        }
        fillRoundedRect(ms, cardLeft, sy + 153, cardRight, sy + 207, 6, 1966293585);
        drawScaledText(ms, weather.condition + " conditions in " + trimToWidth(weather.biome, 61), cardLeft + 6,
                sy + 159, -723208, 0.5F);
        func_238467_a_(ms, cardLeft + 6, sy + 170, cardRight - 6, sy + 171, 905969663);
        drawWeatherDetail(ms, cardLeft + 7, sy + 176, "FEELS LIKE", weather.feelsLike + "\u00b0");
        drawWeatherDetail(ms, cardLeft + 58, sy + 176, "RAIN", weather.rainPercent + "%");
        drawWeatherDetail(ms, cardLeft + 7, sy + 193, "MC DAY", String.valueOf(weather.worldDay));
        drawWeatherDetail(ms, cardLeft + 58, sy + 193, "TIME", getMinecraftTime());
    }

    private void drawWeatherBackground(MatrixStack ms, WeatherSnapshot weather) {
        int sx = sx();
        int sy = sy();
        drawDisplayGradient(ms, weather.skyTop, weather.skyBottom);
        // Clear skies get a fainter cloud colour than any other condition.
        int cloud = "Clear".equals(weather.condition) ? 620756991 : 1223159026;
        fillRoundedRect(ms, sx + 4, sy + 8, sx + 51, sy + 23, 7, cloud);
        fillRoundedRect(ms, sx + 35, sy + 3, sx + 92, sy + 20, 8, cloud);
        fillRoundedRect(ms, sx + 74, sy + 10, sx + 122 - 3, sy + 27, 8, cloud);
        func_238467_a_(ms, sx, sy + 82, sx + 122, sy + 83, 419430399);
    }

    private void drawWeatherDetail(MatrixStack ms, int x, int y, String label, String value) {
        drawScaledText(ms, label, x, y, -5326652, 0.38F);
        drawScaledText(ms, value, x, y + 7, -1, 0.58F);
    }

    private String getForecastHour(int hoursFromNow) {
        // World time 0 corresponds to 06:00.
        long worldTicks = Math.floorMod(player.field_70170_p.func_72820_D(), 24000L);
        // Each hour is 1000 ticks. At tick 18000 the hour is 18 + 6 = 24, which wraps to 00:00,
        // and three hours later it is 03:00.
        int hour = (int) ((worldTicks / 1000L + 6L + hoursFromNow) % 24L);
        return String.format(Locale.ROOT, "%02d:00", hour);
    }

    private WeatherSnapshot getWeatherSnapshot() {
        Biome biome = player.field_70170_p.func_226691_t_(player.func_233580_cy_());
        // The biome temperature is scaled by 20, so 0.8 shows as 16 degrees.
        int temperature = Math.round(biome.func_225486_c(player.func_233580_cy_()) * 20.0F);
        // Rain strength from 0 to 1 becomes a percentage from 0 to 100.
        int rainPercent = Math.round(player.field_70170_p.func_72867_j(1.0F) * 100.0F);
        String condition;
        if (player.field_70170_p.func_72911_I()) {
            condition = "Thunderstorm";
        } else if (player.field_70170_p.func_72896_J()) {
            // A rendered temperature of 3 or below, a biome value up to about 0.15, shows as snow
            // instead of rain.
            condition = temperature <= 3 ? "Snow" : "Rain";
        } else {
            condition = "Clear";
        }
        ResourceLocation biomeId = biome.getRegistryName();
        String biomeName = biomeId == null ? "Unknown" : titleCase(biomeId.func_110623_a());
        int high = temperature + 4;
        int low = temperature - 5;
        // Any rain at all makes it feel 2 degrees colder.
        int feelsLike = temperature - (rainPercent > 0 ? 2 : 0);
        // Days count from 1: ticks 0 to 23999 are day 1 and tick 24000 starts day 2. floorDiv
        // keeps negative times on the earlier day.
        long worldDay = Math.floorDiv(player.field_70170_p.func_72820_D(), 24000L) + 1L;
        int skyTop;
        int skyBottom;
        int panelColor;
        // The colour branches match on the condition strings set above, so renaming a condition
        // here needs the same change there and in the symbol drawing.
        if ("Thunderstorm".equals(condition)) {
            skyTop = -14669514;
            skyBottom = -11905435;
            panelColor = -801356203;
        } else if ("Rain".equals(condition)) {
            skyTop = -12889239;
            skyBottom = -9338221;
            panelColor = -800235406;
        } else if ("Snow".equals(condition)) {
            skyTop = -9533539;
            skyBottom = -4799281;
            panelColor = -799116926;
        } else {
            skyTop = -13008959;
            skyBottom = -7817001;
            panelColor = -800361064;
        }
        return new WeatherSnapshot(condition, temperature, high, low, feelsLike, rainPercent, worldDay, biomeName,
                skyTop, skyBottom, panelColor);
    }

    private String titleCase(String value) {
        // Hyphens are treated like underscores. Empty pieces from repeated separators are skipped,
        // so "dark__forest" becomes "Dark Forest".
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

    private void drawWeatherSymbol(MatrixStack ms, int x, int y, String condition) {
        if ("Clear".equals(condition)) {
            fillRoundedRect(ms, x + 6, y + 5, x + 14, y + 13, 4, -11442);
            func_238467_a_(ms, x + 9, y + 1, x + 11, y + 4, -11442);
            func_238467_a_(ms, x + 9, y + 14, x + 11, y + 17, -11442);
            func_238467_a_(ms, x + 2, y + 8, x + 5, y + 10, -11442);
            func_238467_a_(ms, x + 15, y + 8, x + 18, y + 10, -11442);
            return;
        }
        fillRoundedRect(ms, x + 3, y + 7, x + 17, y + 14, 3, -1446413);
        fillRoundedRect(ms, x + 7, y + 3, x + 14, y + 12, 3, -657414);
        if ("Thunderstorm".equals(condition)) {
            func_238467_a_(ms, x + 10, y + 13, x + 13, y + 16, -11193);
            func_238467_a_(ms, x + 8, y + 16, x + 11, y + 18, -11193);
            func_238467_a_(ms, x + 8, y + 18, x + 9, y + 20, -11193);
        } else if ("Snow".equals(condition)) {
            func_238467_a_(ms, x + 5, y + 16, x + 7, y + 18, -722177);
            func_238467_a_(ms, x + 10, y + 15, x + 12, y + 17, -722177);
            func_238467_a_(ms, x + 15, y + 16, x + 17, y + 18, -722177);
        } else {
            func_238467_a_(ms, x + 5, y + 15, x + 7, y + 19, -9979649);
            func_238467_a_(ms, x + 10, y + 15, x + 12, y + 19, -9979649);
            func_238467_a_(ms, x + 15, y + 15, x + 17, y + 19, -9979649);
        }
    }

    private void drawMiniWeatherSymbol(MatrixStack ms, float x, float y, String condition, float scale) {
        // Push, translate and scale let the full-size symbol be drawn at the origin, and the pop
        // restores the stack for the callers after it.
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0.0);
        ms.func_227862_a_(scale, scale, 1.0F);
        drawWeatherSymbol(ms, 0, 0, condition);
        ms.func_227865_b_();
    }

    private int blendColor(int first, int second, float amount) {
        // Linear interpolation of each ARGB channel.
        float clamped = Math.max(0.0F, Math.min(1.0F, amount));
        // The unsigned shift and the mask keep each channel in 0 to 255, so the channels cannot
        // overlap when recombined. Halfway between 0 and 255 truncates to 127.
        int alpha = (int) ((first >>> 24 & 0xff) * (1.0F - clamped) + (second >>> 24 & 0xff) * clamped);
        int red = (int) ((first >>> 16 & 0xff) * (1.0F - clamped) + (second >>> 16 & 0xff) * clamped);
        int green = (int) ((first >>> 8 & 0xff) * (1.0F - clamped) + (second >>> 8 & 0xff) * clamped);
        int blue = (int) ((first & 0xff) * (1.0F - clamped) + (second & 0xff) * clamped);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Values for one draw of the weather page, computed together so every part of the page uses
     * the same readings.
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

    private void drawSettingsPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawSmallCenteredText(ms, "Settings", sx + 61.0F, sy + 6, -1, 0.84F);
        String username = trimToWidth(player.func_200200_C_().getString(), 88);
        drawScaledText(ms, "Hello,", sx + 8, sy + 28, -6513499, 0.58F);
        drawScaledText(ms, username, sx + 8, sy + 38, -1, 0.82F);
        drawSettingsRow(ms, sy + 53, "Screen Settings", brightness + "%");
        drawSettingsRow(ms, sy + 85, "Sound Settings", soundOn ? "On" : "Off");
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        // Without a SIM provider the row reads "No SIM".
        drawSettingsRow(ms, sy + 117, "Mobile Network", provider == null ? "No SIM" : provider.getDisplayName());
        // accentIndex must be a valid index into COLOR_NAMES.
        drawSettingsRow(ms, sy + 149, "Personalization", COLOR_NAMES[accentIndex]);
    }
}
