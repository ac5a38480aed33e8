// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.api.distmarker;

/** The kind of process: a game client or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
