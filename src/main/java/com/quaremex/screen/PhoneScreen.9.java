package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientPhoneCalendar;
import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.client.GalleryManager;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;

public class PhoneScreen extends Screen {
    private final PlayerEntity player;
    private Page page = Page.LOCK;
    private String phoneGramStatus = "";
    private UUID selectedPhoneGramStoryId;
    private GalleryManager.GalleryPhoto phoneGramSelectedPhoto;
    private final List<GalleryManager.GalleryPhoto> phoneGramSelectedPhotos = new ArrayList<>();
    private int galleryPage = 0;
    private GalleryManager.GalleryPhoto selectedPhoto;
    private boolean confirmPhotoDelete;

    /**
     * The preview shows only phoneGramSelectedPhoto, while the counter counts the whole selection
     * list out of three.
     */
    private void drawPhoneGramCreatePage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawSmallCenteredText(ms, "New PhoneGram", sx + 61, sy + 6, 0xFF15171B, 0.72F);
        fillRoundedRect(ms, sx + 9, sy + 25, sx + 122 - 9, sy + 109, 5, 0xFF09090B);
        // A null selection is taken to mean the gallery had nothing to offer, so the hint points
        // to the Camera.
        if (phoneGramSelectedPhoto == null) {
            drawSmallCenteredText(ms, "No photos available", sx + 61, sy + 59, 0xFFFF7777, 0.62F);
            drawSmallCenteredText(ms, "Use Camera first", sx + 61, sy + 73, 0xFF92929A, 0.48F);
        } else {
            drawGalleryTextureCover(ms, GalleryManager.getPreview(phoneGramSelectedPhoto), sx + 11, sy + 27, 100, 80);
            drawScaledText(ms, phoneGramSelectedPhotos.size() + "/3 selected", sx + 10, sy + 112, 0xFFE13A72, 0.40F);
        }

