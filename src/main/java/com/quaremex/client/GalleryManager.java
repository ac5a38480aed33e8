/*
 * Lists the newest PNG screenshots in the game's screenshots folder, uploads them as textures for
 * display, re-encodes them as size-capped JPEG bytes, and deletes them. All state is static and
 * shared. getPhotos rebuilds the photo list lazily whenever the dirty flag is set. Thumbnails are
 * cached per path, and at most one larger preview texture is held at a time. Every public entry
 * point checks the path with isSafePhoto before touching the file. Failures are reported through
 * lastError rather than exceptions, so callers read getLastError after a null, false or empty
 * result.
 */
package com.quaremex.client;

import com.quaremex.data.PhoneGramServerData;
import com.quaremex.item.PhoneItem;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;

/** Reads Minecraft screenshots directly. */
public final class GalleryManager {
    /**
     * refresh keeps only the newest 60 files by modification time.
     */
    private static final int MAX_PHOTOS = 60;
    /**
     * Thumbnails fit within a 128-pixel box and previews within a 512-pixel box; smaller images
     * keep their own size.
     */
    private static final int THUMBNAIL_MAX_SIZE = 128;
    private static final int PREVIEW_MAX_SIZE = 512;
    private static final List<GalleryPhoto> PHOTOS = new ArrayList<>();
    /**
     * Keyed by the normalized absolute path that refresh stores in each GalleryPhoto, so lookups
     * only match photos from a listing.
     */
    private static final Map<Path, TextureInfo> THUMBNAILS = new HashMap<>();
    /**
     * previewPath records which file the preview shows; both are null together after clearPreview.
     */
    private static TextureInfo preview;
    private static Path previewPath;
    /**
     * Starts true so the first getPhotos call scans the folder.
     */
    private static boolean dirty = true;
    /**
     * Incremented for every loaded texture so each registered name is unique, even when the same
     * file is loaded again after its texture was released.
     */
    private static int textureCounter;
    /**
     * An empty string means no error. It is set by each failing operation and cleared by refresh,
     * closeAll, and successful share and delete calls.
     */
    private static String lastError = "";

    private GalleryManager() {}

    public static List<GalleryPhoto> getPhotos() {
        if (dirty) refresh();
        // The view wraps the live list, so it reflects later deletions and refreshes rather than
        // being a snapshot.
        return Collections.unmodifiableList(PHOTOS);
    }

    /**
     * Only marks the list stale; the rescan waits for the next getPhotos call.
     */
    public static void invalidate() { dirty = true; }

    public static void refresh() {
        // Textures are released first because the new listing may not contain the same files.
        releaseThumbnails();
        clearPreview();
        PHOTOS.clear();
        lastError = "";
        Path screenshots = screenshotDirectory();
        try {
            // Creating the folder when absent makes a fresh game directory give an empty gallery
            // instead of a listing error.
            Files.createDirectories(screenshots);
            try (Stream<Path> files = Files.list(screenshots)) {
                // Newest first. Files whose time cannot be read sort as 0, so they go to the end
                // and are the first cut by the limit.
                files.filter(Files::isRegularFile)
                     .filter(GalleryManager::isPng)
                     .sorted(Comparator.comparingLong(GalleryManager::modifiedTime).reversed())
                     .limit(MAX_PHOTOS)
                     .forEach(path -> PHOTOS.add(new GalleryPhoto(path.toAbsolutePath().normalize(), modifiedTime(path))));
            }
        } catch (IOException exception) {
            lastError = "Could not read screenshots";
        }
        // Cleared even after an error, so getPhotos does not rescan until invalidate is called.
        dirty = false;
    }

    public static TextureInfo getThumbnail(GalleryPhoto photo) {
        // A cache hit is only reached after the file is re-checked, so nothing is returned for a
        // file removed outside the game.
        if (photo == null || !isSafePhoto(photo.path)) return null;
        TextureInfo cached = THUMBNAILS.get(photo.path);
        if (cached != null) return cached;
        TextureInfo loaded = loadTexture(photo.path, THUMBNAIL_MAX_SIZE, "thumb");
        // Failed loads are not cached, so a broken file is retried on each call.
        if (loaded != null) THUMBNAILS.put(photo.path, loaded);
        return loaded;
    }

