// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;

/** The items the stand-in game has itself. The host registers them. */
public final class Items {
    /** AIR: the item of the empty stack. */
    public static final Item field_190931_a = new Item(new Item.Properties()).setRegistryName(new ResourceLocation("minecraft", "air"));

    private Items() {
    }
}
