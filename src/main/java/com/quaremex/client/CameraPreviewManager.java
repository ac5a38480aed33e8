/*
 * Captures the rendered game frame on the client as a small dynamic texture for a camera preview.
 * While setActive(true) is in effect, each world-render event calls update. At most every 150 ms,
 * update grabs the framebuffer, shrinks it to at most 640 pixels wide and uploads it, reusing the
 * existing texture when the size is unchanged. All state is static: getPreview exposes the current
 * texture and release frees it.
 */
package com.quaremex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.ScreenShotHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class CameraPreviewManager {
	/**
	 * 150,000,000 ns is 150 ms between captures.
	 */
	private static final long REFRESH_INTERVAL_NANOS = 150_000_000L;
	private static final int MAX_PREVIEW_WIDTH = 640;

	private static DynamicTexture texture;
	private static ResourceLocation location;
	private static int width;
	private static int height;
	private static long lastRefresh;
	private static boolean active;

	private CameraPreviewManager() {
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onWorldRendered(RenderWorldLastEvent event) {
		if (active) {
			update();
		}
	}

	private static void update() {
		Minecraft minecraft = Minecraft.func_71410_x();
		if (minecraft.field_71441_e == null) {
			return;
		}

		long now = System.nanoTime();
		// A capture is skipped if the last one was within the interval, except when no texture
		// exists yet, so the first frame after activation always captures.
		if (location != null && now - lastRefresh < REFRESH_INTERVAL_NANOS) {
			return;
		}
		lastRefresh = now;

		NativeImage source = null;
		NativeImage scaled = null;
		try {
			int windowWidth = minecraft.func_228018_at_().func_198109_k();
			int windowHeight = minecraft.func_228018_at_().func_198091_l();
			source = ScreenShotHelper.func_198052_a(windowWidth, windowHeight, minecraft.func_147110_a());

			// The scale only ever shrinks. A 1920x1080 window gives 640/1920 = 0.333, so 640x360,
			// while a 600-wide window keeps scale 1.0 and its own size. Math.max(1, ...) keeps
			// each side at least one pixel.
			float scale = Math.min(1.0F, (float) MAX_PREVIEW_WIDTH / source.func_195702_a());
			int targetWidth = Math.max(1, Math.round(source.func_195702_a() * scale));
			int targetHeight = Math.max(1, Math.round(source.func_195714_b() * scale));
			scaled = new NativeImage(targetWidth, targetHeight, true);
			// Resamples the whole source rectangle into the smaller image.
			source.func_195708_a(0, 0, source.func_195702_a(), source.func_195714_b(), scaled);

			// When the size is unchanged, the pixels are copied into the existing texture's image
			// and uploaded again, so no new texture is registered.
			if (texture != null && width == targetWidth && height == targetHeight) {
				texture.func_195414_e().func_195703_a(scaled);
				texture.func_110564_a();
			} else {
				releaseTexture();
				texture = new DynamicTexture(scaled);
				location = minecraft.func_110434_K().func_110578_a("quaremex_camera_preview", texture);
				width = targetWidth;
				height = targetHeight;
				// The new texture now holds scaled, and nulling it keeps the finally block from
				// closing the image in use.
				scaled = null;
			}
		} catch (RuntimeException ignored) {
		} finally {
			if (source != null) {
				source.close();
			}
			if (scaled != null) {
				scaled.close();
			}
		}
	}

	public static PreviewTexture getPreview() {
		// Returns null until a capture has succeeded, and again after release. Each call builds a
		// new holder of the current location and size.
		return location == null ? null : new PreviewTexture(location, width, height);
	}

	public static void forceRefresh() {
		// Clears the last capture time that the throttle check measures from.
		lastRefresh = 0L;
	}

	/**
	 * Enabling forces a capture on the next frame, and disabling frees the texture through
	 * release.
	 */
	public static void setActive(boolean enabled) {
		active = enabled;
		if (enabled) {
			forceRefresh();
		} else {
			release();
		}
	}

	public static void release() {
		active = false;
		releaseTexture();
		lastRefresh = 0L;
	}

	/**
	 * Removes the texture from the texture manager before dropping the references, so a size
	 * change or release doesn't leave the old one registered.
	 */
	private static void releaseTexture() {
		if (location != null) {
			Minecraft.func_71410_x().func_110434_K().func_147645_c(location);
		}
		texture = null;
		location = null;
		width = 0;
		height = 0;
	}

	/**
	 * Immutable holder of the preview texture's location and pixel size.
	 */
	public static final class PreviewTexture {
		private final ResourceLocation location;
		private final int width;
		private final int height;

		private PreviewTexture(ResourceLocation location, int width, int height) {
			this.location = location;
			this.width = width;
			this.height = height;
		}

		public ResourceLocation getLocation() {
			return location;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
