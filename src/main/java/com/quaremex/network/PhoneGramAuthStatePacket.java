/*
 * Tells a client whether the player has a PhoneGram account, whether they are logged in, their
 * account username and a short feedback message. forPlayer reads these values from
 * PhoneGramServerData, and send builds the packet and delivers it to that one player. On the
 * client, handle stores the values in ClientPhoneGramState on the main thread and then alerts an
 * open PhoneScreen.
 */
package com.quaremex.network;

import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.data.PhoneGramServerData;
import com.quaremex.screen.PhoneScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

/**
 * Server-to-client sync of PhoneGram login state and recent account feedback.
 */
public final class PhoneGramAuthStatePacket {
    private final boolean accountExists;
    private final boolean authenticated;
    private final String username;
    private final String message;

    private PhoneGramAuthStatePacket(boolean accountExists, boolean authenticated, String username,
            String message) {
        this.accountExists = accountExists;
        this.authenticated = authenticated;
        this.username = username;
        this.message = message;
    }

    public static PhoneGramAuthStatePacket forPlayer(
            ServerPlayerEntity player,
            PhoneGramServerData data,
            String message) {
        // A missing account gives accountExists false and an empty username. A null message also
        // becomes empty, so encode never has a null string to write.
        PhoneGramServerData.PhoneGramAccount account = data.getAccount(player.func_110124_au());
        return new PhoneGramAuthStatePacket(
                account != null,
                data.isAuthenticated(player.func_110124_au()),
                account == null ? "" : account.username,
                message == null ? "" : message);
    }

    public static void send(ServerPlayerEntity player,
            PhoneGramServerData data, String message) {
        // Sent only to this player, through the mod's channel.
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                forPlayer(player, data, message));
    }

    /**
     * Two booleans come first, then username and message; decode reads them in this order. The
     * limits must match decode, and the username limit is the one PhoneGramAuthPacket uses.
     */
    static void encode(PhoneGramAuthStatePacket packet, PacketBuffer buf) {
        buf.writeBoolean(packet.accountExists);
        buf.writeBoolean(packet.authenticated);
        buf.func_211400_a(packet.username, PhoneGramServerData.MAX_USERNAME_LENGTH);
        // The 96-character limit on the message applies on both sides, so any feedback text passed
        // to send has to fit within it.
        buf.func_211400_a(packet.message, 96);
    }

    static PhoneGramAuthStatePacket decode(PacketBuffer buf) {
        return new PhoneGramAuthStatePacket(buf.readBoolean(), buf.readBoolean(),
                buf.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH), buf.func_150789_c(96));
    }

    static void handle(PhoneGramAuthStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The client store is updated before the screen is told, so onPhoneGramAuthChanged reads
        // the new state; DistExecutor keeps this client-only code off a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPhoneGramState.setAuth(packet.accountExists, packet.authenticated, packet.username, packet.message);
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71462_r instanceof PhoneScreen) {
                ((PhoneScreen) mc.field_71462_r).onPhoneGramAuthChanged();
            }
        }));
        context.setPacketHandled(true);
    }
}
