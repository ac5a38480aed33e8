// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.client.event;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the client when it joins or leaves a server. */
public class ClientPlayerNetworkEvent extends Event {
    private final ClientPlayerEntity player;

    public ClientPlayerNetworkEvent(ClientPlayerEntity player) {
        this.player = player;
    }

    /** The local player, or null. */
    public ClientPlayerEntity getPlayer() {
        return player;
    }

    public static class LoggedInEvent extends ClientPlayerNetworkEvent {
        public LoggedInEvent(ClientPlayerEntity player) {
            super(player);
        }
    }

    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
        public LoggedOutEvent(ClientPlayerEntity player) {
            super(player);
        }
    }
}
