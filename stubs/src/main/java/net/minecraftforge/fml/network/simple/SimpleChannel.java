// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;
import stubhost.Connection;
import stubhost.Hosts;
import stubhost.Packets;

/**
 * Messages by index. A message goes out as the host's channel packet: the channel name, the index
 * as a VarInt and what the encoder writes. The receiving side decodes it on its network thread and
 * calls the handler there; the handler's enqueueWork runs on that side's main thread.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return protocolVersion.get();
    }

    /** Stand-in: whether this side accepts the other side's version. */
    public boolean stubhostAccepts(String remoteVersion, boolean onServer) {
        return onServer ? serverAcceptedVersions.test(remoteVersion) : clientAcceptedVersions.test(remoteVersion);
    }

    /** Adds a message type; an index or type used twice throws. */
    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, PacketBuffer> encoder,
            Function<PacketBuffer, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " out of range 0-255");
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " already used on " + name);
        }
        if (byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message type " + messageType.getName() + " already registered on " + name);
        }
        Codec<M> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> PacketBuffer encode(M message) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Message type " + message.getClass().getName() + " is not registered on " + name);
        }
        PacketBuffer buffer = Packets.channel(name);
        buffer.func_150787_b(codec.index);
        codec.encoder.accept(message, buffer);
        return buffer;
    }

    /** Sends to the server from the client. Without a connection, the message is dropped with a warning. */
    public <M> void sendToServer(M message) {
        PacketBuffer buffer = encode(message);
        Connection connection = Hosts.clientConnection;
        if (connection == null || !connection.isOpen()) {
            System.out.println("[client] WARN not connected; dropped " + message.getClass().getSimpleName());
            return;
        }
        connection.send(buffer);
    }

    /** Sends to the target's clients. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        PacketBuffer buffer = encode(message);
        List<ServerPlayerEntity> players = target.players();
        for (ServerPlayerEntity player : players) {
            if (player != null && player.field_71135_a != null) {
                player.field_71135_a.stubhostSend(buffer);
            }
        }
    }

    /**
     * Stand-in: reads a received message (after the channel name) and calls its handler. A message
     * that does not decode is printed and dropped.
     */
    public void stubhostReceive(PacketBuffer buffer, NetworkEvent.Context context) {
        String side = context.getSender() == null ? "client" : "server";
        Codec<?> codec;
        int index;
        try {
            index = buffer.func_150792_a();
            synchronized (this) {
                codec = byIndex.get(index);
            }
            if (codec == null) {
                System.out.println("[" + side + "] WARN unknown message index " + index + " on " + name);
                return;
            }
            codec.handle(buffer, context, side);
        } catch (RuntimeException e) {
            System.out.println("[" + side + "] ERROR decoding a message on " + name + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    private static final class Codec<M> {
        final int index;
        final Class<M> type;
        final BiConsumer<M, PacketBuffer> encoder;
        final Function<PacketBuffer, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Codec(int index, Class<M> type, BiConsumer<M, PacketBuffer> encoder, Function<PacketBuffer, M> decoder,
                BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }

        void handle(PacketBuffer buffer, NetworkEvent.Context context, String side) {
            M message = decoder.apply(buffer);
            if (buffer.readableBytes() > 0) {
                System.out.println("[" + side + "] WARN " + buffer.readableBytes() + " bytes left after decoding " + type.getSimpleName());
            }
            handler.accept(message, () -> context);
        }
    }
}
