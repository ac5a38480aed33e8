// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import stubhost.gui.GuiConsole;

/**
 * The game client: logs in over loopback TCP and runs 20 ticks a second on its own thread (queued
 * work and at most one console line, ClientTickEvent START and END, one rendered frame of the open
 * screen, RenderWorldLastEvent). Client state in the mod is static, so one client runs per JVM.
 */
public class ClientHost {
    /**
     * The client most recently made by start; it stays set after that client stops, so current()
     * can return a stopped host, and start refuses only while it still runs.
     */
    private static volatile ClientHost current;

    /**
     * The loopback TCP link to the server; its receive callback runs on the connection's own
     * thread, not on the client thread.
     */
    private final Connection connection;
    private final Thread thread;
    /**
     * Work from other threads; each tick drains it before the console line, so everything queued
     * before a tick runs in that tick.
     */
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Console lines in arrival order; a tick polls at most one of them.
     */
    private final ConcurrentLinkedQueue<Command> commands = new ConcurrentLinkedQueue<>();
    /**
     * Completed by loginOk once in the world, or exceptionally on a refusal either way or a logout
     * before the world; start blocks on it.
     */
    private final CompletableFuture<Void> loggedIn = new CompletableFuture<>();
    /**
     * Completed by stopLoop; awaitStop and quit wait on it.
     */
    private final CompletableFuture<Void> stopped = new CompletableFuture<>();
    /**
     * Cleared by logout and stopLoop; the loop tests it again after the console line, so a quit
     * ends the loop before that tick's events fire.
     */
    private volatile boolean running = true;
    /**
     * True from loginOk until logout; it gates the world tick, RenderWorldLastEvent and the world
     * commands.
     */
    private volatile boolean inWorld;
    /**
     * The wait line whose future stays open until waitUntil, in epoch milliseconds, has passed;
     * touched on the client thread, and by stopLoop once the loop ends.
     */
    private Command waiting;
    private long waitUntil;
    /**
     * Set by loginOk on the client thread and null before it; logout clears the Minecraft fields
     * but not these three.
     */
    private ClientWorld world;
    private ClientPlayerEntity player;
    private ClientPlayNetHandler handler;

    private ClientHost(Connection connection) {
        this.connection = connection;
        // Made here but started by start, only after current points at this host.
        this.thread = new Thread(this::run, "Client thread");
    }

    /** The running client in this JVM, or null. */
    public static ClientHost current() {
        return current;
    }

    public static ClientHost start(String name, int port, Path gameDir) throws IOException {
        // The default GUI size is 480 by 296.
        return start(name, port, gameDir, 480, 296);
    }

    /** Loads the mods for the client, connects to 127.0.0.1:port and returns once logged in. */
    public static synchronized ClientHost start(String name, int port, Path gameDir, int guiWidth, int guiHeight) throws IOException {
        // Only a client that still runs blocks a new one; a stopped one is replaced.
        if (current != null && current.running) {
            throw new IllegalStateException("A client already runs in this JVM");
        }
        // The console, game directory, Minecraft and the client mods are set up before the socket
        // opens, so every channel exists when the login packet lists their versions.
        Console.install();
        gameDir.toFile().mkdirs();
        Minecraft.stubhostInit(gameDir.toFile(), guiWidth, guiHeight);
        ModLoader.load(Dist.CLIENT);
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        ClientHost host = new ClientHost(new Connection(socket, "client " + name));
        current = host;
        // The thread starts before the connection, so packets queued by receive already have a
        // loop to run them; a closed connection queues a logout carrying its close reason.
        host.thread.start();
        host.connection.start(host::receive, () -> host.queue(() -> host.logout("Lost connection: " + host.connection.closeReason())));
        System.out.println("[client] Connecting to 127.0.0.1:" + port + " as " + name);
        // The login carries the name and each channel's version; the server answers with LOGIN_OK
        // or DISCONNECT.
        host.connection.send(Packets.login(name, NetworkRegistry.stubhostVersions()));
        try {
            // Up to 30 seconds. A refusal has already closed the connection, so that case only
            // stops the loop; a timeout closes the connection too.
            host.loggedIn.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while logging in");
        } catch (ExecutionException e) {
            host.stopLoop();
            throw new IOException(e.getCause().getMessage());
        } catch (TimeoutException e) {
            host.connection.close();
            host.stopLoop();
            throw new IOException("No answer to the login");
        }
        return host;
    }

