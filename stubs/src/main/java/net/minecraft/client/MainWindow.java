// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client;

/** The game window. With no real window, its framebuffer is as large as the GUI, one pixel per GUI unit. */
public class MainWindow {
    private final int width;
    private final int height;

    MainWindow(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getFramebufferWidth */
    public int func_198109_k() {
        return width;
    }

    /** getFramebufferHeight */
    public int func_198091_l() {
        return height;
    }
}
