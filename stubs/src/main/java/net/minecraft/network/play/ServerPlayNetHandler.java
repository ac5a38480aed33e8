// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.network.play;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import stubhost.Connection;
import stubhost.Packets;

/** The server's end of one player's connection. */
public class ServerPlayNetHandler {
    /** player */
    public final ServerPlayerEntity field_147369_b;
    private final MinecraftServer server;
    /** Stand-in: the connection to the player's client. */
    public final Connection stubhostConnection;

    public ServerPlayNetHandler(MinecraftServer server, Connection connection, ServerPlayerEntity player) {
        this.server = server;
        this.stubhostConnection = connection;
        this.field_147369_b = player;
    }

    /** Stand-in: sends a packet to the client. */
    public void stubhostSend(PacketBuffer buffer) {
        stubhostConnection.send(buffer);
    }

    /** Stand-in: sends a chat (or action bar) line to the client. */
    public void stubhostSendChat(ITextComponent message, boolean actionBar) {
        stubhostSend(Packets.chat(message.getString(), actionBar));
    }

    /** Stand-in: sends one container slot to the client. */
    public void stubhostSendSlot(int windowId, int slot, ItemStack stack) {
        stubhostSend(Packets.slot(windowId, slot, stack));
    }
}
