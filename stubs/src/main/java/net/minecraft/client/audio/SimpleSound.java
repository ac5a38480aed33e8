// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

/** A sound with fixed settings. */
public class SimpleSound implements ISound {
    private final ResourceLocation soundId;
    private final SoundCategory category;
    private final float volume;
    private final float pitch;
    private final boolean repeat;
    private final int repeatDelay;
    private final ISound.AttenuationType attenuation;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;

    public SimpleSound(ResourceLocation soundId, SoundCategory category, float volume, float pitch, boolean repeat,
            int repeatDelay, ISound.AttenuationType attenuation, double x, double y, double z, boolean relative) {
        this.soundId = soundId;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.repeat = repeat;
        this.repeatDelay = repeatDelay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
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
    public SoundCategory func_184365_d() {
        return category;
    }

    @Override
    public boolean func_147657_c() {
        return repeat;
    }

    @Override
    public float func_147653_e() {
        return volume;
    }

    @Override
    public float func_147655_f() {
        return pitch;
    }
}