        fillRoundedRect(ms, sx + 8, sy + 126, sx + 122 - 8, sy + 148, 4, 0xFFFFFFFF);
        drawScaledText(ms, "CAPTION", sx + 10, sy + 120, 0xFF8E8E98, 0.36F);
        drawSmallCenteredText(ms, "Stories disappear after 24 hours", sx + 61, sy + 176, 0xFF8E8E98, 0.42F);
        if (!phoneGramStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(phoneGramStatus, 112), sx + 61, sy + 187, 0xFFD93668, 0.45F);
        }

        drawPhoneGramNav(ms, Page.PHONEGRAM_CREATE);
    }

    private void drawPhoneGramStoryPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        // A null story is shown as expired, and the method returns before any chrome or nav is
        // drawn.
        ClientPhoneGramState.Entry story = ClientPhoneGramState.getStory(selectedPhoneGramStoryId);
        if (story == null) {
            drawSmallCenteredText(ms, "Story expired", sx + 61, sy + 85, 0xFFAAAAAF, 0.70F);
            return;
        }

        fillRoundedRect(ms, sx + 4, sy + 20, sx + 122 - 4, sy + 222 - 27, 6, 0xFF08080A);
        drawPhoneGramTextureContained(ms, ClientPhoneGramState.getTexture(story), sx + 5, sy + 21, 112, 173);
        fillRoundedRect(ms, sx + 8, sy + 25, sx + 122 - 8, sy + 44, 5, 0x99000000);
        drawScaledText(ms, trimToWidth(story.authorName, 78), sx + 12, sy + 28, 0xFFFFFFFF, 0.57F);
        drawScaledText(ms, formatListDate(story.createdAt), sx + 12, sy + 36, 0xFFD0D0D5, 0.38F);

        if (!story.caption.isEmpty()) {
            fillRoundedRect(ms, sx + 8, sy + 222 - 51, sx + 122 - 8, sy + 222 - 31, 4, 0xAA000000);
            drawSmallCenteredText(ms, trimToWidth(story.caption, 100), sx + 61, sy + 222 - 45, 0xFFFFFFFF, 0.48F);
        }

    }

    private void drawPhoneGramProfilePage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawSmallCenteredText(ms, "Account", sx + 61, sy + 6, 0xFF15171B, 0.74F);

        fillRoundedRect(ms, sx + 41, sy + 24, sx + 81, sy + 64, 20, 0xFF8B43D1);
        String name = ClientPhoneGramState.getUsername();
        // Falls back to the uppercased first letter of the username, or "?" when the username is
        // empty.
        ClientPhoneGramState.TextureInfo avatar = ClientPhoneGramState.getAvatarTexture(player.func_110124_au(), ClientPhoneGramState.getProfileAvatar());
        if (avatar != null) {
            drawPhoneGramTexture(ms, avatar, sx + 41, sy + 24, 40, 40);
        } else {
            String initial = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, initial, sx + 61, sy + 37, 0xFFFFFFFF, 1.15F);
        }

        drawSmallCenteredText(ms, trimToWidth(name, 106), sx + 61, sy + 66, 0xFF15171B, 0.58F);
        fillRoundedRect(ms, sx + 6, sy + 72, sx + 122 - 6, sy + 94, 4, 0xFFFFFFFF);
        drawSmallCenteredText(ms, ClientPhoneGramState.getProfilePostCount() + " posts", sx + 22, sy + 119, 0xFF34383F, 0.44F);
        drawSmallCenteredText(ms, ClientPhoneGramState.getFollowerCount() + " followers", sx + 61, sy + 119, 0xFF34383F, 0.44F);
        drawSmallCenteredText(ms, ClientPhoneGramState.getFollowingCount() + " following", sx + 122 - 22, sy + 119, 0xFF34383F, 0.44F);

        int shown = 0;
        // Only the player's own posts fill the grid, up to six of them in three columns and two
        // rows. The fourth post, at shown 3, lands in column 0, row 1.
        for (ClientPhoneGramState.Entry post : ClientPhoneGramState.getPosts()) {
            if (!post.authorId.equals(player.func_110124_au())) {
                continue;
            }
            int x = sx + 6 + (shown % 3) * 37;
            int y = sy + 135 + (shown / 3) * 31;
            func_238467_a_(ms, x, y, x + 34, y + 29, 0xFF08080A);
            drawPhoneGramTexture(ms, ClientPhoneGramState.getTexture(post), x, y, 34, 29);
            shown++;
            // Stops the scan once six cells are filled, so later posts are never checked.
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

    private void drawPhoneGramTexture(MatrixStack ms, ClientPhoneGramState.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null) {
            return;
        }
        drawTextureCover(ms, texture.getLocation(), texture.getWidth(), texture.getHeight(), x, y, width, height);
    }

    /**
     * Fits the whole image inside the box and centres it, leaving bars instead of cropping. A
     * 200x100 texture in 112x173 scales by 0.56 to 112x56 and starts 58 pixels down.
     */
    private void drawPhoneGramTextureContained(MatrixStack ms, ClientPhoneGramState.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min((float) width / (float) texture.getWidth(), (float) height / (float) texture.getHeight());
        // Math.max keeps at least one pixel on each axis, even for an extreme aspect ratio.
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
    private void drawGalleryPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Photos", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + 122 - 4, sy + 19, 0x88FFFFFF);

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

        // Six tiles per page in two columns and three rows, 56 and 55 pixels apart. With 14
        // photos, page 2 shows indices 12 and 13. A page past the end leaves lastIndex below
        // firstIndex, so nothing is drawn.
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

    private void drawPhotoViewPage(MatrixStack ms) {
        int sx = sx();
        int sy = sy();
        drawCenteredText(ms, "Photo", sx + 61, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + 122 - 4, sy + 19, 0x88FFFFFF);
        if (confirmPhotoDelete) {
            drawSmallCenteredText(ms, "Tap Confirm to delete", sx + 61, sy + 20, 0xFFFFB04A, 0.48F);
        } else if (!GalleryManager.getLastError().isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(GalleryManager.getLastError(), 110), sx + 61, sy + 20, 0xFFFF6961, 0.48F);
        }

        if (selectedPhoto == null) {
            drawCenteredText(ms, "Photo not found", sx + 61, sy + 70, 0xFFFF7777);
            return;
        }

        func_238467_a_(ms, sx + 4, sy + 25, sx + 122 - 4, sy + 222 - 28, 0xEE08080B);
        GalleryManager.TextureInfo texture = GalleryManager.getPreview(selectedPhoto);
        drawGalleryTexture(ms, texture, sx + 6, sy + 27, 110, 163);
        drawSmallCenteredText(ms, trimToWidth(selectedPhoto.getFileName(), 157), sx + 61, sy + 222 - 22, 0xFFDDDDDD, 0.58F);
        drawSmallCenteredText(ms, formatPhotoTime(selectedPhoto), sx + 61, sy + 222 - 13, 0xFF999999, 0.55F);
    }

    private void drawGalleryTexture(MatrixStack ms, GalleryManager.TextureInfo texture, int x, int y, int maxWidth, int maxHeight) {
        if (texture == null) {
            return;
        }
        float scale = Math.min((float) maxWidth / (float) texture.getWidth(), (float) maxHeight / (float) texture.getHeight());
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

    private void drawGalleryTextureCover(MatrixStack ms, GalleryManager.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null || width <= 0 || height <= 0) {
            return;
        }
        drawTextureCover(ms, texture.getLocation(), texture.getWidth(), texture.getHeight(), x, y, width, height);
    }

    /**
     * Crops the source to the target's aspect ratio around its centre, then stretches the crop
     * over the whole box. For a 200x100 source in a 100x80 box, the source aspect is 2.0 and the
     * target aspect is 1.25. That gives cropWidth 125 and sourceX 37, so both axes scale by 0.8.
     */
    private void drawTextureCover(MatrixStack ms, ResourceLocation location, int sourceWidth, int sourceHeight, int x, int y, int width, int height) {
        // Returns early on any non-positive size, so neither aspect division below can divide by
        // zero.
        if (location == null || sourceWidth <= 0 || sourceHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int cropWidth = sourceWidth;
        int cropHeight = sourceHeight;
        float sourceAspect = (float) sourceWidth / (float) sourceHeight;
        float targetAspect = (float) width / (float) height;
        if (sourceAspect > targetAspect) {
            cropWidth = Math.max(1, Math.round(sourceHeight * targetAspect));
        } else if (sourceAspect < targetAspect) {
            cropHeight = Math.max(1, Math.round(sourceWidth / targetAspect));
        }
        // Halving the leftover centres the crop; an odd leftover puts the extra pixel on the right
        // or bottom.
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
     * Unlike the other formatters, this has no guard for a zero time.
     */
    private String formatPhotoTime(GalleryManager.GalleryPhoto photo) {
        return Instant.ofEpochMilli(photo.getModifiedTime())
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    private String formatMessageDate(long timestamp) {
        // Zero or negative means no timestamp, and the result is an empty string, not an epoch
        // date.
        if (timestamp <= 0L) {
            return "";
        }
        return Instant.ofEpochMilli(timestamp)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    private String formatListDate(long timestamp) {
        if (timestamp <= 0L) {
            return "";
        }
        // Anything under 24 hours old (86,400,000 ms) shows the time of day and older entries show
        // the day and month. A timestamp in the future also counts as recent.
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
     * True for every page except the lock and home screens.
     */
    private boolean isAppPage() {
        return page != Page.LOCK && page != Page.HOME;
    }

    /**
     * Every PhoneGram page has to be listed here, or it will not be treated as part of that app.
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

    private void drawFullScreenAppBackground(MatrixStack ms) {
        drawDisplayGradient(ms, 0xFF1C1C20, 0xFF101013);
    }

    private void drawDisplayGradient(MatrixStack ms, int topColor, int bottomColor) {
        int left = px() + 5;
        int top = py() + 5;
        int right = px() + 140 - 5;
        int bottom = py() + 280 - 6;
        int height = bottom - top;
        int radius = 11;
        for (int row = 0; row < height; row++) {
            // Dividing by height - 1 makes the first row exactly topColor and the last exactly
            // bottomColor; Math.max guards a one-row display.
            float progress = (float) row / Math.max(1, height - 1);
            int edgeDistance = Math.min(row, height - row - 1);
            int inset = 0;
            // Round off the top and bottom corners of the display
            if (edgeDistance < radius) {
                // Insets each row by where a circle of the given radius meets it. On row 0, dy is
                // 10.5 and the inset is 8 pixels; on row 10 it is 1, and from row 11 on it is 0.
                double dy = radius - edgeDistance - 0.5D;
                inset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            }
            func_238467_a_(ms, left + inset, top + row, right - inset, top + row + 1, blendColor(topColor, bottomColor, progress));
        }
    }

    private void drawHomeIndicator(MatrixStack ms) {
        int centerX = sx() + 61;
        int y = py() + 280 - 12;
        // The dim strip one pixel lower is drawn first, so the light bar paints over it.
        func_238467_a_(ms, centerX - 21, y + 1, centerX + 21, y + 2, 0x55000000);
        fillRoundedRect(ms, centerX - 21, y, centerX + 21, y + 2, 1, 0xFFF7F7F8);
    }

    /**
     * Any type other than the three named ones is labelled "Failed".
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

    private void drawCallRow(MatrixStack ms, String name, String detail, int y, boolean active) {
        int sx = sx();
        fillRoundedRect(ms, sx + 5, y - 2, sx + 122 - 5, y + 17, 4, 0xB1222227);
        // Active rows use the red avatar and name tint; others use blue and white.
        int avatarColor = active ? 0xFF5A2730 : 0xFF253E56;
        fillRoundedRect(ms, sx + 8, y, sx + 23, y + 15, 7, avatarColor);
        // An empty name shows "?" instead of failing on substring.
        drawSmallCenteredText(ms, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), sx + 15.5F, y + 3, active ? 0xFFFF6961 : 0xFF69AFFF, 0.62F);
        drawScaledText(ms, trimToWidth(name, 64), sx + 27, y, active ? 0xFFFF6961 : 0xFFFFFFFF, 0.64F);

        drawScaledText(ms, trimToWidth(detail, 84), sx + 27, y + 8, 0xFF9A9AA1, 0.44F);
        drawScaledText(ms, "\u260E", sx + 122 - 17, y + 3, 0xFF4EA5FF, 0.62F);
    }

    private String getMinecraftTime() {
        // Math.floorMod keeps a negative tick count inside 0..23999. The +6 makes tick 0 read
        // 06:00, so 13500 gives 19:30 and 18000 gives 00:00.
        long ticks = Math.floorMod(this.player.field_70170_p.func_72820_D(), 24000L);
        int hour = (int) (((ticks / 1000L) + 6L) % 24L);
        int minute = (int) ((ticks % 1000L) * 60L / 1000L);
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    private String getMinecraftDate() {
        return ClientPhoneCalendar.getDate(this.field_230706_i_.field_71441_e);
    }

}
