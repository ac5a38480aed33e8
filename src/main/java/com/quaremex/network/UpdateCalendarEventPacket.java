/*
 * Lets a client save or delete one calendar event by its id. handle checks that the sender holds a
 * phone in the named hand, changes PhoneServerData under the player's func_110124_au value, then
 * replies with a full PhoneDataSyncPacket. Every field travels even for DELETE, where the day and
 * title go unused.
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

/** Saves or deletes one of the player's calendar events on the server. */
public final class UpdateCalendarEventPacket {
    /**
     * handle only tests for SAVE; any other value takes the delete branch.
     */
    public enum Action { SAVE, DELETE }

    private final Hand hand;
    private final Action action;
    private final UUID eventId;
    /**
     * Read only on SAVE.
     */
    private final long worldDay;
    private final String title;

    public UpdateCalendarEventPacket(Hand hand, Action action, UUID eventId, long worldDay, String title) {
        this.hand = hand;
        this.action = action;
        this.eventId = eventId;
        this.worldDay = worldDay;
        this.title = title;
    }

    /**
     * Order and the title limit of 64 must match decode, and match that of PhoneDataSyncPacket.
     */
    static void encode(UpdateCalendarEventPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        buffer.func_179252_a(packet.eventId);
        buffer.writeLong(packet.worldDay);
        buffer.func_211400_a(packet.title, 64);
    }

    static UpdateCalendarEventPacket decode(PacketBuffer buffer) {
        // Reads hand, action, id, day and title in the exact order encode writes them.
        return new UpdateCalendarEventPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Action.class),
                buffer.func_179253_g(), buffer.readLong(), buffer.func_150789_c(64));
    }

    /**
     * Only a player with a phone changes events. The sender then gets a full sync.
     */
    static void handle(UpdateCalendarEventPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // If the named hand holds no phone, the packet is dropped without a reply, so the
            // client keeps its old copy.
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }

            PhoneServerData data = PhoneServerData.get(player.func_184102_h());
            if (packet.action == Action.SAVE) {
                // The time stored is the server's clock at handling, not a value sent by the
                // client.
                data.saveCalendarEvent(player.func_110124_au(), packet.eventId, packet.worldDay, packet.title,
                        System.currentTimeMillis());
            } else {
                data.deleteCalendarEvent(player.func_110124_au(), packet.eventId);
            }
            // Sent after either branch, so the client's events are replaced with the server's
            // data.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
        });
        context.setPacketHandled(true);
    }
}
