// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag: a value with a type id and a binary form. */
public interface INBT {
    /** getId: the type id (1 byte, 3 int, 4 long, 7 byte array, 8 string, 9 list, 10 compound, 11 int array). */
    byte func_74732_a();

    /** write: the payload, without type id or name. */
    void func_74734_a(DataOutput out) throws IOException;

    /** copy: a deep copy. */
    INBT func_74737_b();
}
