/*
 * Client-to-server message carrying a call action and the hand that holds the phone. handle runs
 * the action on the server thread through CallManager, where it applies to whatever call the
 * sender is currently in.
 */
package com.quaremex.network;

import com.quaremex.call.CallManager;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

/** Accepts, rejects or hangs up the sender's current call. */
public final class CallActionPacket {
    public enum Action {
        ACCEPT,
        REJECT,
        HANG_UP
    }

    private final Action action;
    private final Hand hand;

    public CallActionPacket(Action action, Hand hand) {
        this.action = action;
        this.hand = hand;
    }

    static void encode(CallActionPacket packet, PacketBuffer buffer) {
        // The two enums are written in field order, and decode must read them in the same order.
        buffer.func_179249_a(packet.action);
        buffer.func_179249_a(packet.hand);
    }

    static CallActionPacket decode(PacketBuffer buffer) {
        return new CallActionPacket(buffer.func_179257_a(Action.class), buffer.func_179257_a(Hand.class));
    }

    /**
     * Accepting needs a phone in the given hand (or inventory); rejecting and hanging up always
     * work.
     */
    static void handle(CallActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued so that CallManager, which expects the server thread, is not called
        // from the network thread.
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // A packet that has no sending player is dropped.
            if (player == null) {
                return;
            }
            if (packet.action == Action.ACCEPT) {
                if (!PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                    CallManager.accept(player);
                }
            } else if (packet.action == Action.REJECT) {
                CallManager.reject(player);
            } else {
                CallManager.hangUp(player);
            }
        });
        context.setPacketHandled(true);
    }
}
