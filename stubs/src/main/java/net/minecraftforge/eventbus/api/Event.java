// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.eventbus.api;

/** Base class of all events. */
public class Event {
}
