// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayNBT implements INBT {
    private final int[] value;

    public IntArrayNBT(int[] value) {
        this.value = value;
    }

    /** The array itself (not a copy). */
    public int[] func_150302_c() {
        return value;
    }

    @Override
    public byte func_74732_a() {
        return 11;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) {
            out.writeInt(v);
        }
    }

    @Override
    public INBT func_74737_b() {
        return new IntArrayNBT(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayNBT && Arrays.equals(value, ((IntArrayNBT) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
