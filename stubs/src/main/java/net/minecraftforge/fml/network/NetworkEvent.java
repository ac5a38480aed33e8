// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a channel packet's handler gets: who sent it and the receiving side's main thread. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayerEntity sender;
        private final Executor mainThread;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayerEntity sender, Executor mainThread) {
            this.direction = direction;
            this.sender = sender;
            this.mainThread = mainThread;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayerEntity getSender() {
            return sender;
        }

        /** Runs the task on the receiving side's main thread. A failing task is printed. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            mainThread.execute(() -> {
                try {
                    task.run();
                    future.complete(null);
                } catch (RuntimeException | LinkageError e) {
                    System.out.println("[" + (sender == null ? "client" : "server") + "] ERROR in enqueued packet work: " + e);
                    e.printStackTrace(System.out);
                    future.completeExceptionally(e);
                }
            });
            return future;
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