    public static TextureInfo getPreview(GalleryPhoto photo) {
        if (photo == null || !isSafePhoto(photo.path)) return null;
        if (photo.path.equals(previewPath) && preview != null) return preview;
        // The old preview is released before the new one loads. If the new load fails, both fields
        // end null.
        clearPreview();
        preview = loadTexture(photo.path, PREVIEW_MAX_SIZE, "preview");
        if (preview != null) previewPath = photo.path;
        return preview;
    }

    public static String getLastError() { return lastError; }

    public static byte[] createShareImage(GalleryPhoto photo) {
        return createCompressedImage(photo, 512, PhoneGramServerData.MAX_IMAGE_BYTES);
    }

    public static byte[] createMultiShareImage(GalleryPhoto photo) {
        // Uses a 384-pixel box and a fixed limit of 64 * 1024 = 65536 bytes.
        return createCompressedImage(photo, 384, 64 * 1024);
    }

    public static byte[] createAvatarImage(GalleryPhoto photo) {
        return createCompressedImage(photo, 128, PhoneGramServerData.MAX_AVATAR_BYTES);
    }

    public static byte[] createWallpaperImage(GalleryPhoto photo) {
        return createCompressedImage(photo, 320, PhoneItem.MAX_WALLPAPER_BYTES);
    }

    /**
     * Returns an empty array on every failure, with the reason in lastError. A non-empty result is
     * a JPEG no larger than maximumBytes.
     */
    private static byte[] createCompressedImage(GalleryPhoto photo, int maxSize, int maximumBytes) {
        if (photo == null || !isSafePhoto(photo.path)) {
            lastError = "Photo cannot be shared";
            return new byte[0];
        }
        try {
            BufferedImage source = ImageIO.read(photo.path.toFile());
            if (source == null) throw new IOException("Unsupported image");
            // Scale is capped at 1, so images are only shrunk. For example, 1920x1080 with maxSize
            // 512 gives 512x288, while 300x200 stays 300x200.
            float scale = Math.min(1.0F, Math.min((float) maxSize / source.getWidth(), (float) maxSize / source.getHeight()));
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            // TYPE_INT_RGB has no alpha channel, so transparent PNG areas end up over the
            // zero-filled black background, and the image holds only what JPEG stores.
            BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = output.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(source, 0, 0, width, height, null);
            graphics.dispose();

            byte[] result = new byte[0];
            // Tries lower qualities in turn and stops at the first encoding that fits. For
            // example, if 0.86 gives 90000 bytes and 0.74 gives 60000 against a 65536 limit, the
            // 0.74 bytes are kept. The dimensions are never reduced further.
            for (float quality : new float[] { 0.86F, 0.74F, 0.62F, 0.50F }) {
                result = writeJpeg(output, quality);
                if (result.length <= maximumBytes) break;
            }
            // Reached when even quality 0.50 is still too large.
            if (result.length > maximumBytes) {
                lastError = "Photo is too detailed to share";
                return new byte[0];
            }
            lastError = "";
            return result;
        } catch (IOException | RuntimeException exception) {
            lastError = "Could not prepare photo";
            return new byte[0];
        }
    }

    private static byte[] writeJpeg(BufferedImage image, float quality) throws IOException {
        // Takes the first registered JPEG writer and disposes it after one write, so each quality
        // attempt uses a fresh writer.
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) throw new IOException("JPEG writer unavailable");
        ImageWriter writer = writers.next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream output = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(output);
            ImageWriteParam parameters = writer.getDefaultWriteParam();
            // If the writer cannot compress, quality is ignored and default settings are used, so
            // every attempt can yield the same size.
            if (parameters.canWriteCompressed()) {
                parameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                parameters.setCompressionQuality(quality);
            }
            writer.write(null, new IIOImage(image, null, null), parameters);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    /** Removes only PNG files that currently live under this client's screenshot directory. */
    public static boolean deletePhoto(GalleryPhoto photo) {
        if (photo == null || !isSafePhoto(photo.path)) {
            lastError = "Photo cannot be deleted";
            return false;
        }
        try {
            // A false result means the file vanished after the safety check. The list is marked
            // stale so the next getPhotos drops it.
            if (!Files.deleteIfExists(photo.path)) {
                lastError = "Photo was already removed";
                dirty = true;
                return false;
            }
            // Textures for the deleted file are released now rather than at the next refresh.
            if (photo.path.equals(previewPath)) clearPreview();
            TextureInfo thumbnail = THUMBNAILS.remove(photo.path);
            if (thumbnail != null) release(thumbnail.location);
            // PHOTOS is edited in place so views already returned by getPhotos drop the entry at
            // once; dirty still forces a rescan later.
            PHOTOS.removeIf(existing -> existing.path.equals(photo.path));
            lastError = "";
            dirty = true;
            return true;
        } catch (IOException | SecurityException exception) {
            lastError = "Could not delete photo";
            return false;
        }
    }

