// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.network;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;

/** Says which clients a channel packet goes to. */
public class PacketDistributor<T> {
    /** One player's client. */
    public static final PacketDistributor<ServerPlayerEntity> PLAYER = new PacketDistributor<>(
            player -> Collections.singletonList(player.get()));

    private final Function<Supplier<T>, List<ServerPlayerEntity>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayerEntity>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(() -> players.apply(target));
    }

    /** The resolved target of one send. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayerEntity>> players;

        PacketTarget(Supplier<List<ServerPlayerEntity>> players) {
            this.players = players;
        }

        public List<ServerPlayerEntity> players() {
            return players.get();
        }
    }
}
