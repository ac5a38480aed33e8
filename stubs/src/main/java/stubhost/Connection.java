// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.function.Consumer;

import net.minecraft.network.PacketBuffer;

/**
 * One loopback TCP connection. Each packet is a frame: a 4-byte length and the bytes. A reader
 * thread hands every packet to a callback and reports the close once.
 */
public class Connection {
    /** Frames larger than this close the connection. */
    public static final int MAX_FRAME = 16 * 1024 * 1024;

    private final Socket socket;
    private final String name;
    private final DataInputStream in;
    private final DataOutputStream out;
    private volatile boolean open = true;
    private volatile String closeReason = "closed";

    public Connection(Socket socket, String name) throws IOException {
        this.socket = socket;
        this.name = name;
        socket.setTcpNoDelay(true);
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public boolean isOpen() {
        return open;
    }

    /** Why the connection ended. */
    public String closeReason() {
        return closeReason;
    }

    /** Starts the reader thread. */
    public void start(Consumer<PacketBuffer> onPacket, Runnable onClose) {
        Thread reader = new Thread(() -> {
            try {
                while (open) {
                    int length = in.readInt();
                    if (length < 0 || length > MAX_FRAME) {
                        throw new IOException("Bad frame length " + length);
                    }
                    byte[] bytes = new byte[length];
                    in.readFully(bytes);
                    onPacket.accept(new PacketBuffer(bytes));
                }
            } catch (EOFException e) {
                closeReason = "connection closed by the other side";
            } catch (IOException e) {
                if (open) {
                    closeReason = e.toString();
                }
            } catch (RuntimeException e) {
                closeReason = "bad packet: " + e;
                e.printStackTrace(System.out);
            } finally {
                close();
                onClose.run();
            }
        }, "Netty IO " + name);
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends one packet; does nothing once the connection is closed. */
    public void send(PacketBuffer buffer) {
        if (!open) {
            return;
        }
        synchronized (out) {
            try {
                out.writeInt(buffer.writerIndex());
                out.write(buffer.array());
                out.flush();
            } catch (IOException e) {
                closeReason = e.toString();
                close();
            }
        }
    }

    public void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
