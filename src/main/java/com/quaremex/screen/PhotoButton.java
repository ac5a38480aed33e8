package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

/**
 * A gallery tile. The screen draws the thumbnail and its time inside the tile, so this only adds
 * a 1 px frame on the tile's outer edge, outside the screen's 1 px inset backing.
 */
public final class PhotoButton extends Button {

    public PhotoButton(int x, int y, int width, int height, Button.IPressable onPress) {
        super(x, y, width, height, new StringTextComponent(""), onPress);
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int left = this.field_230690_l_;
        int top = this.field_230691_m_;
        int right = left + func_230998_h_();
        int bottom = top + func_238483_d_();
        int color = 0x55FFFFFF;
        func_238467_a_(matrixStack, left, top, right, top + 1, color);
        func_238467_a_(matrixStack, left, bottom - 1, right, bottom, color);
        func_238467_a_(matrixStack, left, top + 1, left + 1, bottom - 1, color);
        func_238467_a_(matrixStack, right - 1, top + 1, right, bottom - 1, color);
    }
}
