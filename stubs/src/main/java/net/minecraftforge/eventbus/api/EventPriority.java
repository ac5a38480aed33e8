// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.eventbus.api;

/** Listener order: HIGHEST first. */
public enum EventPriority {
    HIGHEST,
    NORMAL
}
