// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;

/** A sound to play: its id, category, volume, pitch and whether it loops. */
public interface ISound {
    /** getSoundLocation */
    ResourceLocation func_147650_b();

    /** getCategory */
    SoundCategory func_184365_d();

    /** canRepeat: whether it loops. */
    boolean func_147657_c();

    /** getVolume */
    float func_147653_e();

    /** getPitch */
    float func_147655_f();

    enum AttenuationType {
        NONE,
        LINEAR
    }
}
