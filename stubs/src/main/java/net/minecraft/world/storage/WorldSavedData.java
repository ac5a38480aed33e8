// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;

/** Data kept in <world>/data/<name>.dat. Marked dirty, it is written on save and stop. */
public abstract class WorldSavedData {
    /** name */
    private final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    /** read */
    public abstract void func_76184_a(CompoundNBT nbt);

    /** write: stores into nbt and returns it. */
    public abstract CompoundNBT func_189551_b(CompoundNBT nbt);

    /** markDirty */
    public void func_76185_a() {
        func_76186_a(true);
    }

    /** setDirty */
    public void func_76186_a(boolean dirty) {
        this.dirty = dirty;
    }

    /** isDirty */
    public boolean func_76188_b() {
        return dirty;
    }

    /** getName */
    public String func_195925_e() {
        return field_76190_i;
    }

    /** save: writes {data: write(...)} to the file and clears the dirty flag. */
    public void func_215158_a(File file) {
        if (!func_76188_b()) {
            return;
        }
        CompoundNBT root = new CompoundNBT();
        root.func_218657_a("data", func_189551_b(new CompoundNBT()));
        try {
            CompressedStreamTools.writeCompressed(root, file);
            func_76186_a(false);
        } catch (IOException e) {
            System.out.println("[server] WARN could not save data " + field_76190_i + ": " + e);
        }
    }
}
