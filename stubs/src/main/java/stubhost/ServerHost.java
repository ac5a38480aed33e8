// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The dedicated server: listens on 127.0.0.1, runs 20 ticks a second on its own thread (queued
 * work and console lines, then the world tick) and answers the console lines list, give, kill,
 * time set, weather, save and stop.
 */
public class ServerHost {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{1,16}");

    private final MinecraftServer server;
    private final ServerSocket listener;
    private final Map<Connection, ServerPlayerEntity> players = new ConcurrentHashMap<>();
    private final Thread thread;
    private final CompletableFuture<Void> stopped = new CompletableFuture<>();
    private volatile boolean running = true;

    private ServerHost(MinecraftServer server, ServerSocket listener) {
        this.server = server;
        this.listener = listener;
        this.thread = new Thread(this::run, "Server thread");
    }

    /** Loads the mods (if not yet), opens the world and starts listening. Port 0 picks a free port. */
    public static ServerHost start(int port, Path worldDir) throws IOException {
        Console.install();
        ModLoader.load(Dist.DEDICATED_SERVER);
        File dir = worldDir.toFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create world folder " + dir);
        }
        MinecraftServer server = new MinecraftServer(dir);
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        // Only the loopback address is bound, so other machines cannot connect, whereas a
        // Minecraft dedicated server binds the configured server-ip, or every address when that
        // setting is blank.
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ServerHost host = new ServerHost(server, listener);
        host.loadLevel();
        System.out.println("[server] Stand-in server on 127.0.0.1:" + listener.getLocalPort() + ", world " + dir);
        host.thread.start();
        Thread acceptor = new Thread(host::accept, "Server acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[server] Done. Ready for connections.");
        return host;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The port actually listened on. */
    public int getPort() {
        return listener.getLocalPort();
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs a console line on the server thread and returns what it printed. */
    public String execute(String line) {
        CompletableFuture<String> result = submit(line);
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException | TimeoutException e) {
            throw new IllegalStateException("Console line failed: " + line, e);
        }
    }

    /** Queues a console line; the future holds what it printed. */
    public CompletableFuture<String> submit(String line) {
        return submit(line, false);
    }

