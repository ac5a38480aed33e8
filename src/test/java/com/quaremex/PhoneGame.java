package com.quaremex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.entity.player.ServerPlayerEntity;
import stubhost.ClientHost;
import stubhost.ServerHost;

/**
 * Test support: a stand-in server with the mod, this JVM's client (the mod's client state is
 * static, so one a JVM) and other players' clients in processes of their own, all driven by the
 * console lines a player types.
 */
public final class PhoneGame implements AutoCloseable {
    private static final Pattern WIDGET = Pattern.compile("^\\s*widget (\\d+) \\S+ .*\"(.*)\"", Pattern.MULTILINE);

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
        Player player = new Local(ClientHost.start(name, server.getPort(), dir.resolve(name)));
        players.add(player);
        return player;
    }

    /** Logs NAME in with a client in a process of its own. */
    public Player joinProcess(String name) throws IOException {
        Player player = new Remote(name, server.getPort(), dir.resolve(name));
        players.add(player);
        return player;
    }

    /** Gives NAME a phone in slot 0 and activates a SIM with it; returns the chat line with the number. */
    public String givePhoneWithSim(Player player, String name) {
        srv("give " + name + " quaremex:phone");
        srv("give " + name + " quaremex:sim_card_quarex");
        player.await("inv", "sim_card_quarex");
        player.run("select 1");
        player.run("use");
        String chat = player.await("chat", "Your number is");
        player.run("select 0");
        return chat;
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

        Local(ClientHost host) {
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
            if (!process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
                process.destroy();
            }
        }
    }
}
