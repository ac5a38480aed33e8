// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.world.server;

import java.io.File;

import net.minecraft.world.World;
import net.minecraft.world.storage.DimensionSavedDataManager;

/** The server's world (the overworld), with its saved data in <world>/data. */
public class ServerWorld extends World {
    private final DimensionSavedDataManager savedData;

    public ServerWorld(File worldDir) {
        super(false);
        this.savedData = new DimensionSavedDataManager(new File(worldDir, "data"));
    }

    /** getSavedData */
    public DimensionSavedDataManager func_217481_x() {
        return savedData;
    }
}
