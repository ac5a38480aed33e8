// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

/** A numeric tag, readable as any number type. */
public abstract class NumberNBT implements INBT {
    public abstract Number getAsNumber();

    /** getLong */
    public long func_150291_c() {
        return getAsNumber().longValue();
    }

    /** getInt */
    public int func_150287_d() {
        return getAsNumber().intValue();
    }

    /** getShort */
    public short func_150289_e() {
        return getAsNumber().shortValue();
    }

    /** getByte */
    public byte func_150290_f() {
        return getAsNumber().byteValue();
    }

    /** getDouble */
    public double func_150286_g() {
        return getAsNumber().doubleValue();
    }

    /** getFloat */
    public float func_150288_h() {
        return getAsNumber().floatValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumberNBT) o).getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return getAsNumber().toString();
    }
}
