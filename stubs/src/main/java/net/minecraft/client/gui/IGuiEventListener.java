// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.gui;

/** Receives mouse and key input. Each method returns whether it handled the input. */
public interface IGuiEventListener {
    /** mouseClicked */
    default boolean func_231044_a_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    default boolean func_231048_c_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    default boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** keyPressed */
    default boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    default boolean func_231042_a_(char codePoint, int modifiers) {
        return false;
    }

    /** isMouseOver */
    default boolean func_231047_b_(double mouseX, double mouseY) {
        return false;
    }
}