    public static void clearPreview() {
        if (preview != null) release(preview.location);
        preview = null;
        previewPath = null;
    }

    public static void closeAll() {
        // Unlike refresh, this leaves the list empty and defers the rescan to the next getPhotos
        // call.
        releaseThumbnails();
        clearPreview();
        PHOTOS.clear();
        dirty = true;
        lastError = "";
    }

    /**
     * Decodes with NativeImage and copies into a smaller image only when the scale drops below 1.
     * It registers the result as a dynamic texture under a unique name, and returns null with
     * lastError set on failure.
     */
    private static TextureInfo loadTexture(Path path, int maxSize, String type) {
        try (InputStream input = Files.newInputStream(path)) {
            NativeImage source = NativeImage.func_195713_a(input);
            int sourceWidth = source.func_195702_a();
            int sourceHeight = source.func_195714_b();
            float scale = Math.min(1.0F, Math.min((float) maxSize / sourceWidth, (float) maxSize / sourceHeight));
            int width = Math.max(1, Math.round(sourceWidth * scale));
            int height = Math.max(1, Math.round(sourceHeight * scale));

            NativeImage textureImage = source;
            if (width != sourceWidth || height != sourceHeight) {
                textureImage = new NativeImage(width, height, true);
                // The source is closed once copied because only the resized copy backs the
                // texture. When no resize is needed, the source itself becomes the texture.
                source.func_195708_a(0, 0, sourceWidth, sourceHeight, textureImage);
                source.close();
            }
            DynamicTexture texture = new DynamicTexture(textureImage);
            ResourceLocation location = Minecraft.func_71410_x().func_110434_K()
                .func_110578_a("quaremex_gallery_" + type + "_" + textureCounter++, texture);
            return new TextureInfo(location, width, height);
        } catch (IOException | RuntimeException exception) {
            lastError = "Could not load image";
            return null;
        }
    }

    private static void releaseThumbnails() {
        for (TextureInfo texture : THUMBNAILS.values()) release(texture.location);
        THUMBNAILS.clear();
    }

    private static void release(ResourceLocation location) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Skips the release when no client instance is available.
        if (minecraft != null) minecraft.func_110434_K().func_147645_c(location);
    }

    private static Path screenshotDirectory() {
        // Returned in normalized absolute form so the prefix check in isSafePhoto compares like
        // with like.
        return Minecraft.func_71410_x().field_71412_D.toPath()
            .resolve("screenshots").toAbsolutePath().normalize();
    }

    private static boolean isSafePhoto(Path path) {
        // Normalizing collapses ".." segments, so screenshots/../x.png resolves outside the folder
        // and fails the component-wise prefix check. The file must also still exist as a regular
        // PNG.
        Path normalized = path.toAbsolutePath().normalize();
        return normalized.startsWith(screenshotDirectory()) && Files.isRegularFile(normalized) && isPng(normalized);
    }

    private static boolean isPng(Path path) {
        // Lowercased with Locale.ROOT so SHOT.PNG counts and the result does not depend on the
        // system locale.
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".png");
    }

    private static long modifiedTime(Path path) {
        // Unreadable times become 0 instead of failing the sort.
        try { return Files.getLastModifiedTime(path).toMillis(); } catch (IOException exception) { return 0L; }
    }

    public static final class GalleryPhoto {
        private final Path path;
        private final long modifiedTime;

        /**
         * Only the manager constructs photos, so each path comes from a folder listing.
         */
        private GalleryPhoto(Path path, long modifiedTime) {
            this.path = path;
            this.modifiedTime = modifiedTime;
        }

        public String getFileName() { return path.getFileName().toString(); }
        public long getModifiedTime() { return modifiedTime; }
    }

    /**
     * Width and height are the scaled texture size, not the source file's size.
     */
    public static final class TextureInfo {
        private final ResourceLocation location;
        private final int width;
        private final int height;

        private TextureInfo(ResourceLocation location, int width, int height) {
            this.location = location;
            this.width = width;
            this.height = height;
        }

        public ResourceLocation getLocation() { return location; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
