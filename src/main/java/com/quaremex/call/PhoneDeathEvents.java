/*
 * When a server-side player dies, takes the SIM out of every phone PhonePacketUtil finds on them,
 * then sends one inventory sync so the client sees the cleared phones.
 */
package com.quaremex.call;

import com.quaremex.network.PhonePacketUtil;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quaremex")
public final class PhoneDeathEvents {
	private PhoneDeathEvents() {
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Only server players are handled, and any other dying entity returns here.
		if (!(event.getEntityLiving() instanceof ServerPlayerEntity)) {
			return;
		}

		ServerPlayerEntity player = (ServerPlayerEntity) event.getEntityLiving();
		for (ItemStack phone : PhonePacketUtil.findAllPhones(player)) {
			SimReleaseUtil.release(player, phone);
		}
		// Synced once after the loop rather than per phone, and also when no phone held a SIM.
		PhonePacketUtil.syncInventory(player);
	}
}
