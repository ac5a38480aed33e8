// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import stubhost.gui.GuiConsole;

/** The game font with a fixed metric: every character is 6 units wide. Drawing records the text for the frame. */
public class FontRenderer {
    /** Width of every character, in GUI units. */
    public static final int CHAR_WIDTH = 6;

    /** getStringWidth */
    public int func_78256_a(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** drawString without shadow: records the text at its transformed position; returns the end x. */
    public int func_238421_b_(MatrixStack matrixStack, String text, float x, float y, int argb) {
        if (text == null) {
            return (int) x;
        }
        float[] at = matrixStack.stubhostApply(x, y);
        GuiConsole.recordText(text, at[0], at[1], argb);
        return (int) x + func_78256_a(text);
    }

    /** trimStringToWidth: the longest leading part of text that fits in maxWidth. */
    public String func_238412_a_(String text, int maxWidth) {
        return func_238413_a_(text, maxWidth, false);
    }

    /** trimStringToWidth: with fromEnd, the longest trailing part that fits instead. */
    public String func_238413_a_(String text, int maxWidth, boolean fromEnd) {
        int count = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return fromEnd ? text.substring(text.length() - count) : text.substring(0, count);
    }
}
