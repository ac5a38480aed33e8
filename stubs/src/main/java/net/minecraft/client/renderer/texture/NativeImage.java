// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image in memory: width x height ARGB pixels, row by row. Closing frees the pixels. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** A blank (transparent black) image. */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read: decodes PNG or JPEG bytes. */
    public static NativeImage func_195713_a(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) {
            throw new IOException("Not a readable image");
        }
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), true);
        decoded.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    /** getWidth */
    public int func_195702_a() {
        return width;
    }

    /** getHeight */
    public int func_195714_b() {
        return height;
    }

    /** setPixelRGBA: here the ARGB value of the pixel. */
    public void func_195700_a(int x, int y, int argb) {
        checkBounds(x, y);
        allocated()[y * width + x] = argb;
    }

    /** resizeSubRectTo: scales the region (nearest pixel) into the whole of dest. */
    public void func_195708_a(int x, int y, int regionWidth, int regionHeight, NativeImage dest) {
        int[] from = allocated();
        int[] to = dest.allocated();
        for (int dy = 0; dy < dest.height; dy++) {
            int sy = y + (int) ((long) dy * regionHeight / dest.height);
            for (int dx = 0; dx < dest.width; dx++) {
                int sx = x + (int) ((long) dx * regionWidth / dest.width);
                checkBounds(sx, sy);
                to[dy * dest.width + dx] = from[sy * width + sx];
            }
        }
    }

    /** copyImageData: copies the pixels of an image of the same size. */
    public void func_195703_a(NativeImage other) {
        if (other.width != width || other.height != height) {
            throw new IllegalArgumentException("Image sizes differ");
        }
        System.arraycopy(other.allocated(), 0, allocated(), 0, pixels.length);
    }

    /** write: saves the image as a PNG file. */
    public void func_209271_a(File file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, allocated(), 0, width);
        if (!ImageIO.write(image, "png", file)) {
            throw new IOException("No PNG writer");
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] allocated() {
        if (pixels == null) {
            throw new IllegalStateException("Image is closed");
        }
        return pixels;
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside " + width + "x" + height);
        }
    }
}
