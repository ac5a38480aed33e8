/*
 * Client request that edits personal settings stored on a phone item: the lock message or the
 * wallpaper. The server handler finds the phone through the hand, falling back to any phone in the
 * inventory. It writes the value through PhoneItem and then syncs the inventory, so the client
 * sees the changed stack.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class UpdatePhonePersonalizationPacket {
    public enum Action { LOCK_MESSAGE, WALLPAPER, CLEAR_WALLPAPER }

    private final Hand hand;
    private final Action action;
    private final String text;
    private final byte[] image;

    public UpdatePhonePersonalizationPacket(Hand hand, Action action, String text, byte[] image) {
        this.hand = hand;
        this.action = action;
        this.text = text == null ? "" : text;
        // Null text and image are replaced with empty values, so encode never writes null.
        this.image = image == null ? new byte[0] : image;
    }

    static void encode(UpdatePhonePersonalizationPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        // The lock message limit of 32 must match decode; the wallpaper is bounded only on read,
        // by MAX_WALLPAPER_BYTES.
        buffer.func_211400_a(packet.text, 32);
        buffer.func_179250_a(packet.image);
    }

    static UpdatePhonePersonalizationPacket decode(PacketBuffer buffer) {
        return new UpdatePhonePersonalizationPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Action.class),
                buffer.func_150789_c(32), buffer.func_189425_b(PhoneItem.MAX_WALLPAPER_BYTES));
    }

    static void handle(UpdatePhonePersonalizationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) return;
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, packet.hand);
            if (phone.func_190926_b()) return;
            switch (packet.action) {
                case LOCK_MESSAGE: PhoneItem.setLockMessage(phone, packet.text); break;
                case WALLPAPER: PhoneItem.setWallpaper(phone, packet.image); break;
                // Clearing writes an empty array through the same setter as WALLPAPER, so a
                // WALLPAPER request with no image has the same effect.
                case CLEAR_WALLPAPER: PhoneItem.setWallpaper(phone, new byte[0]); break;
            }
            // Runs for every action once a phone is found, pushing the edited stack to the client.
            PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
