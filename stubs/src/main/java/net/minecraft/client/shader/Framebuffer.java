// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.shader;

/** The main framebuffer. Nothing is rendered into it, so it holds no pixels. */
public class Framebuffer {
}
