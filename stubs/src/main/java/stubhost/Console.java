// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * System.out and System.err still print, and while a thread runs a console command whatever that
 * thread prints is also kept, so the command can return it. Keeping nests: an inner command's
 * output also goes to the outer one.
 */
public final class Console {
    private static final Map<Thread, Deque<ByteArrayOutputStream>> CAPTURES = new ConcurrentHashMap<>();
    private static boolean installed;

    private Console() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        System.setOut(new PrintStream(new Tee(System.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new Tee(System.err), true, StandardCharsets.UTF_8));
    }

    /** Starts keeping what this thread prints. */
    public static void begin() {
        CAPTURES.computeIfAbsent(Thread.currentThread(), t -> new ArrayDeque<>()).push(new ByteArrayOutputStream());
    }

    /** Stops keeping and returns what this thread printed since begin. */
    public static String end() {
        System.out.flush();
        System.err.flush();
        Deque<ByteArrayOutputStream> stack = CAPTURES.get(Thread.currentThread());
        if (stack == null || stack.isEmpty()) {
            return "";
        }
        ByteArrayOutputStream captured = stack.pop();
        if (stack.isEmpty()) {
            CAPTURES.remove(Thread.currentThread());
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private static final class Tee extends OutputStream {
        private final PrintStream target;

        Tee(PrintStream target) {
            this.target = target;
        }

        @Override
        public void write(int b) throws IOException {
            target.write(b);
            Deque<ByteArrayOutputStream> stack = CAPTURES.get(Thread.currentThread());
            if (stack != null) {
                for (ByteArrayOutputStream captured : stack) {
                    captured.write(b);
                }
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            target.write(b, off, len);
            Deque<ByteArrayOutputStream> stack = CAPTURES.get(Thread.currentThread());
            if (stack != null) {
                for (ByteArrayOutputStream captured : stack) {
                    captured.write(b, off, len);
                }
            }
        }

        @Override
        public void flush() {
            target.flush();
        }
    }
}
