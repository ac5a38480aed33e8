// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The running dist; the host sets it when it loads mods (CLIENT once a client runs in this JVM). */
    public static volatile Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
