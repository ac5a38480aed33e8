// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

/** A numeric tag, readable as any number type. */
public abstract class NumberNBT implements INBT {
    public abstract Number getAsNumber();

    /** copy: a number tag never changes, so the tag itself. */
    @Override
    public INBT func_74737_b() {
        return this;
    }

    /** getLong */
    public long func_150291_c() {
        return getAsNumber().longValue();
    }

    /** getInt */
    public int func_150287_d() {
        return getAsNumber().intValue();
    }

    /** getByte */
    public byte func_150290_f() {
        return getAsNumber().byteValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumberNBT) o).getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
