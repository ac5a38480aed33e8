// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

public interface IFormattableTextComponent extends ITextComponent {
    /** mergeStyle: adds a colour or format; returns this. */
    IFormattableTextComponent func_240699_a_(TextFormatting format);

    /** append: adds a sibling; returns this. */
    IFormattableTextComponent func_230529_a_(ITextComponent sibling);

    /** appendString: adds a literal sibling; returns this. */
    default IFormattableTextComponent func_240702_b_(String text) {
        return func_230529_a_(new StringTextComponent(text));
    }
}