    /** Queues work for the client thread. */
    public void queue(Runnable task) {
        tasks.add(task);
    }

    /** Runs a console line on the client thread and returns what it printed (for wait, after the wait). */
    public String execute(String line) {
        try {
            // Blocks until the line has run; for a wait that is after its time has passed. On the
            // client thread submit runs the line at once, so this does not deadlock there.
            return submit(line).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException("Console line failed: " + line, e.getCause());
        }
    }

    /** Queues a console line; the future holds what it printed. */
    public CompletableFuture<String> submit(String line) {
        return submit(line, false);
    }

    /**
     * Queues a console line, printed as "> line" when it runs if echo is set. On the client thread
     * itself the line runs at once (a wait there is refused).
     */
    public CompletableFuture<String> submit(String line, boolean echo) {
        // The line is trimmed, so " quit " runs as quit.
        Command command = new Command(line.trim(), echo);
        // On the client thread a queued line would need this same thread to advance the loop, so
        // it runs at once; any line starting with "wait" is refused here, as its wait could never
        // end.
        if (Thread.currentThread() == thread) {
            Console.begin();
            try {
                if (command.line.startsWith("wait")) {
                    System.out.println("[client] wait cannot run on the client thread");
                } else {
                    command(command.line);
                }
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[client] ERROR in '" + command.line + "': " + e);
                e.printStackTrace(System.out);
            }
            command.result.complete(Console.end());
        } else if (!running) {
            command.result.complete("");
        } else {
            commands.add(command);
        }
        return command.result;
    }

    /** Checks the condition on the client thread until it holds or ms pass; returns whether it held. */
    public boolean awaitCondition(BooleanSupplier condition, long ms) {
        // Checks about every 20 ms plus the round trip through the client thread; with ms of 100,
        // roughly five or six checks run before false.
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            if (check(condition)) {
                return true;
            }
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private boolean check(BooleanSupplier condition) {
        // Once the loop has stopped, or on the client thread itself, the condition runs directly
        // on the calling thread.
        if (!running || Thread.currentThread() == thread) {
            return condition.getAsBoolean();
        }
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // Runs at the start of the next tick; a condition that throws is rethrown as
        // IllegalStateException, and no answer within 5 seconds counts as false.
        queue(() -> {
            try {
                result.complete(condition.getAsBoolean());
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        } catch (TimeoutException e) {
            return false;
        }
    }

    /** Leaves the server (as the quit line does) and waits for the client to stop. */
    public void quit() {
        if (running) {
            // Goes through the line queue so that logout runs on the client thread; then waits up
            // to 30 seconds.
            submit("quit");
        }
        awaitStop(30000);
    }

    /** Waits up to ms for the client to stop; returns whether it did. */
    public boolean awaitStop(long ms) {
        return Hosts.awaitStop(stopped, ms);
    }

    // The game loop

    private void run() {
        try {
            while (running) {
                long start = System.nanoTime();
                Hosts.runTasks(tasks, "client");
                runCommand();
                // A quit run by the line just above has cleared running, so no tick events follow
                // it.
                if (!running) {
                    break;
                }
                Hosts.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START), "client");
                if (inWorld) {
                    // The world ticks between START and END, and only while in a world.
                    world.stubhostTick();
                }
                Hosts.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END), "client");
                try {
                    // A frame renders even outside a world; its errors are printed so the loop
                    // keeps going.
                    GuiConsole.renderFrame();
                } catch (RuntimeException | LinkageError e) {
                    System.out.println("[client] ERROR rendering the frame: " + e);
                    e.printStackTrace(System.out);
                }
                if (inWorld) {
                    Hosts.post(new RenderWorldLastEvent(), "client");
                }
                // The rest of a 50 ms tick: a tick that took 12 ms sleeps 38; one over 50 ms
                // sleeps not at all, and no lost time is caught up.
                long sleep = 50 - (System.nanoTime() - start) / 1_000_000;
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // However the loop ends, pending futures are completed and stopped is set.
            stopLoop();
        }
    }

