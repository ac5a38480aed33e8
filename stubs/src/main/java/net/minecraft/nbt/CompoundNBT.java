// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Named tags. Getters return a default when the key is missing or holds another type:
 * 0, false, "", an empty array, an empty compound or an empty list.
 */
public class CompoundNBT implements INBT {
    private final Map<String, INBT> tags = new LinkedHashMap<>();

    public CompoundNBT() {
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, INBT> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().func_74732_a());
            out.writeUTF(entry.getKey());
            entry.getValue().func_74734_a(out);
        }
        out.writeByte(0);
    }

    @Override
    public CompoundNBT func_74737_b() {
        CompoundNBT copy = new CompoundNBT();
        for (Map.Entry<String, INBT> entry : tags.entrySet()) {
            copy.tags.put(entry.getKey(), entry.getValue().func_74737_b());
        }
        return copy;
    }

    /** put: stores the tag; returns the previous one or null. */
    public INBT func_218657_a(String key, INBT value) {
        if (value == null) {
            throw new NullPointerException("null tag for key " + key);
        }
        return tags.put(key, value);
    }

    /** getTagId: the type of the key's tag, 0 when missing. */
    public byte func_150299_b(String key) {
        INBT tag = tags.get(key);
        return tag == null ? 0 : tag.func_74732_a();
    }

    /** contains */
    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** contains with a type id; 99 matches any number. */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        if (id == type) {
            return true;
        }
        return type == 99 && id >= 1 && id <= 6;
    }

    /** remove */
    public void func_82580_o(String key) {
        tags.remove(key);
    }

    /** putByte */
    public void func_74774_a(String key, byte value) {
        tags.put(key, new ByteNBT(value));
    }

    /** putInt */
    public void func_74768_a(String key, int value) {
        tags.put(key, new IntNBT(value));
    }

    /** putLong */
    public void func_74772_a(String key, long value) {
        tags.put(key, new LongNBT(value));
    }

    /** putString */
    public void func_74778_a(String key, String value) {
        tags.put(key, new StringNBT(value));
    }

    /** putByteArray */
    public void func_74773_a(String key, byte[] value) {
        tags.put(key, new ByteArrayNBT(value));
    }

    /** putIntArray */
    public void func_74783_a(String key, int[] value) {
        tags.put(key, new IntArrayNBT(value));
    }

    /** putBoolean: stored as a byte. */
    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    /** putUniqueId: stored as an int array of four. */
    public void func_186854_a(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        func_74783_a(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private NumberNBT number(String key) {
        INBT tag = tags.get(key);
        return tag instanceof NumberNBT ? (NumberNBT) tag : null;
    }

    /** getByte */
    public byte func_74771_c(String key) {
        NumberNBT n = number(key);
        return n == null ? 0 : n.func_150290_f();
    }

    /** getInt */
    public int func_74762_e(String key) {
        NumberNBT n = number(key);
        return n == null ? 0 : n.func_150287_d();
    }

    /** getLong */
    public long func_74763_f(String key) {
        NumberNBT n = number(key);
        return n == null ? 0L : n.func_150291_c();
    }

    /** getBoolean */
    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    /** getString */
    public String func_74779_i(String key) {
        INBT tag = tags.get(key);
        return tag instanceof StringNBT ? ((StringNBT) tag).func_150285_a_() : "";
    }

    /** getByteArray */
    public byte[] func_74770_j(String key) {
        INBT tag = tags.get(key);
        return tag instanceof ByteArrayNBT ? ((ByteArrayNBT) tag).func_150292_c() : new byte[0];
    }

    /** getIntArray */
    public int[] func_74759_k(String key) {
        INBT tag = tags.get(key);
        return tag instanceof IntArrayNBT ? ((IntArrayNBT) tag).func_150302_c() : new int[0];
    }

    /** hasUniqueId: an int array of four under the key. */
    public boolean func_186855_b(String key) {
        INBT tag = tags.get(key);
        return tag instanceof IntArrayNBT && ((IntArrayNBT) tag).func_150302_c().length == 4;
    }

    /** getUniqueId: throws IllegalArgumentException when the key holds no id. */
    public UUID func_186857_a(String key) {
        if (!func_186855_b(key)) {
            throw new IllegalArgumentException("No unique id under " + key);
        }
        int[] a = func_74759_k(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** getCompound: the stored compound (not a copy), or a new empty one. */
    public CompoundNBT func_74775_l(String key) {
        INBT tag = tags.get(key);
        return tag instanceof CompoundNBT ? (CompoundNBT) tag : new CompoundNBT();
    }

    /**
     * getList: the stored list (not a copy) when it holds elements of the type (or is empty), else a
     * new empty list.
     */
    public ListNBT func_150295_c(String key, int tagType) {
        INBT tag = tags.get(key);
        if (tag instanceof ListNBT) {
            ListNBT list = (ListNBT) tag;
            if (list.isEmpty() || list.func_230528_d__() == tagType) {
                return list;
            }
        }
        return new ListNBT();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundNBT && tags.equals(((CompoundNBT) o).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
