/*
 * Text field that draws its text at a reduced scale, 0.62 by default, and can show bullets instead
 * of the real characters. When empty and unfocused it can also show a grey suggestion. Rendering
 * picks a scroll window so the cursor stays visible and records its first character in
 * scrollStart. A left click inside the field is mapped back through the same scale and counted
 * from that recorded start. For a click to land on the right character, render must therefore have
 * run with the current text.
 */
package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.util.text.ITextComponent;
import org.lwjgl.glfw.GLFW;

/** A denser text field whose rendered text and hit-testing use the same scale. */
public final class CompactTextFieldWidget extends TextFieldWidget {
    private final FontRenderer compactFont;
    private final float textScale;
    /**
     * Kept here because render draws both text and cursor with this colour; func_146193_g updates
     * it.
     */
    private int compactTextColor = 0xFF202226;
    /**
     * Never null: the setter turns null into an empty string.
     */
    private String compactSuggestion = "";
    private boolean masked;
    /** The first character drawn by the last render, which a click counts from. */
    private int scrollStart;

    public CompactTextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent message) {
        this(font, x, y, width, height, message, 0.62f);
    }

    public CompactTextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent message, float textScale) {
        super(font, x, y, width, height, message);
        this.compactFont = font;
        this.textScale = textScale;
        func_146185_a(false);
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public void setCompactSuggestion(String suggestion) {
        this.compactSuggestion = suggestion == null ? "" : suggestion;
    }

    @Override
    public void func_146193_g(int color) {
        super.func_146193_g(color);
        this.compactTextColor = color;
    }

    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (!func_146176_q()) {
            return;
        }
        String raw = func_146179_b();
        String display = masked ? mask(raw.length()) : raw;
        int cursor = Math.min(func_146198_h(), display.length());
        // Available width in unscaled font units. For example, 100 from func_230998_h_ at scale
        // 0.62 gives (100 - 4) / 0.62 = 154.8, rounded to 155. The floor of 1 keeps it positive
        // for tiny widths.
        int logicalWidth = Math.max(1, Math.round((func_230998_h_() - 4) / textScale));
        int start = 0;
        // Scrolling starts only when the text before the cursor is wider than the window. In that
        // case start is the cursor minus the length func_238413_a_ returns, so the visible window
        // ends at the cursor.
        if (compactFont.func_78256_a(display.substring(0, cursor)) > logicalWidth) {
            String beforeCursor = compactFont.func_238413_a_(display.substring(0, cursor), logicalWidth, true);
            start = cursor - beforeCursor.length();
        }
        scrollStart = start;
        String visible = compactFont.func_238412_a_(display.substring(start), logicalWidth);
        // Clamped so the substring taken for the cursor offset never runs past the visible text.
        int visibleCursor = Math.max(0, Math.min(cursor - start, visible.length()));
        String rendered = visible;
        int color = this.compactTextColor;
        // The suggestion replaces only the drawn text, never the field's value, and is shown only
        // when nothing is visible and func_230999_j_ is false.
        if (rendered.isEmpty() && !func_230999_j_() && !compactSuggestion.isEmpty()) {
            rendered = compactSuggestion;
            color = 0xFF8A8E95;
        }

        float textX = this.field_230690_l_ + 2.0f;
        // Centres a band 9 * textScale high inside func_238483_d_(). For example, a height of 12
        // at scale 0.62 gives (12 - 5.58) / 2 = 3.21.
        float textY = this.field_230691_m_ + (this.func_238483_d_() - 9.0f * textScale) / 2.0f;
        matrixStack.func_227860_a_();
        matrixStack.func_227861_a_(textX, textY, 0.0D);
        matrixStack.func_227862_a_(textScale, textScale, 1.0f);
        compactFont.func_238421_b_(matrixStack, rendered, 0, 0, color);
        matrixStack.func_227865_b_();

        // Blinks on the wall clock: visible for 500 ms, hidden for the next 500 ms.
        if (func_230999_j_() && System.currentTimeMillis() / 500L % 2L == 0L) {
            // The cursor is placed in screen units by multiplying the unscaled width by textScale
            // itself, since it is drawn outside the scaled transform.
            float cursorOffset = compactFont.func_78256_a(visible.substring(0, visibleCursor)) * textScale;
            int cursorX = Math.round(textX + cursorOffset);
            int cursorTop = Math.round(textY);
            // Cursor height follows the scale but never drops below 5.
            func_238467_a_(matrixStack, cursorX, cursorTop, cursorX + 1, cursorTop + Math.max(5, Math.round(9.0f * textScale)), this.compactTextColor);
        }
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // super runs first and its result is returned unless the click is then repositioned here.
        boolean handled = super.func_231044_a_(mouseX, mouseY, button);
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && func_230999_j_() && func_231047_b_(mouseX, mouseY)) {
            // This reverses the render mapping, turning screen x into unscaled units before
            // picking a character position counted from the first character drawn.
            int logicalX = Math.max(0, Math.round((float) (mouseX - this.field_230690_l_ - 2.0) / textScale));
            String display = masked ? mask(func_146179_b().length()) : func_146179_b();
            // Clamped in case the text got shorter since scrollStart was recorded.
            int start = Math.min(scrollStart, display.length());
            int position = start + compactFont.func_238412_a_(display.substring(start), logicalX).length();
            // The masked string has one bullet per character, so positions match the raw text; the
            // clamp keeps them within its length.
            func_146190_e(Math.min(position, func_146179_b().length()));
            return true;
        }
        return handled;
    }

    /**
     * One bullet per character, so indexes in the masked string match indexes in the raw text.
     */
    private static String mask(int length) {
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            result.append('\u2022');
        }
        return result.toString();
    }
}
