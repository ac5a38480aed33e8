// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.network;

import java.util.concurrent.Executor;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a channel packet's handler gets: who sent it and the receiving side's main thread. */
    public static class Context {
        private final ServerPlayerEntity sender;
        private final Executor mainThread;

        public Context(ServerPlayerEntity sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayerEntity getSender() {
            return sender;
        }

        /** Runs the task on the receiving side's main thread. A failing task is printed. */
        public void enqueueWork(Runnable task) {
            mainThread.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException | LinkageError e) {
                    System.out.println("[" + (sender == null ? "client" : "server") + "] ERROR in enqueued packet work: " + e);
                    e.printStackTrace(System.out);
                }
            });
        }

        /** setPacketHandled: the stand-in has no use for the flag. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
