// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

public interface IFormattableTextComponent extends ITextComponent {
    /** mergeStyle: adds a colour or format; returns this. */
    IFormattableTextComponent func_240699_a_(TextFormatting format);
}
