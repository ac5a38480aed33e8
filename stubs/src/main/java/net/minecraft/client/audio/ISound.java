// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/** A sound to play: its id and whether it loops. */
public interface ISound {
    /** getSoundLocation */
    ResourceLocation func_147650_b();

    /** canRepeat: whether it loops. */
    boolean func_147657_c();

    enum AttenuationType {
        NONE
    }
}
