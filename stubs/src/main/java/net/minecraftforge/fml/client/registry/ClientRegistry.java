// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.settings.KeyBinding;

/** Client registrations: the key bindings the host presses on `key`. */
public final class ClientRegistry {
    private static final List<KeyBinding> KEY_BINDINGS = new CopyOnWriteArrayList<>();

    private ClientRegistry() {
    }

    public static void registerKeyBinding(KeyBinding key) {
        KEY_BINDINGS.add(key);
    }

    /** Stand-in: the registered key bindings, in order. */
    public static List<KeyBinding> stubhostKeyBindings() {
        return new ArrayList<>(KEY_BINDINGS);
    }
}
