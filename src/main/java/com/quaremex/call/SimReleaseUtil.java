/*
 * Takes the SIM out of one phone stack. A running call is hung up first, then the SIM is cleared
 * from the stack and the player's phone profile is deactivated in the server's saved data.
 */
package com.quaremex.call;

import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;

public final class SimReleaseUtil {
	private SimReleaseUtil() {
	}

	public static void release(ServerPlayerEntity player, ItemStack phone) {
		// Empty stacks and phones without an active SIM are left alone, so calling this again on
		// the same stack does nothing.
		if (phone.func_190926_b() || !PhoneItem.hasActiveSim(phone)) {
			return;
		}

		if (CallManager.hasCall(player.func_110124_au())) {
			CallManager.hangUp(player);
		}

		PhoneItem.clearSim(phone);
		PhoneServerData.get(player.func_184102_h())
				.deactivatePhoneProfile(player.func_110124_au());
	}
}
