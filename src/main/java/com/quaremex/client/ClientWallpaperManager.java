/*
 * Caches a single decoded wallpaper texture and decodes again only when the hash of the image
 * bytes changes, releasing the previous texture first.
 */
package com.quaremex.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;

public final class ClientWallpaperManager {
    private static int imageHash;
    private static TextureInfo texture;
    private ClientWallpaperManager() {}

    public static TextureInfo get(byte[] image) {
        // A changed hash calls clear before decoding, so at most one wallpaper texture is held at
        // a time. A failed decode leaves the cache empty and returns null.
        if (image == null || image.length == 0) return null; int hash = Arrays.hashCode(image); if (texture != null && hash == imageHash) return texture; clear();
        try (ByteArrayInputStream input = new ByteArrayInputStream(image)) {
            NativeImage decoded = NativeImage.func_195713_a(input); int width = decoded.func_195702_a(), height = decoded.func_195714_b(); DynamicTexture dynamic = new DynamicTexture(decoded);
            // The same name is used for every load; clear has already released the previous
            // texture before this registration.
            ResourceLocation location = Minecraft.func_71410_x().func_110434_K().func_110578_a("quaremex_wallpaper", dynamic); texture = new TextureInfo(location, width, height); imageHash = hash; return texture;
        } catch (IOException | RuntimeException ignored) { return null; }
    }
    /**
     * Resetting imageHash to 0 along with nulling texture means the next get always decodes.
     */
    public static void clear() { if (texture != null) Minecraft.func_71410_x().func_110434_K().func_147645_c(texture.location); texture = null; imageHash = 0; }
    public static final class TextureInfo { public final ResourceLocation location; public final int width, height; private TextureInfo(ResourceLocation location, int width, int height) { this.location = location; this.width = width; this.height = height; } }
}
