// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.item;

/** A creative-menu tab; the stand-in has no creative menu, so a tab holds nothing. */
public class ItemGroup {
    /** MISC */
    public static final ItemGroup field_78026_f = new ItemGroup();
}
