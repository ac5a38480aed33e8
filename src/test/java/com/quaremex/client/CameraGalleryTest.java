/*
 * Checks the phone's camera and gallery against the client's real settings, the player's view
 * direction, the player's screenshots folder and the wallpaper stored on the phone item, on both
 * client and server. Widget constants press buttons by index on each page. onClient waits up to
 * five seconds for a condition through ClientHost. Tests also use it to run setup or capture
 * calls, returning true at once.
 */
package com.quaremex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;
import com.quaremex.item.PhoneItem;
import com.quaremex.screen.PhoneScreen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.GameSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.PointOfView;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

class CameraGalleryTest {
    /** Home page widgets: the Photos icon, and the camera slot of the default dock. */
    private static final String PHOTOS_ICON = "press 1";
    private static final String CAMERA_DOCK = "press 11";
    /** Camera page widgets: gallery thumbnail, shutter, flip, then the home bar. */
    private static final String SHUTTER = "press 1";
    private static final String FLIP = "press 2";
    private static final String HOME_BAR = "press 3";
    /** Gallery page widgets: back, refresh, then the photo tiles. */
    private static final String FIRST_TILE = "press 2";

    /**
     * Returns false if the condition has not held after 5000 ms; callers assert on the result.
     */
    private static boolean onClient(java.util.function.BooleanSupplier condition) {
        return ClientHost.current().awaitCondition(condition, 5000);
    }

