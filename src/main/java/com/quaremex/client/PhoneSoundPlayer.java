/*
 * Plays the phone's looping call tones and its one-shot UI and notification sounds on the client.
 * Volume, mute, Do Not Disturb and tone settings come from the first phone item the local player
 * holds or carries. One looping tone is kept in static state together with the call status it
 * belongs to. onCallStateChanged replaces that tone on each status change, and stopCallTone ends
 * it. The tones are built without distance attenuation, so their level does not depend on where
 * the player stands.
 */
package com.quaremex.client;

import com.quaremex.call.CallStatus;
import com.quaremex.item.ModItems;
import com.quaremex.item.PhoneItem;
import com.quaremex.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class PhoneSoundPlayer {
    /**
     * The currently looping tone, or null; at most one exists.
     */
    private static SimpleSound callTone;
    private static CallStatus toneStatus = CallStatus.IDLE;

    private PhoneSoundPlayer() {}

    public static void onCallStateChanged(CallStatus nextStatus) {
        // A repeated status returns early only while its tone is still playing, so repeats do not
        // restart the loop but a finished or dropped tone is restarted.
        if (nextStatus == toneStatus && callTone != null
            && Minecraft.func_71410_x().func_147118_V().func_215294_c(callTone)) return;
        stopCallTone();
        toneStatus = nextStatus;
        ItemStack phone = findPhone();
        if (phone.func_190926_b() || !PhoneItem.isSoundOn(phone)) return;
        if (nextStatus == CallStatus.INCOMING) {
            if (PhoneItem.isDoNotDisturb(phone)) return;
            // Pitch for ringtone settings 0, 1 and 2; all three use the same sample, raised or
            // lowered.
            float[] pitches = {1.0F, 1.18F, 0.78F};
            // The ringtone plays at 85% of the phone's volume percentage; for example, volume 60
            // gives 0.85 * 60 / 100 = 0.51.
            playLoop(ModSounds.PHONE_RINGTONE.get(), 0.85F * PhoneItem.getVolume(phone) / 100.0F,
                pitches[PhoneItem.getRingtone(phone)]);
        } else if (nextStatus == CallStatus.OUTGOING) {
            // Dialing uses 65% of the phone volume. Other statuses stay silent after the stop
            // above.
            playLoop(ModSounds.PHONE_COMPOSITION.get(), 0.65F * PhoneItem.getVolume(phone) / 100.0F, 1.0F);
        }
    }

    public static void playUi(SoundEvent sound, boolean enabled) {
        if (!enabled) return;
        Minecraft.func_71410_x().func_147118_V().func_147682_a(
            SimpleSound.func_184371_a(sound, 1.0F));
    }

    /** Plays the notification tone, respecting the phone mute/Do Not Disturb state. */
    public static void playNotification() {
        ItemStack phone = findPhone();
        if (phone.func_190926_b() || !PhoneItem.isSoundOn(phone) || PhoneItem.isDoNotDisturb(phone)) return;
        float[] pitches = {1.0F, 1.25F, 0.82F};
        float volume = PhoneItem.getVolume(phone) / 100.0F;
        Minecraft.func_71410_x().func_147118_V().func_147682_a(new SimpleSound(
            ModSounds.PHONE_NOTIF.get().func_187503_a(), SoundCategory.PLAYERS, volume,
            pitches[PhoneItem.getNotificationTone(phone)], false, 0,
            ISound.AttenuationType.NONE, 0.0D, 0.0D, 0.0D, true));
    }

    public static void stopCallTone() {
        if (callTone != null) {
            Minecraft.func_71410_x().func_147118_V().func_147683_b(callTone);
            callTone = null;
        }
        // Resetting to IDLE lets the next non-idle status start a fresh tone.
        toneStatus = CallStatus.IDLE;
    }

    private static void playLoop(SoundEvent sound, float volume, float pitch) {
        // The arguments set the sound to repeat with no delay, with no attenuation, and relative
        // to the listener.
        callTone = new SimpleSound(sound.func_187503_a(), SoundCategory.PLAYERS, volume, pitch,
            true, 0, ISound.AttenuationType.NONE, 0.0D, 0.0D, 0.0D, true);
        Minecraft.func_71410_x().func_147118_V().func_147682_a(callTone);
    }

    private static boolean isPhoneSoundOn() {
        ItemStack phone = findPhone();
        return !phone.func_190926_b() && PhoneItem.isSoundOn(phone);
    }

    /**
     * Search order is main hand, then off hand, then inventory slots from 0. The first phone found
     * wins; otherwise the empty stack is returned.
     */
    private static ItemStack findPhone() {
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) return ItemStack.field_190927_a;
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        if (held.func_77973_b() == ModItems.PHONE.get()) return held;
        held = player.func_184586_b(Hand.OFF_HAND);
        if (held.func_77973_b() == ModItems.PHONE.get()) return held;
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack candidate = player.field_71071_by.func_70301_a(slot);
            if (candidate.func_77973_b() == ModItems.PHONE.get()) return candidate;
        }
        return ItemStack.field_190927_a;
    }
}
