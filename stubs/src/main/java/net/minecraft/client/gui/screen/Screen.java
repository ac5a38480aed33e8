// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

/**
 * A GUI screen: its widgets (buttons) and input listeners (children), and the child with keyboard focus.
 * Clicks go to the children in order until one takes it; keys and typed characters go to the focused child.
 */
public abstract class Screen extends AbstractGui implements IGuiEventListener {
    /** minecraft: set when the screen is opened. */
    protected Minecraft field_230706_i_;
    /** width */
    public int field_230708_k_;
    /** height */
    public int field_230709_l_;
    /** buttons: the widgets that render draws. */
    protected final List<Widget> field_230710_m_ = new ArrayList<>();
    /** children: the listeners that receive input. */
    protected final List<IGuiEventListener> field_230705_e_ = new ArrayList<>();
    private IGuiEventListener focused;
    private boolean dragging;

    protected Screen(ITextComponent title) {
    }

    /** init(Minecraft, width, height): called on open; clears the widgets and the focus, then builds them in init. */
    public void func_231158_b_(Minecraft minecraft, int width, int height) {
        this.field_230706_i_ = minecraft;
        this.field_230708_k_ = width;
        this.field_230709_l_ = height;
        field_230710_m_.clear();
        field_230705_e_.clear();
        func_231035_a_(null);
        func_231160_c_();
    }

    /** init: builds the widgets. */
    protected void func_231160_c_() {
    }

    /** addButton: the widget is drawn by render and receives input. */
    protected <T extends Widget> T func_230480_a_(T widget) {
        field_230710_m_.add(widget);
        field_230705_e_.add(widget);
        return widget;
    }

    /** render: draws the widgets. */
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        for (Widget widget : new ArrayList<>(field_230710_m_)) {
            widget.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        }
    }

    /** renderBackground: dims the world behind the GUI (draws nothing here). */
    public void func_230446_a_(MatrixStack matrixStack) {
    }

    /** isPauseScreen */
    public boolean func_231177_au__() {
        return true;
    }

    /** onClose (removed): the screen was closed or replaced. */
    public void func_231164_f_() {
    }

    /** setListener: moves keyboard focus; a widget losing or gaining it is told so. */
    public void func_231035_a_(IGuiEventListener listener) {
        if (focused instanceof Widget && focused != listener) {
            ((Widget) focused).func_230996_d_(false);
        }
        focused = listener;
        if (listener instanceof Widget) {
            ((Widget) listener).func_230996_d_(true);
        }
    }

    /** setFocusedDefault: gives the listener keyboard focus. */
    public void func_212928_a(IGuiEventListener listener) {
        func_231035_a_(listener);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (IGuiEventListener child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231044_a_(mouseX, mouseY, button)) {
                // A click that rebuilt the screen keeps the focus the rebuild chose.
                if (field_230705_e_.contains(child)) {
                    func_231035_a_(child);
                }
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (IGuiEventListener child : new ArrayList<>(field_230705_e_)) {
            if (child.func_231047_b_(mouseX, mouseY)) {
                return child.func_231048_c_(mouseX, mouseY, button);
            }
        }
        return false;
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0
                && focused.func_231045_a_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        return focused != null && focused.func_231042_a_(codePoint, modifiers);
    }

    @Override
    public boolean func_231047_b_(double mouseX, double mouseY) {
        return true;
    }

    /** Stand-in: the widgets, in the order they were added. */
    public List<Widget> stubhostWidgets() {
        return new ArrayList<>(field_230710_m_);
    }
}
