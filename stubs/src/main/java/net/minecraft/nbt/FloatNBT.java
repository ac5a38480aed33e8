// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatNBT extends NumberNBT {
    private final float value;

    public FloatNBT(float value) {
        this.value = value;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public INBT func_74737_b() {
        return this;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