    private static long pngCount(Path dir) throws Exception {
        // A folder that is missing counts as zero photos, so the count can be checked before the
        // first shot.
        if (!Files.isDirectory(dir)) {
            return 0;
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".png")).count();
        }
    }

    @Test
    void cameraTakesTheViewAndGivesItBack() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            GameSettings settings = Minecraft.func_71410_x().field_71474_y;
            // Starts from third-person back with the flag false, so that the camera's change of
            // both, and their restoration, can be seen.
            onClient(() -> {
                settings.func_243229_a(PointOfView.THIRD_PERSON_BACK);
                settings.field_74319_N = false;
                return true;
            });
            alice.openUnlocked();
            alice.run(CAMERA_DOCK);
            // Opening the camera switches to first person and sets the flag.
            assertTrue(onClient(() -> settings.func_243230_g() == PointOfView.FIRST_PERSON && settings.field_74319_N));
            alice.run(FLIP);
            alice.await("screen", "\"FRONT\"");
            // Flipping to the front camera gives third-person front.
            assertTrue(onClient(() -> settings.func_243230_g() == PointOfView.THIRD_PERSON_FRONT));
            float yaw = Minecraft.func_71410_x().field_71439_g.field_70177_z;
            alice.run("drag 240 150 40 0");
            // Dragging 40 pixels to the right lowers the player's yaw.
            assertTrue(onClient(() -> Minecraft.func_71410_x().field_71439_g.field_70177_z < yaw));
            alice.run(HOME_BAR);
            // Leaving through the home bar restores the view and the flag from before the camera
            // opened.
            assertTrue(onClient(() -> settings.func_243230_g() == PointOfView.THIRD_PERSON_BACK && !settings.field_74319_N));
        }
    }

    @Test
    void shutterSavesAPhotoAndComesBackUnlockedOnTheCamera() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            // Each player has a folder of its own under game.dir.
            Path screenshots = game.dir.resolve("Alice").resolve("screenshots");
            alice.openUnlocked();
            alice.run(CAMERA_DOCK);
            alice.await("screen", "\"PHOTO\"");
            assertEquals(0, pngCount(screenshots));
            alice.run(SHUTTER);
            // After a capture the phone screen comes back and the gallery lists the one new photo.
            assertTrue(onClient(() -> Minecraft.func_71410_x().field_71462_r instanceof PhoneScreen
                    && GalleryManager.getPhotos().size() == 1));
            assertEquals(1, pngCount(screenshots));
            alice.await("screen", "\"PHOTO\"");
            assertTrue(onClient(() -> Minecraft.func_71410_x().field_71474_y.field_74319_N));
            assertFalse(PhoneItem.isLocked(Minecraft.func_71410_x().field_71439_g.func_184614_ca()));
            // The phone is unlocked on both client and server.
            assertFalse(PhoneItem.isLocked(game.player("Alice").func_184614_ca()));

            // A second request while one is under way is refused, and only one photo is saved.
            AtomicBoolean first = new AtomicBoolean();
            // It starts true, so assertFalse proves the lambda ran and stored the refusal.
            AtomicBoolean second = new AtomicBoolean(true);
            onClient(() -> {
                PhoneScreen screen = (PhoneScreen) Minecraft.func_71410_x().field_71462_r;
                first.set(CameraCaptureManager.requestCapture(screen, false));
                second.set(CameraCaptureManager.requestCapture(screen, false));
                return true;
            });
            assertTrue(first.get());
            assertFalse(second.get());
            assertTrue(onClient(() -> Minecraft.func_71410_x().field_71462_r instanceof PhoneScreen));
            // The two requests added just one file, giving two in all.
            assertEquals(2, pngCount(screenshots));
        }
    }

    @Test
    void galleryListsOpensDeletesAndSetsTheWallpaper() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            File screenshots = game.dir.resolve("Alice").resolve("screenshots").toFile();
            screenshots.mkdirs();
            long now = System.currentTimeMillis();
            // Seven photos, photo0 the oldest; the newest is 80x40 so the wallpaper can be told apart.
            for (int i = 0; i < 7; i++) {
                File file = new File(screenshots, "photo" + i + ".png");
                ImageIO.write(new BufferedImage(i == 6 ? 80 : 64, i == 6 ? 40 : 48, BufferedImage.TYPE_INT_RGB), "png", file);
                // Modified times are one minute apart, so photo0 is seven minutes old and photo6
                // one minute old; the gallery lists the newest first.
                assertTrue(file.setLastModified(now - (7 - i) * 60_000L));
            }
            alice.openUnlocked();
            alice.run(PHOTOS_ICON);
            alice.run(FIRST_TILE);
            alice.await("screen", "\"photo6.png\"");
            alice.run("press 0");
            // photo0, the seventh photo, is the first tile of the next page, so the first page
            // holds six.
            alice.press(">");
            alice.run(FIRST_TILE);
            alice.await("screen", "\"photo0.png\"");
            alice.press("Delete");
            alice.await("screen", "Tap Confirm to delete");
            alice.press("Confirm");
            String gallery = alice.await("screen", "\"Photos\"");
            assertFalse(new File(screenshots, "photo0.png").exists());
            // With six photos left, everything fits on one page and ">" is gone.
            assertFalse(gallery.contains("\">\""), gallery);

            alice.run(FIRST_TILE);
            alice.await("screen", "\"photo6.png\"");
            // Setting the wallpaper returns to the home page, where Calculator is shown.
            alice.press("Wall");
            alice.await("screen", "\"Calculator\"");
            byte[] wallpaper = PhoneItem.getWallpaper(Minecraft.func_71410_x().field_71439_g.func_184614_ca());
            assertNotEquals(0, wallpaper.length);
            // The server's copy arrives later, so it is awaited before the bytes are compared.
            assertTrue(onClient(() -> PhoneItem.getWallpaper(game.player("Alice").func_184614_ca()).length > 0));
            assertArrayEquals(wallpaper, PhoneItem.getWallpaper(game.player("Alice").func_184614_ca()));
            // A width of 80 shows that photo6 became the wallpaper.
            assertEquals(80, shownWallpaperWidth());

            alice.run("key ESCAPE");
            // The lock screen draws the same wallpaper.
            alice.run("use");
            alice.await("screen", "\"Unlock\"");
            assertEquals(80, shownWallpaperWidth());
        }
    }

    /** Drops the cached wallpaper and returns the width of the one the open screen draws again. */
    private static int shownWallpaperWidth() throws Exception {
        // texture is a private static field, read through reflection.
        Field texture = ClientWallpaperManager.class.getDeclaredField("texture");
        texture.setAccessible(true);
        onClient(() -> {
            ClientWallpaperManager.clear();
            return true;
        });
        // The open screen loads the texture again when it next draws, so the test waits until it
        // is no longer null.
        assertTrue(onClient(() -> {
            try {
                return texture.get(null) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        }));
        return ((ClientWallpaperManager.TextureInfo) texture.get(null)).width;
    }
}
