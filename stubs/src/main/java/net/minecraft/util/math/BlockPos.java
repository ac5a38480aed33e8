// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util.math;

/** A block position. The stand-in world is the same everywhere, so it holds no coordinates. */
public class BlockPos {
}
