/*
 * Carries a register, login or logout request from the client to the server, tied to the hand that
 * holds a phone. The constructor turns null credentials into empty strings, so encode always has
 * text to write, and decode reads hand, action, username and password in the same order. On the
 * server, handle applies the action to PhoneGramServerData, always answers with a
 * PhoneGramAuthStatePacket, and also sends the feed when the player is logged in afterwards.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneGramServerData;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

/**
 * Client-to-server PhoneGram account action for the phone in {@code hand}.
 */
public final class PhoneGramAuthPacket {

    public enum Action {
        REGISTER,
        LOGIN,
        LOGOUT
    }

    private final Hand hand;
    private final Action action;
    private final String username;
    private final String password;

    public PhoneGramAuthPacket(Hand hand, Action action, String username, String password) {
        this.hand = hand;
        this.action = action;
        this.username = username == null ? "" : username;
        this.password = password == null ? "" : password;
    }

    static void encode(PhoneGramAuthPacket packet, PacketBuffer buf) {
        buf.func_179249_a(packet.hand);
        buf.func_179249_a(packet.action);
        // The limits must equal the ones decode uses for the same fields.
        buf.func_211400_a(packet.username, PhoneGramServerData.MAX_USERNAME_LENGTH);
        buf.func_211400_a(packet.password, PhoneGramServerData.MAX_PASSWORD_LENGTH);
    }

    static PhoneGramAuthPacket decode(PacketBuffer buf) {
        return new PhoneGramAuthPacket(
                buf.func_179257_a(Hand.class),
                buf.func_179257_a(Action.class),
                buf.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH),
                buf.func_150789_c(PhoneGramServerData.MAX_PASSWORD_LENGTH));
    }

    static void handle(PhoneGramAuthPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // Requests with no sending player, or where the named hand holds no phone, are dropped
            // without any reply.
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }

            PhoneGramServerData gramData = PhoneGramServerData.get(player.func_184102_h());
            String msg = "";
            // The feedback text comes from the register or login result; logout uses a fixed
            // message, and an action outside these three leaves msg empty.
            switch (packet.action) {
                case REGISTER:
                    msg = gramData.register(player.func_110124_au(), packet.username, packet.password).message;
                    break;
                case LOGIN:
                    msg = gramData.login(player.func_110124_au(), packet.username, packet.password).message;
                    break;
                case LOGOUT:
                    gramData.logout(player.func_110124_au());
                    msg = "Logged out";
                    break;
                default:
                    break;
            }
            // The state packet goes out for every action that gets this far, whether it succeeded
            // or failed, so the client can show the message.
            PhoneGramAuthStatePacket.send(player, gramData, msg);
            // Checked after the action has run, so the feed is sent whenever the player is logged
            // in at this point, whichever action arrived.
            if (gramData.isAuthenticated(player.func_110124_au())) {
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        PhoneGramFeedPacket.forPlayer(player.func_110124_au(), gramData));
            }
        });
        context.setPacketHandled(true);
    }
}
