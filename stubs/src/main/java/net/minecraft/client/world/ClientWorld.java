// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.world;

import net.minecraft.world.World;

/** The client's copy of the world. */
public class ClientWorld extends World {
    public ClientWorld() {
        super(true);
    }
}
