// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import stubhost.Hosts;

/** Says which clients (or the server) a channel packet goes to. */
public class PacketDistributor<T> {
    /** One player's client. */
    public static final PacketDistributor<ServerPlayerEntity> PLAYER = new PacketDistributor<>(
            player -> Collections.singletonList(player.get()), false);
    /** Every player online. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(ignored -> {
        MinecraftServer server = Hosts.server;
        return server == null ? Collections.<ServerPlayerEntity>emptyList() : new ArrayList<>(server.func_184103_al().func_181057_v());
    }, false);
    /** The server, from a client. */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(ignored -> Collections.emptyList(), true);

    private final Function<Supplier<T>, List<ServerPlayerEntity>> players;
    private final boolean toServer;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayerEntity>> players, boolean toServer) {
        this.players = players;
        this.toServer = toServer;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(() -> players.apply(target), toServer);
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    /** The resolved target of one send. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayerEntity>> players;
        private final boolean toServer;

        PacketTarget(Supplier<List<ServerPlayerEntity>> players, boolean toServer) {
            this.players = players;
            this.toServer = toServer;
        }

        public List<ServerPlayerEntity> players() {
            return players.get();
        }

        public boolean isToServer() {
            return toServer;
        }
    }
}
