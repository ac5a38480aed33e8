// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.network.play;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.ITextComponent;
import stubhost.Connection;
import stubhost.Packets;

/** The server's end of one player's connection. */
public class ServerPlayNetHandler {
    /** Stand-in: the connection to the player's client. */
    public final Connection stubhostConnection;

    public ServerPlayNetHandler(Connection connection) {
        this.stubhostConnection = connection;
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
    public void stubhostSendSlot(int slot, ItemStack stack) {
        stubhostSend(Packets.slot(slot, stack));
    }
}
