// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.world.server;

import java.io.File;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.storage.DimensionSavedDataManager;

/** The server's world (the overworld), with its saved data in <world>/data. */
public class ServerWorld extends World {
    private final MinecraftServer server;
    private final DimensionSavedDataManager savedData;

    public ServerWorld(MinecraftServer server, File worldDir) {
        super(false);
        this.server = server;
        this.savedData = new DimensionSavedDataManager(new File(worldDir, "data"));
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    /** getSavedData */
    public DimensionSavedDataManager func_217481_x() {
        return savedData;
    }

    /** getPlayers */
    public List<ServerPlayerEntity> func_217369_A() {
        return server.func_184103_al().func_181057_v();
    }
}
