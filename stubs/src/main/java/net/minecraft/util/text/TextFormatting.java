// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.text;

/** Chat colours. The host prints plain text, so they carry nothing. */
public enum TextFormatting {
    GRAY,
    GREEN,
    AQUA,
    RED
}
