/*
 * Applies one phone setting change sent by a client to the phone that player holds, on the server.
 * A packet carries a hand, a Setting and one int; encode and decode must write and read these
 * three fields in the same order. handle queues the change with NetworkEvent.Context.enqueueWork
 * and marks the packet handled at once. The queued work resolves the phone through
 * PhonePacketUtil.getHeldPhone, calls the matching PhoneItem setter and then syncs the player's
 * inventory.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class UpdatePhoneSettingPacket {
    /**
     * Ordinal order matters here: the dock constants are turned into a slot index by ordinal
     * difference in handle, so DOCK_0 to DOCK_3 must stay consecutive and in this order.
     */
    public enum Setting {
        BRIGHTNESS, SOUND, ACCENT, PHONEGRAM_THEME, RINGTONE, NOTIFICATION_TONE, VOLUME, DO_NOT_DISTURB,
        DOCK_0, DOCK_1, DOCK_2, DOCK_3
    }

    private final Hand hand;
    private final Setting setting;
    /**
     * A single int covers every setting; the toggles read it as true when it is non-zero.
     */
    private final int value;

    public UpdatePhoneSettingPacket(Hand hand, Setting setting, int value) {
        this.hand = hand;
        this.setting = setting;
        this.value = value;
    }

    static void encode(UpdatePhoneSettingPacket message, PacketBuffer buffer) {
        buffer.func_179249_a(message.hand);
        buffer.func_179249_a(message.setting);
        buffer.func_150787_b(message.value);
    }

    static UpdatePhoneSettingPacket decode(PacketBuffer buffer) {
        return new UpdatePhoneSettingPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Setting.class), buffer.func_150792_a());
    }

    /**
     * The queued work reads context.getSender() and returns without change when it is null or when
     * func_190926_b reports true for the stack from getHeldPhone.
     */
    static void handle(UpdatePhoneSettingPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) {
                return;
            }
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, message.hand);
            if (phone.func_190926_b()) {
                return;
            }

            switch (message.setting) {
                case BRIGHTNESS:
                    PhoneItem.setBrightness(phone, message.value);
                    break;
                case SOUND:
                    // Any non-zero value turns sound on, so 1 and 2 both give true.
                    PhoneItem.setSoundOn(phone, message.value != 0);
                    break;
                case ACCENT:
                    PhoneItem.setAccentColor(phone, message.value);
                    break;
                case PHONEGRAM_THEME:
                    PhoneItem.setPhoneGramDark(phone, message.value != 0);
                    break;
                case RINGTONE:
                    PhoneItem.setRingtone(phone, message.value);
                    break;
                case NOTIFICATION_TONE:
                    PhoneItem.setNotificationTone(phone, message.value);
                    break;
                case VOLUME:
                    PhoneItem.setVolume(phone, message.value);
                    break;
                case DO_NOT_DISTURB:
                    PhoneItem.setDoNotDisturb(phone, message.value != 0);
                    break;
                case DOCK_0:
                case DOCK_1:
                case DOCK_2:
                case DOCK_3:
                    // The slot is the offset from DOCK_0, for example DOCK_2 gives 10 minus 8,
                    // which is slot 2; the value is forwarded unchanged.
                    PhoneItem.setDockApp(phone, message.setting.ordinal() - Setting.DOCK_0.ordinal(), message.value);
                    break;
            }

            // Runs after every recognised setting so the client sees the updated stack.
            PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
