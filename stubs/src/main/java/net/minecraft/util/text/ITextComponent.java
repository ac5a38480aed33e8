// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

import java.util.List;

/** A piece of chat text: its own text plus sibling components appended to it. */
public interface ITextComponent {
    /** The plain text of this component and its siblings. */
    String getString();

    /** getUnformattedComponentText: this component's own text, without siblings. */
    String func_150261_e();

    /** getSiblings */
    List<ITextComponent> func_150253_a();
}
