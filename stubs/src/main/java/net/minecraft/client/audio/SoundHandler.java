// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.audio;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Sounds are printed, not played: "[sound] play &lt;id&gt; [loop]" and "[sound] stop &lt;id&gt;". A one-shot sound
 * ends at once; a looping sound plays until it is stopped.
 */
public class SoundHandler {
    private final Set<ISound> looping = Collections.newSetFromMap(new IdentityHashMap<>());

    /** play */
    public synchronized void func_147682_a(ISound sound) {
        boolean loop = sound.func_147657_c();
        System.out.println("[sound] play " + sound.func_147650_b() + (loop ? " loop" : ""));
        if (loop) {
            looping.add(sound);
        }
    }

    /** stop */
    public synchronized void func_147683_b(ISound sound) {
        System.out.println("[sound] stop " + sound.func_147650_b());
        looping.remove(sound);
    }

    /** isPlaying: true for a looping sound still playing. */
    public synchronized boolean func_215294_c(ISound sound) {
        return looping.contains(sound);
    }
}
