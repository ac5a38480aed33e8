// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound with fixed settings; the stand-in keeps its id and whether it loops. */
public class SimpleSound implements ISound {
    private final ResourceLocation soundId;
    private final boolean repeat;

    public SimpleSound(ResourceLocation soundId, SoundCategory category, float volume, float pitch, boolean repeat,
            int repeatDelay, ISound.AttenuationType attenuation, double x, double y, double z, boolean relative) {
        this.soundId = soundId;
        this.repeat = repeat;
    }

    /** master: a one-shot UI sound in the master category, not positional. */
    public static SimpleSound func_184371_a(SoundEvent sound, float pitch) {
        return new SimpleSound(sound.func_187503_a(), SoundCategory.MASTER, 1.0F, pitch, false, 0,
                ISound.AttenuationType.NONE, 0.0D, 0.0D, 0.0D, true);
    }

    @Override
    public ResourceLocation func_147650_b() {
        return soundId;
    }

    @Override
    public boolean func_147657_c() {
        return repeat;
    }
}
