// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;

/** The player's own inventory container. In the stand-in, container slot N is inventory slot N. */
public class PlayerContainer extends Container {
    /** isLocalWorld */
    public final boolean field_75180_g;
    private final PlayerEntity player;

    public PlayerContainer(PlayerInventory inventory, boolean localWorld, PlayerEntity player) {
        super(0);
        this.field_75180_g = localWorld;
        this.player = player;
        for (int i = 0; i < inventory.func_70302_i_(); i++) {
            func_75146_a(new Slot(inventory, i, 0, 0));
        }
    }

    public PlayerEntity getPlayer() {
        return player;
    }
}
