package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;

/** A button drawn as one icon texture stretched over its whole area. */
public final class IconButton extends Button {
    private final ResourceLocation icon;

    public IconButton(int x, int y, int width, int height, ResourceLocation icon, Button.IPressable onPress) {
        super(x, y, width, height, new StringTextComponent(""), onPress);
        this.icon = icon;
    }

    /**
     * The icon file is taken to be exactly the button's size, so it is drawn whole at 1:1.
     */
    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        int width = func_230998_h_();
        int height = func_238483_d_();
        RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(icon);
        func_238463_a_(matrixStack, this.field_230690_l_, this.field_230691_m_, 0.0f, 0.0f, width, height, width, height);
    }
}
