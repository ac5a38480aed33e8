// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

/** Literal text. The host prints plain text, so formats are not kept. */
public class StringTextComponent implements IFormattableTextComponent {
    private final String text;

    public StringTextComponent(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public IFormattableTextComponent func_240699_a_(TextFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
