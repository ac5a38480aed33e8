// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client;

import net.minecraft.client.settings.PointOfView;

/** Client options: the camera perspective and whether the HUD is hidden. */
public class GameSettings {
    /** hideGUI */
    public boolean field_74319_N;
    private PointOfView pointOfView = PointOfView.FIRST_PERSON;

    /** getPointOfView */
    public PointOfView func_243230_g() {
        return pointOfView;
    }

    /** setPointOfView */
    public void func_243229_a(PointOfView pointOfView) {
        this.pointOfView = pointOfView;
    }
}
