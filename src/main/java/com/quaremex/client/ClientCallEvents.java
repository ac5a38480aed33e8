/*
 * On client logout, resets every piece of client-side phone state (calls, SMS, calendars, notes,
 * PhoneGram, camera preview and gallery), so nothing carries over into the next server session.
 */
package com.quaremex.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class ClientCallEvents {
	private ClientCallEvents() {
	}

	@SubscribeEvent
	public static void onLoggedOut(ClientPlayerNetworkEvent.LoggedOutEvent event) {
		ClientCallState.clear();
		ClientSmsState.clear();
		ClientPhoneCalendar.clear();
		ClientNotesState.clear();
		ClientCalendarState.clear();
		ClientPhoneGramState.clear();
		CameraPreviewManager.release();
		GalleryManager.closeAll();
	}
}
