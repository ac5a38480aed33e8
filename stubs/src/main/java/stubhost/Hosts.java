// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/** What the running hosts in this JVM share with the stand-in classes. */
public final class Hosts {
    /** The client's connection to the server, or null. */
    public static volatile Connection clientConnection;

    private Hosts() {
    }

    /** Runs the queued work; a failing task is printed and skipped. */
    public static void runTasks(Queue<Runnable> tasks, String side) {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[" + side + "] ERROR in queued work: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /** Posts a game event; a failing listener is printed. */
    static void post(Event event, String side) {
        try {
            MinecraftForge.EVENT_BUS.post(event);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[" + side + "] ERROR in a listener of " + event.getClass().getSimpleName() + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Waits up to ms for the host to stop; returns whether it did. */
    static boolean awaitStop(CompletableFuture<Void> stopped, long ms) {
        try {
            stopped.get(ms, TimeUnit.MILLISECONDS);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException | TimeoutException e) {
            return false;
        }
    }
}
