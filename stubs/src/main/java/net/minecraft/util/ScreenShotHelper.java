// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

/** Screenshots. Nothing is rendered, so a screenshot is a blank (opaque black) image of the requested size. */
public final class ScreenShotHelper {
    private ScreenShotHelper() {
    }

    /** createScreenshot */
    public static NativeImage func_198052_a(int width, int height, Framebuffer framebuffer) {
        NativeImage image = new NativeImage(width, height, true);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.func_195700_a(x, y, 0xFF000000);
            }
        }
        return image;
    }

    /**
     * saveScreenshot: writes &lt;gameDirectory&gt;/screenshots/&lt;yyyy-MM-dd_HH.mm.ss&gt;[_N].png and hands a message
     * saying where (or why not) to the consumer.
     */
    public static void func_148260_a(File gameDirectory, int width, int height, Framebuffer framebuffer,
            Consumer<ITextComponent> messageConsumer) {
        File directory = new File(gameDirectory, "screenshots");
        try (NativeImage image = func_198052_a(width, height, framebuffer)) {
            directory.mkdirs();
            String stamp = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
            File file = new File(directory, stamp + ".png");
            for (int n = 2; file.exists(); n++) {
                file = new File(directory, stamp + "_" + n + ".png");
            }
            image.func_209271_a(file);
            messageConsumer.accept(new StringTextComponent("Saved screenshot as " + file.getName()));
        } catch (IOException | RuntimeException e) {
            messageConsumer.accept(new StringTextComponent("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
