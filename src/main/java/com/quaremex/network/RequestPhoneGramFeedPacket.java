/*
 * A client request with no payload that asks the server for the PhoneGram feed. The handler runs
 * on the server thread and ignores senders with no phone anywhere in their inventory. It always
 * replies with the auth state and sends the feed only when the player is authenticated, so a
 * logged-out client learns its login state without receiving posts.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneGramServerData;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class RequestPhoneGramFeedPacket {
    static void encode(RequestPhoneGramFeedPacket packet, PacketBuffer buffer) {
    }

    static RequestPhoneGramFeedPacket decode(PacketBuffer buffer) {
        return new RequestPhoneGramFeedPacket();
    }

    static void handle(RequestPhoneGramFeedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.findPhone(player).func_190926_b()) {
                return;
            }
            PhoneGramServerData data = PhoneGramServerData.get(player.func_184102_h());
            PhoneGramAuthStatePacket.send(player, data, "");
            if (data.isAuthenticated(player.func_110124_au())) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        PhoneGramFeedPacket.forPlayer(player.func_110124_au(), data));
            }
        });
        context.setPacketHandled(true);
    }
}
