/*
 * When a server-side player logs out, calls logout with the player's id on the PhoneGramServerData
 * for that player's server.
 */
package com.quaremex.data;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quaremex")
public final class PhoneGramServerEvents {
  private PhoneGramServerEvents() {}

  @SubscribeEvent
  public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    // Only server players are handled, since the data is reached through the player's server.
    if (event.getPlayer() instanceof ServerPlayerEntity) {
      ServerPlayerEntity player = (ServerPlayerEntity)event.getPlayer();
      PhoneGramServerData.get(player.func_184102_h()).logout(player.func_110124_au());
    }
  }
}