    private void stopLoop() {
        running = false;
        // A running wait completes with what Console.end gives at this point; queued lines that
        // never ran complete with "".
        if (waiting != null) {
            waiting.result.complete(Console.end());
            waiting = null;
        }
        Command command;
        while ((command = commands.poll()) != null) {
            command.result.complete("");
        }
        stopped.complete(null);
    }

    /** Runs the next console line, unless a wait is still running. */
    private void runCommand() {
        // While a wait runs no other line runs, but tasks and tick events go on.
        if (waiting != null) {
            if (System.currentTimeMillis() < waitUntil) {
                return;
            }
            waiting.result.complete(Console.end());
            waiting = null;
        }
        Command command = commands.poll();
        if (command == null) {
            return;
        }
        Console.begin();
        if (command.echo) {
            System.out.println("> " + command.line);
        }
        try {
            // Only a well-formed wait returns true; its future is then completed by a later tick.
            if (command(command.line)) {
                waiting = command;
                return;
            }
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[client] ERROR in '" + command.line + "': " + e);
            e.printStackTrace(System.out);
        }
        // A failing line completes too, with the printed error in its output.
        command.result.complete(Console.end());
    }

    // Network

    /** On the connection's thread: channel packets go to their channel, the host's own to the client thread. */
    private void receive(PacketBuffer buffer) {
        // The first VarInt is the packet id.
        int id = buffer.func_150792_a();
        if (id == Packets.CHANNEL) {
            ResourceLocation channelName = buffer.func_192575_l();
            SimpleChannel channel = NetworkRegistry.stubhostChannel(channelName);
            if (channel == null) {
                System.out.println("[client] WARN dropped a packet on unknown channel " + channelName);
                return;
            }
            // Channel packets are decoded and handled here on the connection thread; the null
            // sender marks the client side, and enqueueWork goes through queue to the client
            // thread.
            channel.stubhostReceive(buffer, new NetworkEvent.Context(null, this::queue));
            return;
        }
        // The host's own packets are read on the client thread, so world and player state are
        // touched only there.
        queue(() -> handle(id, buffer));
    }

