// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

/** An entity with hands. */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(World world) {
        super(world);
    }

    /** getHeldItem: empty unless a subclass holds items. */
    public ItemStack func_184586_b(Hand hand) {
        return ItemStack.field_190927_a;
    }

    /** getHeldItemMainhand */
    public ItemStack func_184614_ca() {
        return func_184586_b(Hand.MAIN_HAND);
    }

    /** getHeldItemOffhand */
    public ItemStack func_184592_cb() {
        return func_184586_b(Hand.OFF_HAND);
    }
}
