package com.quaremex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.data.PhoneServerData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import stubhost.ClientHost;
import stubhost.ServerHost;

/**
 * Test support: a stand-in server with the mod, this JVM's client (the mod's client state is
 * static, so one a JVM) and other players' clients in processes of their own, all driven by the
 * console lines a player types.
 */
public final class PhoneGame implements AutoCloseable {
    private static final Pattern WIDGET = Pattern.compile("^\\s*widget (\\d+) \\S+ .*\"(.*)\"", Pattern.MULTILINE);
    private static final Pattern NUMBER = Pattern.compile("Your number is (0\\d{4} \\d{3} \\d{3})\\.");

    public final ServerHost server;
    public final Path dir;
    private final List<AutoCloseable> players = new ArrayList<>();

    private PhoneGame(ServerHost server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    public static PhoneGame start() throws IOException {
        Path dir = Files.createTempDirectory("quaremex");
        return new PhoneGame(ServerHost.start(0, dir.resolve("world")), dir);
    }

    /** Stops the server and starts it again on the same world. */
    public PhoneGame restart() throws IOException {
        close();
        return new PhoneGame(ServerHost.start(0, dir.resolve("world")), dir);
    }

    public String srv(String line) {
        return server.execute(line);
    }

    /** The mod's saved phone data of this server. */
    public PhoneServerData data() {
        return PhoneServerData.get(server.getServer());
    }

    /** Runs the work on the server thread and returns its result, waiting at most so many seconds. */
    public <T> T onServer(int seconds, Supplier<T> work) throws Exception {
        return CompletableFuture.supplyAsync(work, server.getServer()).get(seconds, TimeUnit.SECONDS);
    }

    /** The server's stack in the player's inventory slot, read from the test's thread. */
    public ItemStack stack(String name, int slot) {
        return player(name).field_71071_by.func_70301_a(slot);
    }

    /** Checks the condition every 50 ms until it holds; fails with the message after ten seconds. */
    public static void awaitTrue(Callable<Boolean> condition, String never) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, never);
        }
    }

    /** Waits until the condition on the server's state holds (see awaitTrue). */
    public static void awaitServer(Callable<Boolean> condition) throws Exception {
        awaitTrue(condition, "the server never got there");
    }

    /** The number of the last SIM activation line in the chat, digits only. */
    public static String number(String chat) {
        Matcher m = NUMBER.matcher(chat);
        String found = null;
        while (m.find()) {
            found = m.group(1).replace(" ", "");
        }
        assertTrue(found != null, chat);
        return found;
    }

    public ServerPlayerEntity player(String name) {
        for (ServerPlayerEntity player : server.getServer().func_184103_al().func_181057_v()) {
            if (player.func_146103_bH().getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /** Logs NAME in with this JVM's client. */
    public Player join(String name) throws IOException {
        Player player = new Local(name, ClientHost.start(name, server.getPort(), dir.resolve(name)));
        players.add(player);
        return player;
    }

    /** Logs NAME in with a client in a process of its own. */
    public Player joinProcess(String name) throws IOException {
        Player player = new Remote(name, server.getPort(), dir.resolve(name));
        players.add(player);
        return player;
    }

    /** Gives the player a phone and waits for it; returns the inventory then. */
    public String givePhone(Player player) {
        srv("give " + player.name + " quaremex:phone");
        return player.await("inv", "quaremex:phone");
    }

    /** Gives the player a Quarex SIM in slot 1 and activates it with the phone in slot 0; returns the chat with the number. */
    public String activateSim(Player player) {
        srv("give " + player.name + " quaremex:sim_card_quarex");
        player.await("inv", "sim_card_quarex");
        player.run("select 1");
        player.run("use");
        String chat = player.await("chat", "Your number is");
        player.run("select 0");
        return chat;
    }

    /** Gives the player a phone in slot 0 and activates a SIM with it; returns the chat line with the number. */
    public String givePhoneWithSim(Player player) {
        srv("give " + player.name + " quaremex:phone");
        return activateSim(player);
    }

    /** Gives each player in turn a phone with a SIM. */
    public void givePhonesWithSims(Player... players) {
        for (Player player : players) {
            givePhoneWithSim(player);
        }
    }

    @Override
    public void close() {
        for (AutoCloseable player : players) {
            try {
                player.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        players.clear();
        server.stop();
        server.awaitStop(30000);
    }

    /** A player's client, driven by console lines. */
    public abstract static class Player implements AutoCloseable {
        /** The name the player logged in with. */
        public final String name;

        Player(String name) {
            this.name = name;
        }

        /** Runs a console line and returns what it printed. */
        public abstract String run(String line);

        /** Runs the line until what it prints contains the text (or fails after ten seconds). */
        public String await(String line, String text) {
            String out = "";
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                out = run(line);
                if (out.contains(text)) {
                    return out;
                }
                run("wait 100");
            }
            throw new AssertionError("'" + line + "' never printed '" + text + "'; last:\n" + out);
        }

        /** Opens the phone in the main hand and unlocks it. */
        public void openUnlocked() {
            run("use");
            press("Unlock");
        }

        /** Closes the open screen, then opens the phone in the main hand and unlocks it. */
        public void reopenUnlocked() {
            run("key ESCAPE");
            openUnlocked();
        }

        /** Opens the phone, unlocks it once the lock page shows, and opens the home page's widget until the text shows. */
        public void openFromHome(int widget, String shown) {
            run("use");
            await("screen", "Unlock");
            press("Unlock");
            run("press " + widget);
            await("screen", shown);
        }

        /** Clears the focused field, its cursor at the end, and types the text. */
        public void retype(int oldLength, String text) {
            for (int i = 0; i < oldLength; i++) {
                run("key BACKSPACE");
            }
            run("type " + text);
        }

        /** Presses the first widget of the open screen whose label or text is the given one. */
        public String press(String label) {
            String screen = run("screen");
            Matcher m = WIDGET.matcher(screen);
            while (m.find()) {
                if (m.group(2).equals(label)) {
                    return run("press " + m.group(1));
                }
            }
            throw new AssertionError("No widget '" + label + "' on the screen:\n" + screen);
        }

        /** Clicks just inside the first text of the open screen that reads exactly so (e.g. a list row). */
        public String tap(String text) {
            String screen = run("screen");
            Matcher m = Pattern.compile("^\\s*text ([\\d.]+),([\\d.]+) #\\S+ \"" + Pattern.quote(text) + "\"$", Pattern.MULTILINE).matcher(screen);
            if (!m.find()) {
                throw new AssertionError("No text '" + text + "' on the screen:\n" + screen);
            }
            return run("click " + (Double.parseDouble(m.group(1)) + 1) + " " + (Double.parseDouble(m.group(2)) + 1));
        }

        /** Everything a client in its own process has printed so far, also between lines (e.g. sounds). */
        public String printed() {
            return ((Remote) this).out.toString();
        }
    }

    private static final class Local extends Player {
        private final ClientHost host;

        Local(String name, ClientHost host) {
            super(name);
            this.host = host;
        }

        @Override
        public String run(String line) {
            return host.execute(line);
        }

        @Override
        public void close() {
            host.quit();
        }
    }

    private static final class Remote extends Player {
        private final Process process;
        private final PrintWriter in;
        private final StringBuffer out = new StringBuffer();
        private int marks;

        Remote(String name, int port, Path gameDir) throws IOException {
            super(name);
            process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "stubhost.Main", "client", "--name", name,
                    "--port", String.valueOf(port), "--gamedir", gameDir.toString())
                    .redirectErrorStream(true).start();
            in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
            Thread reader = new Thread(() -> {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = lines.readLine()) != null; ) {
                        out.append(line).append('\n');
                    }
                } catch (IOException e) {
                    out.append(e).append('\n');
                }
            });
            reader.setDaemon(true);
            reader.start();
            run("wait 0");
        }

        /** Sends the line and a numbered no-op after it, and returns what came between their echoes. */
        @Override
        public synchronized String run(String line) {
            String mark = "> wait " + (++marks % 2 == 0 ? "0" : "1") + "\n";
            int from = out.length();
            in.println(line);
            in.println(mark.substring(2).trim());
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
                String all = out.substring(from);
                int start = all.indexOf("> " + line + "\n");
                int stop = start < 0 ? -1 : all.indexOf(mark, start);
                if (stop >= 0) {
                    return all.substring(start + line.length() + 3, stop);
                }
                if (!process.isAlive()) {
                    throw new AssertionError("Client process ended:\n" + out);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            throw new AssertionError("No answer to '" + line + "':\n" + out.substring(from));
        }

        @Override
        public void close() throws InterruptedException {
            in.println("quit");
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroy();
            }
        }
    }
}
