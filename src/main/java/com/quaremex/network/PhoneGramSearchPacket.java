/*
 * Client-to-server request to search PhoneGram with a text query, tied to the hand holding the
 * phone; the server answers with a results packet or, when the player is not logged in, an
 * auth-state message.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneGramServerData;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class PhoneGramSearchPacket { private final Hand hand; private final String query;
    /**
     * A null query is stored as empty, so encode always has text. The query is limited to 16
     * characters on both write and read.
     */
    public PhoneGramSearchPacket(Hand hand, String query) { this.hand = hand; this.query = query == null ? "" : query; }
    static void encode(PhoneGramSearchPacket packet, PacketBuffer buffer) { buffer.func_179249_a(packet.hand); buffer.func_211400_a(packet.query, 16); }
    static PhoneGramSearchPacket decode(PacketBuffer buffer) { return new PhoneGramSearchPacket(buffer.func_179257_a(Hand.class), buffer.func_150789_c(16)); }
    /**
     * Runs on the server thread and does nothing when there is no sending player or when
     * getHeldPhone finds nothing in the given hand. An unauthenticated player gets the auth state
     * with a login hint instead of results, and results go only to the sender.
     */
    static void handle(PhoneGramSearchPacket packet, Supplier<NetworkEvent.Context> contextSupplier) { NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> { ServerPlayerEntity player = context.getSender(); if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) return; PhoneGramServerData data = PhoneGramServerData.get(player.func_184102_h()); if (!data.isAuthenticated(player.func_110124_au())) { PhoneGramAuthStatePacket.send(player, data, "Log in to search"); return; } ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneGramSearchResultsPacket.from(data, player.func_110124_au(), packet.query)); }); context.setPacketHandled(true); }
}
