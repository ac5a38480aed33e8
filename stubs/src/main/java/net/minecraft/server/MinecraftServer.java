// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.server;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.server.management.PlayerList;
import net.minecraft.world.server.ServerWorld;
import stubhost.Hosts;

/** The server: its world, its players and the queue of work for its main thread. */
public class MinecraftServer implements Executor {
    private final File worldDir;
    private final ServerWorld overworld;
    private final PlayerList playerList;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCounter;

    public MinecraftServer(File worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerWorld(worldDir);
        this.playerList = new PlayerList(this);
    }

    /** getPlayerList */
    public PlayerList func_184103_al() {
        return playerList;
    }

    /** overworld */
    public ServerWorld func_241755_D_() {
        return overworld;
    }

    /** getTickCounter */
    public int func_71259_af() {
        return tickCounter;
    }

    /** Queues the task for the server's main thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in: the world folder. */
    public File stubhostWorldDir() {
        return worldDir;
    }

    /** Stand-in: runs the queued work; a failing task is printed and skipped. */
    public void stubhostRunTasks() {
        Hosts.runTasks(tasks, "server");
    }

    /** Stand-in: counts a tick. */
    public void stubhostTick() {
        tickCounter++;
    }
}
