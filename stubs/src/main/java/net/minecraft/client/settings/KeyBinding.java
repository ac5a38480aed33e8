// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.settings;

/** A named key with a count of presses not yet taken. */
public class KeyBinding {
    private final String description;
    private final int keyCode;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
    }

    /** matchesKey: whether this key event is this binding's key. */
    public boolean func_197976_a(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }

    /** isPressed: takes one queued press; false when none is left. */
    public boolean func_151468_f() {
        if (pressTime == 0) {
            return false;
        }
        pressTime--;
        return true;
    }

    /** Stand-in: the key went down once. */
    public void stubhostPress() {
        pressTime++;
    }

    /** Stand-in: the description, for the host's messages. */
    public String stubhostDescription() {
        return description;
    }
}
