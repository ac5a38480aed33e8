package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

/**
 * A click area over art that the screen draws itself, such as list rows, app icons and the home
 * bar. It draws nothing.
 */
public final class InvisibleButton extends Button {

    public InvisibleButton(int x, int y, int width, int height, Button.IPressable onPress) {
        this(x, y, width, height, false, onPress);
    }

    /**
     * Every caller passes false for highlight and the five-argument form means the same, so no
     * highlight is ever drawn.
     */
    public InvisibleButton(int x, int y, int width, int height, boolean highlight, Button.IPressable onPress) {
        super(x, y, width, height, new StringTextComponent(""), onPress);
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
    }
}
