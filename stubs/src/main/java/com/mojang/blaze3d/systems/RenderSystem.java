// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package com.mojang.blaze3d.systems;

/** Nothing is rendered, so render state changes do nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void color4f(float red, float green, float blue, float alpha) {
    }
}
