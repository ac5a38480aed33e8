// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.util;

public enum SoundCategory {
    MASTER,
    PLAYERS
}