    /** Queues a console line, printed as "> line" when it runs if echo is set. */
    public CompletableFuture<String> submit(String line, boolean echo) {
        CompletableFuture<String> result = new CompletableFuture<>();
        if (!running) {
            result.complete("");
            return result;
        }
        Runnable task = () -> {
            Console.begin();
            if (echo) {
                System.out.println("> " + line);
            }
            try {
                command(line.trim());
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[server] ERROR in '" + line + "': " + e);
                e.printStackTrace(System.out);
            }
            result.complete(Console.end());
        };
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            server.execute(task);
        }
        return result;
    }

    /** Stops the server (as the stop line does) and waits for it. */
    public void stop() {
        if (running) {
            submit("stop");
        }
        awaitStop(30000);
    }

    /** Waits up to ms for the server to stop; returns whether it did. */
    public boolean awaitStop(long ms) {
        return Hosts.awaitStop(stopped, ms);
    }

    // The tick loop

    private void run() {
        ServerWorld world = server.func_241755_D_();
        try {
            while (running) {
                long start = System.nanoTime();
                server.stubhostRunTasks();
                if (!running) {
                    break;
                }
                world.stubhostTick();
                server.stubhostTick();
                if (server.func_71259_af() % 20 == 0) {
                    broadcast(Packets.time(world.func_72820_D()));
                }
                long sleep = 50 - (System.nanoTime() - start) / 1_000_000;
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            running = false;
            try {
                listener.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            System.out.println("[server] Stopped.");
            stopped.complete(null);
        }
    }

    private void broadcast(PacketBuffer buffer) {
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            if (player.field_71135_a != null) {
                player.field_71135_a.stubhostSend(buffer);
            }
        }
    }

    private void broadcastPlayerList() {
        List<GameProfile> profiles = new ArrayList<>();
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            profiles.add(player.func_146103_bH());
        }
        broadcast(Packets.playerList(profiles));
    }

    // Connections

    private void accept() {
        while (running) {
            try {
                Socket socket = listener.accept();
                Connection connection = new Connection(socket, "server#" + socket.getPort());
                connection.start(buffer -> receive(connection, buffer), () -> server.execute(() -> logout(connection, connection.closeReason())));
            } catch (IOException e) {
                if (running) {
                    System.out.println("[server] WARN accept failed: " + e);
                }
            }
        }
    }

    /** On the connection's thread: channel packets go to their channel, the host's own to the server thread. */
    private void receive(Connection connection, PacketBuffer buffer) {
        int id = buffer.func_150792_a();
        if (id == Packets.CHANNEL) {
            ResourceLocation name = buffer.func_192575_l();
            SimpleChannel channel = NetworkRegistry.stubhostChannel(name);
            ServerPlayerEntity player = players.get(connection);
            if (channel == null || player == null) {
                System.out.println("[server] WARN dropped a packet on channel " + name + (player == null ? " before login" : ""));
                return;
            }
            channel.stubhostReceive(buffer, new NetworkEvent.Context(player, server));
            return;
        }
        server.execute(() -> handle(connection, id, buffer));
    }

    private void handle(Connection connection, int id, PacketBuffer buffer) {
        if (id == Packets.LOGIN) {
            login(connection, buffer.func_150789_c(16), Packets.readChannels(buffer));
            return;
        }
        ServerPlayerEntity player = players.get(connection);
        if (player == null) {
            return;
        }
        switch (id) {
            case Packets.USE:
                use(player, buffer.func_179257_a(Hand.class));
                break;
            case Packets.SELECT: {
                int slot = buffer.func_150792_a();
                if (slot >= 0 && slot < 9) {
                    player.field_71071_by.field_70461_c = slot;
                }
                break;
            }
            case Packets.SWAP: {
                ItemStack main = player.func_184586_b(Hand.MAIN_HAND);
                player.func_184611_a(Hand.MAIN_HAND, player.func_184586_b(Hand.OFF_HAND));
                player.func_184611_a(Hand.OFF_HAND, main);
                player.field_71069_bz.func_75142_b();
                break;
            }
            case Packets.QUIT:
                logout(connection, "quit");
                connection.close();
                break;
            default:
                System.out.println("[server] WARN unknown packet " + id + " from " + player.func_146103_bH().getName());
        }
    }

    private void login(Connection connection, String name, Map<ResourceLocation, String> channels) {
        String refusal = null;
        if (!NAME.matcher(name).matches()) {
            refusal = "Invalid name " + name;
        } else if (server.func_184103_al().func_152612_a(name) != null) {
            refusal = "A player named " + name + " is already online";
        } else {
            refusal = NetworkRegistry.stubhostCheck(channels, true);
        }
        if (refusal != null) {
            System.out.println("[server] Refused " + name + ": " + refusal);
            connection.send(Packets.disconnect(refusal));
            connection.close();
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerWorld world = server.func_241755_D_();
        ServerPlayerEntity player = new ServerPlayerEntity(server, world, profile);
        server.func_184103_al().readPlayerData(player);
        player.field_71135_a = new ServerPlayNetHandler(connection);
        server.func_184103_al().stubhostAdd(player);
        players.put(connection, player);
        connection.send(Packets.loginOk(profile, world.func_72820_D(), world.func_72896_J(),
                world.func_72911_I(), NetworkRegistry.stubhostVersions()));
        connection.send(Packets.selected(player.field_71071_by.field_70461_c));
        player.field_71069_bz.func_75132_a(player);
        broadcastPlayerList();
        System.out.println("[server] " + name + " joined the game (" + id + ")");
    }

    private void logout(Connection connection, String reason) {
        ServerPlayerEntity player = players.remove(connection);
        if (player == null) {
            return;
        }
        Hosts.post(new PlayerEvent.PlayerLoggedOutEvent(player), "server");
        player.field_71069_bz.func_82847_b(player);
        server.func_184103_al().func_72391_b(player);
        server.func_184103_al().stubhostRemove(player);
        player.field_71135_a = null;
        System.out.println("[server] " + player.func_146103_bH().getName() + " left the game (" + reason + ")");
        broadcastPlayerList();
    }

    private void use(ServerPlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b()) {
            return;
        }
        try {
            // The item's right-click handler is called directly, without the item cooldown check
            // and the game-mode handling that Minecraft's server does first.
            ActionResult<ItemStack> result = stack.func_77973_b().func_77659_a(player.field_70170_p, player, hand);
            System.out.println("[server] " + player.func_146103_bH().getName() + " used " + stack + " (" + hand + "): " + result.func_188397_a());
            if (result.func_188398_b() != stack) {
                player.func_184611_a(hand, result.func_188398_b());
            }
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[server] ERROR using " + stack + ": " + e);
            e.printStackTrace(System.out);
        }
        player.field_71069_bz.func_75142_b();
    }

    // Console lines

    private void command(String line) {
        String[] args = line.isEmpty() ? new String[0] : line.split("\\s+");
        if (args.length == 0) {
            return;
        }
        switch (args[0]) {
            case "list":
                list();
                break;
            case "give":
                give(args);
                break;
            case "kill":
                kill(args);
                break;
            case "time":
                time(args);
                break;
            case "weather":
                weather(args);
                break;
            case "save":
                save();
                System.out.println("[server] Saved the game");
                break;
            case "stop":
                stopNow();
                break;
            case "help":
                System.out.println("[server] Commands: list, give <player> <item id> [count], kill <player>, time set <ticks>, "
                        + "weather clear|rain|thunder, save, stop");
                break;
            default:
                System.out.println("[server] Unknown command: " + line + " (try help)");
        }
    }

    private void list() {
        List<String> names = new ArrayList<>();
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            names.add(player.func_146103_bH().getName());
        }
        System.out.println("[server] There are " + names.size() + " players online: " + String.join(", ", names));
    }

    private ServerPlayerEntity player(String name) {
        ServerPlayerEntity player = server.func_184103_al().func_152612_a(name);
        if (player == null) {
            System.out.println("[server] No player was found: " + name);
        }
        return player;
    }

    private void give(String[] args) {
        if (args.length < 3 || args.length > 4) {
            System.out.println("[server] Usage: give <player> <item id> [count]");
            return;
        }
        ServerPlayerEntity player = player(args[1]);
        if (player == null) {
            return;
        }
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(args[2]));
        if (item == null || new ItemStack(item).func_190926_b()) {
            System.out.println("[server] Unknown item: " + args[2]);
            return;
        }
        int count;
        try {
            count = args.length == 4 ? Integer.parseInt(args[3]) : 1;
        } catch (NumberFormatException e) {
            count = -1;
        }
        if (count < 1 || count > 36 * 64) {
            System.out.println("[server] Bad count: " + args[3]);
            return;
        }
        ItemStack stack = new ItemStack(item, count);
        player.field_71071_by.func_70441_a(stack);
        player.field_71069_bz.func_75142_b();
        // Items that did not fit are only reported and then discarded, whereas Minecraft's give
        // command spawns the leftover items as an item entity at the player.
        int given = count - stack.func_190916_E();
        System.out.println("[server] Gave " + given + " [" + item.func_200295_i(stack).getString() + "] to " + player.func_146103_bH().getName()
                + (stack.func_190926_b() ? "" : " (" + stack.func_190916_E() + " did not fit)"));
    }

    private void kill(String[] args) {
        if (args.length != 2) {
            System.out.println("[server] Usage: kill <player>");
            return;
        }
        ServerPlayerEntity player = player(args[1]);
        if (player == null) {
            return;
        }
        System.out.println("[server] Killed " + player.func_146103_bH().getName());
        // Only the death event is posted, so health is unchanged and the player neither dies nor
        // drops anything, whereas Minecraft's kill command kills the entity itself.
        Hosts.post(new LivingDeathEvent(player), "server");
    }

    private void time(String[] args) {
        long ticks = -1;
        if (args.length == 3 && args[1].equals("set")) {
            switch (args[2]) {
                case "day":
                    ticks = 1000;
                    break;
                case "noon":
                    ticks = 6000;
                    break;
                case "night":
                    ticks = 13000;
                    break;
                case "midnight":
                    ticks = 18000;
                    break;
                default:
                    try {
                        ticks = Long.parseLong(args[2]);
                    } catch (NumberFormatException e) {
                        ticks = -1;
                    }
            }
        }
        if (ticks < 0) {
            System.out.println("[server] Usage: time set <ticks>|day|noon|night|midnight");
            return;
        }
        ServerWorld world = server.func_241755_D_();
        world.stubhostSetDayTime(ticks);
        broadcast(Packets.time(world.func_72820_D()));
        System.out.println("[server] Set the time to " + ticks);
    }

    private void weather(String[] args) {
        // Only a bare kind is accepted, so a duration, which Minecraft's weather command takes as
        // an optional argument, makes the line a usage error here.
        String kind = args.length == 2 ? args[1] : "";
        ServerWorld world = server.func_241755_D_();
        switch (kind) {
            case "clear":
                world.stubhostSetWeather(false, false);
                break;
            case "rain":
                world.stubhostSetWeather(true, false);
                break;
            case "thunder":
                world.stubhostSetWeather(true, true);
                break;
            default:
                System.out.println("[server] Usage: weather clear|rain|thunder");
                return;
        }
        broadcast(Packets.weather(world.func_72896_J(), world.func_72911_I()));
        System.out.println("[server] Set the weather to " + kind);
    }

    // Saving

    private File levelFile() {
        return new File(server.stubhostWorldDir(), "level.dat");
    }

    private void loadLevel() {
        File file = levelFile();
        if (!file.exists()) {
            return;
        }
        try {
            CompoundNBT nbt = CompressedStreamTools.readCompressed(file);
            ServerWorld world = server.func_241755_D_();
            world.stubhostSetDayTime(nbt.func_74763_f("DayTime"));
            world.stubhostSetWeather(nbt.func_74767_n("raining"), nbt.func_74767_n("thundering"));
        } catch (IOException e) {
            System.out.println("[server] WARN could not read " + file + ": " + e);
        }
    }

    /** Writes the players, the dirty saved data and the time and weather. */
    private void save() {
        server.func_184103_al().func_72389_g();
        server.func_241755_D_().func_217481_x().func_212775_b();
        ServerWorld world = server.func_241755_D_();
        CompoundNBT nbt = new CompoundNBT();
        // The keys are written at the top of the compound, whereas Minecraft's level.dat nests its
        // fields in a Data compound, and loadLevel reads them back from the top level only.
        nbt.func_74772_a("DayTime", world.func_72820_D());
        nbt.func_74757_a("raining", world.func_72896_J());
        nbt.func_74757_a("thundering", world.func_72911_I());
        try {
            CompressedStreamTools.writeCompressed(nbt, levelFile());
        } catch (IOException e) {
            System.out.println("[server] WARN could not write " + levelFile() + ": " + e);
        }
    }

    private void stopNow() {
        System.out.println("[server] Stopping the server");
        for (Connection connection : new ArrayList<>(players.keySet())) {
            connection.send(Packets.disconnect("Server closed"));
            logout(connection, "server closed");
            connection.close();
        }
        save();
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
