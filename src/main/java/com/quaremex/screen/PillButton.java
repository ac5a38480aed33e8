package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

/** A rounded button with its label drawn small and centred. */
public final class PillButton extends Button {
    public PillButton(int x, int y, int width, int height, ITextComponent label, Button.IPressable onPress) {
        super(x, y, width, height, label, onPress);
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int x = this.field_230690_l_;
        int y = this.field_230691_m_;
        int width = func_230998_h_();
        int height = func_238483_d_();
        fillRoundedRect(matrixStack, x, y, x + width, y + height, height / 2, 0xFF3A3A40);
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        String label = func_230458_i_().getString();
        int textWidth = font.func_78256_a(label);
        // Labels are drawn at 0.6 and shrunk further when they would not fit inside a 2 px margin
        // on each side.
        float textScale = Math.min(0.6f, (width - 4) / (float) Math.max(1, textWidth));
        float textY = y + (height - 9.0f * textScale) / 2.0f;
        matrixStack.func_227860_a_();
        matrixStack.func_227861_a_(x + width / 2.0f, textY, 0.0D);
        matrixStack.func_227862_a_(textScale, textScale, 1.0f);
        font.func_238421_b_(matrixStack, label, -textWidth / 2.0f, 0, 0xFFFFFFFF);
        matrixStack.func_227865_b_();
    }

    /**
     * Fills one row at a time, insetting the rows nearest the top and bottom to round the corners.
     */
    private static void fillRoundedRect(MatrixStack matrixStack, int left, int top, int right, int bottom, int radius, int color) {
        int height = bottom - top;
        radius = Math.max(0, Math.min(radius, Math.min(right - left, height) / 2));
        for (int i = 0; i < height; i++) {
            int edge = Math.min(i, height - i - 1);
            int inset = 0;
            if (edge < radius) {
                double dy = radius - edge - 0.5;
                inset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            }
            func_238467_a_(matrixStack, left + inset, top + i, right - inset, top + i + 1, color);
        }
    }
}
