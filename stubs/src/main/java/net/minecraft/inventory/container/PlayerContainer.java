// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerInventory;

/** The player's own inventory container. In the stand-in, container slot N is inventory slot N. */
public class PlayerContainer extends Container {
    public PlayerContainer(PlayerInventory inventory) {
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            func_75146_a(new Slot(inventory, i));
        }
    }
}
