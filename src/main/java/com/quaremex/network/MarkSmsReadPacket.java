/*
 * Marks the sender's conversation with one other player as read and pushes the updated phone data
 * to both sides. encode and decode carry the hand and then the other player's UUID, and must keep
 * that order. handle checks the held phone, calls markMessagesRead and stops if it returns false.
 * It then syncs the reader and, when online, the other player.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneServerData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class MarkSmsReadPacket {
    private final Hand hand;
    private final UUID otherPlayerId;

    public MarkSmsReadPacket(Hand hand, UUID otherPlayerId) {
        this.hand = hand;
        this.otherPlayerId = otherPlayerId;
    }

    static void encode(MarkSmsReadPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179252_a(packet.otherPlayerId);
    }

    static MarkSmsReadPacket decode(PacketBuffer buffer) {
        return new MarkSmsReadPacket(buffer.func_179257_a(Hand.class), buffer.func_179253_g());
    }

    static void handle(MarkSmsReadPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }

            PhoneServerData data = PhoneServerData.get(player.func_184102_h());
            if (!data.markMessagesRead(player.func_110124_au(), packet.otherPlayerId)) {
                return;
            }

            sync(player, data);
            // The other player is looked up by UUID and can be offline; then the null result means
            // only the reader is synced.
            ServerPlayerEntity other = player.func_184102_h().func_184103_al().func_177451_a(packet.otherPlayerId);
            if (other != null) {
                sync(other, data);
            }
        });
        context.setPacketHandled(true);
    }

    private static void sync(ServerPlayerEntity player, PhoneServerData data) {
        // A target is skipped when field_71135_a is null or the findPhone check fails, so the
        // other player gets the update only while carrying a phone.
        if (player.field_71135_a == null || PhonePacketUtil.findPhone(player).func_190926_b()) {
            return;
        }
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
    }
}