    private void handle(int id, PacketBuffer buffer) {
        switch (id) {
            case Packets.LOGIN_OK:
                loginOk(buffer);
                break;
            case Packets.DISCONNECT: {
                String reason = buffer.func_218666_n();
                // A disconnect before login counts as a refusal: start's wait then fails with its
                // reason.
                if (!loggedIn.isDone()) {
                    System.out.println("[client] Refused by the server: " + reason);
                    connection.close();
                    loggedIn.completeExceptionally(new IOException("Refused by the server: " + reason));
                } else {
                    logout("Disconnected: " + reason);
                }
                break;
            }
            case Packets.PLAYER_LIST: {
                int n = buffer.func_150792_a();
                List<GameProfile> profiles = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    // Each entry is a profile, read as an id then a name of at most 16 characters.
                    profiles.add(new GameProfile(buffer.func_179253_g(), buffer.func_150789_c(16)));
                }
                // A list arriving before login is read but ignored, as there is no handler yet.
                if (handler != null) {
                    handler.stubhostSetPlayers(profiles);
                }
                break;
            }
            case Packets.CHAT: {
                String text = buffer.func_218666_n();
                boolean actionBar = buffer.readBoolean();
                if (handler != null) {
                    handler.stubhostReceiveChat(new StringTextComponent(text), actionBar);
                }
                break;
            }
            case Packets.TIME:
                // Before the world exists, time and weather packets are dropped.
                if (world != null) {
                    world.stubhostSetDayTime(buffer.readLong());
                }
                break;
            case Packets.WEATHER:
                if (world != null) {
                    boolean raining = buffer.readBoolean();
                    boolean thundering = buffer.readBoolean();
                    world.stubhostSetWeather(raining, thundering);
                    System.out.println("[client] Weather: " + (thundering ? "thunder" : raining ? "rain" : "clear"));
                }
                break;
            case Packets.SLOT: {
                int slot = buffer.func_150792_a();
                ItemStack stack = buffer.func_150791_c();
                // A slot outside the container's slot list is dropped rather than thrown.
                if (player != null && slot >= 0 && slot < player.field_71069_bz.field_75151_b.size()) {
                    player.field_71069_bz.func_75141_a(slot, stack);
                }
                break;
            }
            case Packets.SELECTED:
                if (player != null) {
                    player.field_71071_by.field_70461_c = buffer.func_150792_a();
                }
                break;
            default:
                System.out.println("[client] WARN unknown packet " + id);
        }
    }

    private void loginOk(PacketBuffer buffer) {
        // The fields are read in the order the server writes them: profile, day time, rain,
        // thunder, then the server's channel versions.
        GameProfile profile = new GameProfile(buffer.func_179253_g(), buffer.func_150789_c(16));
        long dayTime = buffer.readLong();
        boolean raining = buffer.readBoolean();
        boolean thundering = buffer.readBoolean();
        Map<ResourceLocation, String> channels = Packets.readChannels(buffer);
        // Checks the server's versions with the client-side predicates; on a refusal the client
        // says quit, closes and fails the login.
        String refusal = NetworkRegistry.stubhostCheck(channels, false);
        if (refusal != null) {
            System.out.println("[client] Refusing the server: " + refusal);
            connection.send(Packets.quit());
            connection.close();
            loggedIn.completeExceptionally(new IOException("Refusing the server: " + refusal));
            return;
        }
        world = new ClientWorld();
        world.stubhostSetDayTime(dayTime);
        world.stubhostSetWeather(raining, thundering);
        handler = new ClientPlayNetHandler();
        player = new ClientPlayerEntity(world, profile, handler);
        Minecraft mc = Minecraft.func_71410_x();
        // Published to the Minecraft singleton and to Hosts, which sendToServer reads; inWorld is
        // set last, just before loggedIn releases start.
        mc.field_71441_e = world;
        mc.field_71439_g = player;
        mc.stubhostConnection = handler;
        Hosts.clientConnection = connection;
        inWorld = true;
        System.out.println("[client] Logged in as " + profile.getName() + " (" + profile.getId() + ")");
        loggedIn.complete(null);
    }

    /** Leaves the world: closes the screen, says goodbye, fires LoggedOutEvent and stops the client. */
    private void logout(String reason) {
        // Outside a world there is nothing to tear down: a pending login fails with the reason and
        // the loop stops.
        if (!inWorld) {
            if (!loggedIn.isDone()) {
                loggedIn.completeExceptionally(new IOException(reason));
            }
            running = false;
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        try {
            // The screen closes first; its errors are printed so that the rest of the logout still
            // runs.
            mc.func_147108_a(null);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[client] ERROR closing the screen: " + e);
            e.printStackTrace(System.out);
        }
        inWorld = false;
        connection.send(Packets.quit());
        connection.close();
        System.out.println("[client] " + reason);
        // The event fires while Minecraft still holds the player and world, which are cleared just
        // after.
        Hosts.post(new ClientPlayerNetworkEvent.LoggedOutEvent(), "client");
        mc.field_71439_g = null;
        mc.field_71441_e = null;
        mc.stubhostConnection = null;
        // Clears the shared connection only if it is still this client's.
        if (Hosts.clientConnection == connection) {
            Hosts.clientConnection = null;
        }
        running = false;
    }

    // Console lines

    /** Runs one line; returns true when it is a wait that keeps running. */
    private boolean command(String line) {
        // Splits on runs of whitespace; an empty line does nothing.
        String[] args = line.isEmpty() ? new String[0] : line.split("\\s+");
        if (args.length == 0) {
            return false;
        }
        PrintStream out = System.out;
        switch (args[0]) {
            case "wait":
                try {
                    // "wait 500" sets waitUntil to now plus 500; a missing or non-numeric argument
                    // throws inside the try and prints the usage.
                    waitUntil = System.currentTimeMillis() + Long.parseLong(args[1]);
                    return true;
                } catch (RuntimeException e) {
                    out.println("[client] Usage: wait MS");
                    return false;
                }
            case "quit":
                logout("Left the server");
                return false;
            case "help":
                out.println("[client] Commands: screen, click X Y, press N, drag X Y DX DY, type TEXT, key NAME|CODE, "
                        + "use, select SLOT, swap, inv, chat, wait MS, quit");
                return false;
            default:
                break;
        }
        // wait, quit and help work with or without a world; GuiConsole gets any other line next,
        // and a line it handles goes no further.
        if (GuiConsole.handle(line, out)) {
            return false;
        }
        // The remaining lines need the player and world set by loginOk.
        if (!inWorld) {
            out.println("[client] Not in a world: " + line);
            return false;
        }
        switch (args[0]) {
            case "use":
                use();
                break;
            case "select":
                select(args);
                break;
            case "swap":
                connection.send(Packets.swap());
                out.println("[client] Swapping the main and off hand");
                break;
            case "inv":
                inventory(out);
                break;
            case "chat": {
                List<String> lines = handler.stubhostChatLines();
                out.println("[client] " + lines.size() + " chat lines:");
                for (String chatLine : lines) {
                    out.println("  " + chatLine);
                }
                break;
            }
            default:
                out.println("[client] Unknown command: " + line + " (try help)");
        }
        return false;
    }

    /**
     * Right-click (not while a screen is open): each hand in turn that holds something, client side
     * then server side, until one succeeds.
     */
    private void use() {
        if (Minecraft.func_71410_x().field_71462_r != null) {
            System.out.println("[client] A screen is open; close it before using an item");
            return;
        }
        boolean any = false;
        // Main hand then off hand; each non-empty hand is used on the client, then a use packet
        // goes to the server whatever the result, and the loop stops once the result type's
        // func_226246_a_ is true; an exception stops the loop and sends nothing for that hand.
        for (Hand hand : Hand.values()) {
            ItemStack stack = player.func_184586_b(hand);
            if (stack.func_190926_b()) {
                continue;
            }
            any = true;
            ActionResult<ItemStack> result;
            try {
                result = stack.func_77973_b().func_77659_a(world, player, hand);
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[client] ERROR using " + stack + ": " + e);
                e.printStackTrace(System.out);
                return;
            }
            System.out.println("[client] Used " + stack + " (" + hand + "): " + result.func_188397_a());
            // Compared by reference: only a different stack object replaces the held one.
            if (result.func_188398_b() != stack) {
                player.func_184611_a(hand, result.func_188398_b());
            }
            connection.send(Packets.use(hand));
            if (result.func_188397_a().func_226246_a_()) {
                return;
            }
        }
        if (!any) {
            System.out.println("[client] Nothing in hand");
        }
    }

    private void select(String[] args) {
        int slot;
        try {
            // A missing or non-numeric slot becomes -1, so it prints the usage; the slot is set
            // locally and then sent to the server.
            slot = Integer.parseInt(args[1]);
        } catch (RuntimeException e) {
            slot = -1;
        }
        if (slot < 0 || slot > 8) {
            System.out.println("[client] Usage: select SLOT (0-8)");
            return;
        }
        player.field_71071_by.field_70461_c = slot;
        connection.send(Packets.select(slot));
        ItemStack held = player.func_184614_ca();
        System.out.println("[client] Selected slot " + slot + ": " + (held.func_190926_b() ? "empty" : held.toString()));
    }

    private void inventory(PrintStream out) {
        PlayerInventory inventory = player.field_71071_by;
        out.println("[client] Inventory (selected slot " + inventory.field_70461_c + "):");
        for (int slot = 0; slot < inventory.func_70302_i_(); slot++) {
            ItemStack stack = inventory.func_70301_a(slot);
            if (stack.func_190926_b()) {
                continue;
            }
            // With slot 3 selected, slot 3 is labelled main hand; PlayerInventory.OFF_HAND_SLOT is
            // labelled off hand.
            String where = slot == inventory.field_70461_c ? " (main hand)" : slot == PlayerInventory.OFF_HAND_SLOT ? " (off hand)" : "";
            out.println("  slot " + slot + where + ": " + stack + " \"" + stack.func_200301_q().getString() + "\"");
            List<ITextComponent> tooltip = new ArrayList<>();
            try {
                // A failing tooltip is printed and the listing goes on with the next slot.
                stack.func_77973_b().func_77624_a(stack, world, tooltip, ITooltipFlag.TooltipFlags.NORMAL);
            } catch (RuntimeException | LinkageError e) {
                out.println("    ERROR in the tooltip: " + e);
            }
            for (ITextComponent line : tooltip) {
                out.println("    " + line.getString());
            }
        }
    }

    /**
     * A queued console line; its future is completed once, with the output captured while it ran,
     * or "" if the loop stopped first.
     */
    private static final class Command {
        final String line;
        final CompletableFuture<String> result = new CompletableFuture<>();

        final boolean echo;

        Command(String line, boolean echo) {
            this.line = line;
            this.echo = echo;
        }
    }
}
