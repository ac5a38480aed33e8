// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.renderer.texture;

/** A texture backed by an image in memory. Closing it closes the image. */
public class DynamicTexture implements AutoCloseable {
    private NativeImage image;

    public DynamicTexture(NativeImage image) {
        this.image = image;
    }

    /** getTextureData: the backing image, or null once closed. */
    public NativeImage func_195414_e() {
        return image;
    }

    /** updateDynamicTexture: re-uploads the image (nothing to upload here). */
    public void func_110564_a() {
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
