// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.server.management;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.MinecraftServer;

/** The players online, and their data files in <world>/playerdata/<uuid>.dat. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayerEntity> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers: the list itself; change it only through the host. */
    public List<ServerPlayerEntity> func_181057_v() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayerByUUID: an online player, or null. */
    public ServerPlayerEntity func_177451_a(UUID id) {
        for (ServerPlayerEntity player : players) {
            if (player.func_110124_au().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerByUsername: an online player (name compared without case), or null. */
    public ServerPlayerEntity func_152612_a(String name) {
        for (ServerPlayerEntity player : players) {
            if (player.func_146103_bH().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Stand-in: adds a logged-in player. */
    public void stubhostAdd(ServerPlayerEntity player) {
        players.add(player);
    }

    /** Stand-in: removes a player that left. */
    public void stubhostRemove(ServerPlayerEntity player) {
        players.remove(player);
    }

    private File playerFile(ServerPlayerEntity player) {
        return new File(new File(server.stubhostWorldDir(), "playerdata"), player.func_110124_au() + ".dat");
    }

    /** Loads the player's saved inventory, if there is a file. */
    public void readPlayerData(ServerPlayerEntity player) {
        File file = playerFile(player);
        if (file.exists()) {
            try {
                player.func_70037_a(CompressedStreamTools.readCompressed(file));
            } catch (IOException | RuntimeException e) {
                System.out.println("[server] WARN could not read player data " + file + ": " + e);
            }
        }
    }

    /** writePlayerData */
    public void func_72391_b(ServerPlayerEntity player) {
        CompoundNBT nbt = new CompoundNBT();
        player.func_213281_b(nbt);
        try {
            CompressedStreamTools.writeCompressed(nbt, playerFile(player));
        } catch (IOException e) {
            System.out.println("[server] WARN could not write player data for " + player.func_146103_bH().getName() + ": " + e);
        }
    }

    /** saveAllPlayerData */
    public void func_72389_g() {
        for (ServerPlayerEntity player : players) {
            func_72391_b(player);
        }
    }
}
