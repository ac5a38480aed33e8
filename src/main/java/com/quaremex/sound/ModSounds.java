/*
 * Registers three sound events under the mod id "quaremex" through one DeferredRegister. Each
 * RegistryObject resolves only once SOUNDS is attached to the mod event bus.
 */
package com.quaremex.sound;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModSounds {
    /**
     * Must stay above the sound fields: static fields initialise in textual order, and register
     * reads SOUNDS.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "quaremex");

    public static final RegistryObject<SoundEvent> PHONE_RINGTONE = register("phone_ringtone");
    public static final RegistryObject<SoundEvent> PHONE_COMPOSITION = register("phone_composition");
    public static final RegistryObject<SoundEvent> PHONE_NOTIF = register("phone_notif");

    private ModSounds() {
    }

    private static RegistryObject<SoundEvent> register(String name) {
        // The registry name and the event's own id match, so "phone_notif" gives
        // quaremex:phone_notif for both.
        return SOUNDS.register(name, () -> new SoundEvent(new ResourceLocation("quaremex", name)));
    }
}
