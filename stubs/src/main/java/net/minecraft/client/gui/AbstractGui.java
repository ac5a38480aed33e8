// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

/** Common base of screens and widgets. Nothing is rendered, so its drawing helpers draw nothing. */
public abstract class AbstractGui {
    /** fill: a solid ARGB rectangle. */
    public static void func_238467_a_(MatrixStack matrixStack, int x1, int y1, int x2, int y2, int argb) {
    }

    /** blit: a region of the bound texture. */
    public static void func_238463_a_(MatrixStack matrixStack, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }
}
