// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.gui.widget;

import java.util.Objects;
import java.util.function.Predicate;

import com.mojang.blaze3d.matrix.MatrixStack;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

/** A one-line text input: focus by click, typing, max length, validator, cursor and editing keys. */
public class TextFieldWidget extends Widget {
    private final FontRenderer font;
    private String text = "";
    private int maxStringLength = 32;
    private boolean enableBackgroundDrawing = true;
    private int cursorPosition;
    /** Index of the first character shown; moves so the cursor stays in view. */
    private int lineScrollOffset;
    private int textColor = 0xFFE0E0E0;
    private Predicate<String> validator = Objects::nonNull;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** getText */
    public String func_146179_b() {
        return text;
    }

    /** setText: replaces the text when the validator accepts it, cut to the max length; the cursor goes to the end. */
    public void func_146180_a(String newText) {
        if (validator.test(newText)) {
            text = newText.length() > maxStringLength ? newText.substring(0, maxStringLength) : newText;
            func_146190_e(text.length());
        }
    }

    /** setMaxStringLength: also cuts the current text. */
    public void func_146203_f(int maxLength) {
        maxStringLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            func_146190_e(cursorPosition);
        }
    }

    /** setEnableBackgroundDrawing: with a background the text is inset by 4. */
    public void func_146185_a(boolean draw) {
        enableBackgroundDrawing = draw;
    }

    /** setTextColor */
    public void func_146193_g(int argb) {
        textColor = argb;
    }

    /** setValidator: edits that the predicate refuses are dropped. */
    public void func_200675_a(Predicate<String> validator) {
        this.validator = validator;
    }

    /** getVisible */
    public boolean func_146176_q() {
        return field_230694_p_;
    }

    /** getCursorPosition */
    public int func_146198_h() {
        return cursorPosition;
    }

    /** setCursorPosition: clamped to the text. */
    public void func_146190_e(int pos) {
        cursorPosition = Math.max(0, Math.min(text.length(), pos));
        int width = getAdjustedWidth();
        lineScrollOffset = Math.min(lineScrollOffset, text.length());
        if (cursorPosition < lineScrollOffset) {
            lineScrollOffset = cursorPosition;
        }
        while (lineScrollOffset < cursorPosition
                && font.func_78256_a(text.substring(lineScrollOffset, cursorPosition)) > width) {
            lineScrollOffset++;
        }
    }

    /** writeText: inserts at the cursor what the length limit and the validator allow. */
    public void func_146191_b(String insert) {
        StringBuilder allowed = new StringBuilder();
        for (char c : insert.toCharArray()) {
            if (isAllowedCharacter(c)) {
                allowed.append(c);
            }
        }
        int room = maxStringLength - text.length();
        String added = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        String result = text.substring(0, cursorPosition) + added + text.substring(cursorPosition);
        if (validator.test(result)) {
            text = result;
            func_146190_e(cursorPosition + added.length());
        }
    }

    /** Deletes count characters from the cursor: backwards when negative. */
    private void deleteFromCursor(int count) {
        int from = Math.max(0, Math.min(cursorPosition, cursorPosition + count));
        int to = Math.min(text.length(), Math.max(cursorPosition, cursorPosition + count));
        if (from == to) {
            return;
        }
        String result = text.substring(0, from) + text.substring(to);
        if (validator.test(result)) {
            text = result;
            func_146190_e(from);
        }
    }

    private boolean canWrite() {
        return field_230694_p_ && func_230999_j_();
    }

    private static boolean isAllowedCharacter(char c) {
        return c >= ' ' && c != 127 && c != '\u00a7';
    }

    private int getAdjustedWidth() {
        return enableBackgroundDrawing ? field_230688_j_ - 8 : field_230688_j_;
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        if (!canWrite() || !isAllowedCharacter(codePoint)) {
            return false;
        }
        func_146191_b(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (!canWrite()) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE:
                deleteFromCursor(-1);
                return true;
            case GLFW.GLFW_KEY_DELETE:
                deleteFromCursor(1);
                return true;
            case GLFW.GLFW_KEY_LEFT:
                func_146190_e(cursorPosition - 1);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                func_146190_e(cursorPosition + 1);
                return true;
            case GLFW.GLFW_KEY_HOME:
                func_146190_e(0);
                return true;
            case GLFW.GLFW_KEY_END:
                func_146190_e(text.length());
                return true;
            default:
                return false;
        }
    }

    /** mouseClicked: a click inside focuses the field and moves the cursor there; a click outside unfocuses it. */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (!field_230694_p_) {
            return false;
        }
        boolean inside = mouseX >= field_230690_l_ && mouseX < field_230690_l_ + field_230688_j_
                && mouseY >= field_230691_m_ && mouseY < field_230691_m_ + field_230689_k_;
        func_230996_d_(inside);
        if (inside && button == 0) {
            int offsetX = (int) Math.floor(mouseX) - field_230690_l_ - (enableBackgroundDrawing ? 4 : 0);
            String shown = font.func_238412_a_(text.substring(lineScrollOffset), getAdjustedWidth());
            func_146190_e(font.func_238412_a_(shown, offsetX).length() + lineScrollOffset);
            return true;
        }
        return false;
    }

    /** renderButton: the visible part of the text through the font (the background draws nothing). */
    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (!field_230694_p_) {
            return;
        }
        String shown = font.func_238412_a_(text.substring(lineScrollOffset), getAdjustedWidth());
        int textX = enableBackgroundDrawing ? field_230690_l_ + 4 : field_230690_l_;
        int textY = enableBackgroundDrawing ? field_230691_m_ + (field_230689_k_ - 8) / 2 : field_230691_m_;
        font.func_238421_b_(matrixStack, shown, textX, textY, textColor);
    }
}
