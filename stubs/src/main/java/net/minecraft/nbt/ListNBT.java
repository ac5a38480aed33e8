// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> tags = new ArrayList<>();
    private byte tagType;

    public ListNBT() {
    }

    /** getTagType: the element type id, 0 while empty. */
    public int func_230528_d__() {
        return tagType;
    }

    @Override
    public INBT get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    /**
     * Only adding is overridden, so set and remove fall back to AbstractList and throw
     * UnsupportedOperationException, while Minecraft's ListNBT supports both.
     */
    @Override
    public void add(int index, INBT element) {
        check(element);
        tags.add(index, element);
    }

    private void check(INBT element) {
        if (element == null) {
            throw new NullPointerException("null tag in ListNBT");
        }
        if (tags.isEmpty()) {
            tagType = element.func_74732_a();
        } else if (tagType != element.func_74732_a()) {
            throw new UnsupportedOperationException("ListNBT of type " + tagType + " cannot hold type " + element.func_74732_a());
        }
    }

    /** getCompound: the element as a compound, or an empty compound. */
    public CompoundNBT func_150305_b(int index) {
        if (index >= 0 && index < tags.size() && tags.get(index) instanceof CompoundNBT) {
            return (CompoundNBT) tags.get(index);
        }
        return new CompoundNBT();
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : tagType);
        out.writeInt(tags.size());
        for (INBT tag : tags) {
            tag.func_74734_a(out);
        }
    }

    @Override
    public ListNBT func_74737_b() {
        ListNBT copy = new ListNBT();
        for (INBT tag : tags) {
            copy.add(tag.func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListNBT && tags.equals(((ListNBT) o).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
