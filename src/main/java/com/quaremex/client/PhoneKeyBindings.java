package com.quaremex.client;

import com.quaremex.item.ModItems;
import com.quaremex.screen.PhoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Hand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class PhoneKeyBindings {
    public static final KeyBinding OPEN_PHONE = new KeyBinding("key.quaremex.open_phone", GLFW.GLFW_KEY_P, "key.categories.quaremex");

    private PhoneKeyBindings() {
    }

    /**
     * Opens the phone screen on a press while no screen is open. The screen itself closes on the
     * same key.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        while (OPEN_PHONE.func_151468_f()) {
            if (minecraft.field_71439_g == null || minecraft.field_71462_r != null) {
                continue;
            }
            Hand hand = findPhoneHand(minecraft.field_71439_g);
            if (hand != null) {
                minecraft.func_147108_a(new PhoneScreen(minecraft.field_71439_g, hand));
            }
        }
    }

    /**
     * Main hand, then off hand. A phone elsewhere in the inventory reports MAIN_HAND, which the
     * screen resolves by its own inventory fallback; null means no phone at all.
     */
    private static Hand findPhoneHand(PlayerEntity player) {
        if (player.func_184586_b(Hand.MAIN_HAND).func_77973_b() == ModItems.PHONE.get()) {
            return Hand.MAIN_HAND;
        }
        if (player.func_184586_b(Hand.OFF_HAND).func_77973_b() == ModItems.PHONE.get()) {
            return Hand.OFF_HAND;
        }
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            if (player.field_71071_by.func_70301_a(slot).func_77973_b() == ModItems.PHONE.get()) {
                return Hand.MAIN_HAND;
            }
        }
        return null;
    }
}
