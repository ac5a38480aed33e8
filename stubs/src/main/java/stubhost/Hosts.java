// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;

/** What the running hosts in this JVM share with the stand-in classes. */
public final class Hosts {
    /** The running server, or null. */
    public static volatile MinecraftServer server;
    /** The client's connection to the server, or null. */
    public static volatile Connection clientConnection;
    /** The client's main-thread queue, or null. */
    public static volatile Executor clientExecutor;

    private Hosts() {
    }
}
