// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package com.mojang.blaze3d.matrix;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of transforms. Only translate and scale are used, so each entry is a scale and an offset per axis. */
public class MatrixStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public MatrixStack() {
        // {scaleX, scaleY, scaleZ, offsetX, offsetY, offsetZ}
        stack.addLast(new float[] {1F, 1F, 1F, 0F, 0F, 0F});
    }

    /** push */
    public void func_227860_a_() {
        stack.addLast(stack.getLast().clone());
    }

    /** pop */
    public void func_227865_b_() {
        if (stack.size() == 1) {
            throw new IllegalStateException("MatrixStack popped more often than pushed");
        }
        stack.removeLast();
    }

    /** translate */
    public void func_227861_a_(double x, double y, double z) {
        float[] m = stack.getLast();
        m[3] += m[0] * (float) x;
        m[4] += m[1] * (float) y;
        m[5] += m[2] * (float) z;
    }

    /** scale */
    public void func_227862_a_(float x, float y, float z) {
        float[] m = stack.getLast();
        m[0] *= x;
        m[1] *= y;
        m[2] *= z;
    }

    /** The point (x, y) under the current transform, as {x, y}. */
    public float[] stubhostApply(float x, float y) {
        float[] m = stack.getLast();
        return new float[] {m[0] * x + m[3], m[1] * y + m[4]};
    }
}
