// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

/** Literal text with formats and siblings. */
public class StringTextComponent implements IFormattableTextComponent {
    private final String text;
    private final List<TextFormatting> formats = new ArrayList<>();
    private final List<ITextComponent> siblings = new ArrayList<>();

    public StringTextComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText */
    public String func_150265_g() {
        return text;
    }

    /** The formats merged into this component, in order. */
    public List<TextFormatting> getFormats() {
        return formats;
    }

    @Override
    public IFormattableTextComponent func_240699_a_(TextFormatting format) {
        formats.add(format);
        return this;
    }

    @Override
    public IFormattableTextComponent func_230529_a_(ITextComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (ITextComponent sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public String func_150261_e() {
        return text;
    }

    @Override
    public List<ITextComponent> func_150253_a() {
        return siblings;
    }

    @Override
    public String toString() {
        return getString();
    }
}
