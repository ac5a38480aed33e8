// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

/** A piece of chat text. */
public interface ITextComponent {
    /** The plain text. */
    String getString();
}
