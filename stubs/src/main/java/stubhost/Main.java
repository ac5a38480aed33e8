// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BiConsumer;

/**
 * Starts a process of the stand-in game:
 * <pre>
 * server [--port N] [--world DIR]
 * client --name NAME [--port N] [--gamedir DIR] [--gui WxH]
 * </pre>
 * Console lines are read from standard input on their own thread and run on the main thread.
 * Piped input is echoed. At the end of the input the process keeps running.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        if (args.length == 0 || !(args[0].equals("server") || args[0].equals("client"))) {
            usage();
            return;
        }
        int port = 25565;
        String world = "world";
        String name = null;
        String gameDir = null;
        int guiWidth = 480;
        int guiHeight = 296;
        try {
            for (int i = 1; i < args.length; i++) {
                String value = i + 1 < args.length ? args[i + 1] : null;
                switch (args[i]) {
                    case "--port":
                        port = Integer.parseInt(value);
                        break;
                    case "--world":
                        world = value;
                        break;
                    case "--name":
                        name = value;
                        break;
                    case "--gamedir":
                        gameDir = value;
                        break;
                    case "--gui": {
                        String[] size = value.toLowerCase().split("x");
                        guiWidth = Integer.parseInt(size[0]);
                        guiHeight = Integer.parseInt(size[1]);
                        break;
                    }
                    default:
                        usage();
                        return;
                }
                if (value == null) {
                    usage();
                    return;
                }
                i++;
            }
        } catch (RuntimeException e) {
            usage();
            return;
        }
        try {
            if (args[0].equals("server")) {
                server(port, Paths.get(world));
            } else {
                if (name == null) {
                    usage();
                    return;
                }
                client(name, port, Paths.get(gameDir != null ? gameDir : "clients/" + name), guiWidth, guiHeight);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[" + args[0] + "] ERROR " + e.getMessage());
            e.printStackTrace(System.out);
            System.exit(1);
        }
        System.exit(0);
    }

    private static void usage() {
        System.out.println("Usage: server [--port N] [--world DIR]");
        System.out.println("       client --name NAME [--port N] [--gamedir DIR] [--gui WxH]");
        System.exit(2);
    }

    private static void server(int port, Path world) throws IOException {
        ServerHost host = ServerHost.start(port, world);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (host.isRunning()) {
                host.submit("stop");
                host.awaitStop(10000);
            }
        }));
        readConsole((line, echo) -> host.submit(line, echo));
        host.awaitStop(Long.MAX_VALUE);
    }

    private static void client(String name, int port, Path gameDir, int guiWidth, int guiHeight) throws IOException {
        ClientHost host = ClientHost.start(name, port, gameDir, guiWidth, guiHeight);
        readConsole((line, echo) -> host.submit(line, echo));
        host.awaitStop(Long.MAX_VALUE);
    }

    private static void readConsole(BiConsumer<String, Boolean> submit) {
        boolean echo = System.console() == null;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isBlank() || line.startsWith("#")) {
                        continue;
                    }
                    submit.accept(line, echo);
                }
            } catch (IOException e) {
                System.out.println("WARN console closed: " + e);
            }
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
    }
}
