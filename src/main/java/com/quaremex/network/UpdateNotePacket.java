/*
 * Lets a client save or delete one note by its id. handle checks that the sender holds a phone in
 * the named hand, writes PhoneServerData under the player's func_110124_au value, and answers with
 * a full PhoneDataSyncPacket. Title and body travel even for DELETE, where they are ignored.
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

/** Saves or deletes one of the player's notes on the server. */
public final class UpdateNotePacket {
    /**
     * Only SAVE is tested in handle; anything else deletes.
     */
    public enum Action { SAVE, DELETE }

    private final Hand hand;
    private final Action action;
    private final UUID noteId;
    private final String title;
    /**
     * The body is read back with a 256 limit.
     */
    private final String body;

    public UpdateNotePacket(Hand hand, Action action, UUID noteId, String title, String body) {
        this.hand = hand;
        this.action = action;
        this.noteId = noteId;
        this.title = title;
        this.body = body;
    }

    /**
     * Order and the limits of 64 for the title and 256 for the body must match decode, and match
     * those of PhoneDataSyncPacket.
     */
    static void encode(UpdateNotePacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        buffer.func_179252_a(packet.noteId);
        buffer.func_211400_a(packet.title, 64);
        buffer.func_211400_a(packet.body, 256);
    }

    static UpdateNotePacket decode(PacketBuffer buffer) {
        // The order here mirrors encode: hand, action, id, title, body.
        return new UpdateNotePacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Action.class),
                buffer.func_179253_g(), buffer.func_150789_c(64), buffer.func_150789_c(256));
    }

    /**
     * Only a player with a phone changes notes. The sender then gets a full sync.
     */
    static void handle(UpdateNotePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // With no phone in that hand the request is dropped with no reply.
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }

            PhoneServerData data = PhoneServerData.get(player.func_184102_h());
            if (packet.action == Action.SAVE) {
                // The saved time comes from the server's clock when the work runs.
                data.saveNote(player.func_110124_au(), packet.noteId, packet.title, packet.body, System.currentTimeMillis());
            } else {
                data.deleteNote(player.func_110124_au(), packet.noteId);
            }
            // The full sync follows both save and delete, so the client always ends up with the
            // server's notes.
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
        });
        context.setPacketHandled(true);
    }
}
