/*
 * Entry point of the quaremex mod. The constructor attaches the item and sound deferred registers
 * and this object to the mod event bus. Common setup then registers the network messages, and
 * client setup registers the phone key binding.
 */
package com.quaremex;

import com.quaremex.client.PhoneKeyBindings;
import com.quaremex.item.ModItems;
import com.quaremex.network.ModNetwork;
import com.quaremex.sound.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("quaremex")
public final class QuaremexMod {
    public QuaremexMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        // Registering this instance is what lets the two @SubscribeEvent methods below receive the
        // setup events.
        modBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        ModNetwork.register();
    }

    @SubscribeEvent
    public void clientSetup(FMLClientSetupEvent event) {
        ClientRegistry.registerKeyBinding(PhoneKeyBindings.OPEN_PHONE);
    }
}
