// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringNBT implements INBT {
    private final String value;

    public StringNBT(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public INBT func_74737_b() {
        return this;
    }

    /** getString: the text. */
    public String func_150285_a_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringNBT && value.equals(((StringNBT) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
