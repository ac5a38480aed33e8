// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.util.text.ITextComponent;

/** A rectangle on a screen with a label that takes left clicks. */
public abstract class Widget extends AbstractGui implements IGuiEventListener {
    /** width */
    public int field_230688_j_;
    /** height */
    protected int field_230689_k_;
    /** x */
    public int field_230690_l_;
    /** y */
    public int field_230691_m_;
    /** active: an inactive widget takes no clicks. */
    public boolean field_230693_o_ = true;
    /** visible */
    public boolean field_230694_p_ = true;
    private ITextComponent message;
    private boolean focused;
    /**
     * Where the last render drew this widget on screen, after the MatrixStack transform, as {x, y, width, height};
     * null if it was not drawn. The host's console reports and clicks widgets there.
     */
    public float[] stubhostDrawn;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = width;
        this.field_230689_k_ = height;
        this.message = message;
    }

    /** render: draws the widget through renderButton when visible. */
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (!field_230694_p_) {
            stubhostDrawn = null;
            return;
        }
        float[] from = matrixStack.stubhostApply(field_230690_l_, field_230691_m_);
        float[] to = matrixStack.stubhostApply(field_230690_l_ + field_230688_j_, field_230691_m_ + field_230689_k_);
        stubhostDrawn = new float[] {from[0], from[1], to[0] - from[0], to[1] - from[1]};
        func_230431_b_(matrixStack, mouseX, mouseY, partialTicks);
    }

    /** renderButton: draws the label centred (the only visible part, since nothing else is rendered). */
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null || message == null) {
            return;
        }
        FontRenderer font = minecraft.field_71466_p;
        String label = message.getString();
        font.func_238421_b_(matrixStack, label, field_230690_l_ + (field_230688_j_ - font.func_78256_a(label)) / 2,
                field_230691_m_ + (field_230689_k_ - 8) / 2, field_230693_o_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** onClick: a left click inside the widget. */
    public void func_230982_a_(double mouseX, double mouseY) {
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (button == 0 && func_231047_b_(mouseX, mouseY)) {
            func_230982_a_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return button == 0;
    }

    @Override
    public boolean func_231047_b_(double mouseX, double mouseY) {
        return field_230693_o_ && field_230694_p_ && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
    }

    /** getWidth */
    public int func_230998_h_() {
        return field_230688_j_;
    }

    /** getHeight */
    public int func_238483_d_() {
        return field_230689_k_;
    }

    /** isFocused */
    public boolean func_230999_j_() {
        return focused;
    }

    /** setFocused: the screen gives and takes keyboard focus through this. */
    public void func_230996_d_(boolean focused) {
        this.focused = focused;
    }

    /** getMessage */
    public ITextComponent func_230458_i_() {
        return message;
    }

    /** setMessage */
    public void func_238482_a_(ITextComponent message) {
        this.message = message;
    }
}
