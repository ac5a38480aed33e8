// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayNBT implements INBT {
    private final byte[] value;

    public ByteArrayNBT(byte[] value) {
        this.value = value;
    }

    /** The array itself (not a copy). */
    public byte[] func_150292_c() {
        return value;
    }

    @Override
    public byte func_74732_a() {
        return 7;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (byte v : value) {
            out.writeByte(v);
        }
    }

    @Override
    public INBT func_74737_b() {
        return new ByteArrayNBT(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayNBT && Arrays.equals(value, ((ByteArrayNBT) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
