// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;

/** Loads saved data from <folder>/<name>.dat on first use and writes the dirty ones on save. */
public class DimensionSavedDataManager {
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<>();
    private final File folder;

    public DimensionSavedDataManager(File folder) {
        this.folder = folder;
    }

    private File file(String name) {
        return new File(folder, name + ".dat");
    }

    /** getOrCreate: the loaded data, else the file read through the data's read method, else new data. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends WorldSavedData> T func_215752_a(Supplier<T> factory, String name) {
        T data = func_215753_b(factory, name);
        if (data == null) {
            data = factory.get();
            func_215757_a(data);
        }
        return data;
    }

    /** get: the loaded data or the file's, else null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends WorldSavedData> T func_215753_b(Supplier<T> factory, String name) {
        WorldSavedData data = loaded.get(name);
        if (data == null) {
            File file = file(name);
            if (file.exists()) {
                try {
                    CompoundNBT root = CompressedStreamTools.readCompressed(file);
                    data = factory.get();
                    data.func_76184_a(root.func_74775_l("data"));
                    loaded.put(name, data);
                } catch (IOException | RuntimeException e) {
                    System.out.println("[server] WARN could not load saved data " + file + ": " + e);
                    data = null;
                }
            }
        }
        return (T) data;
    }

    /** set */
    public synchronized void func_215757_a(WorldSavedData data) {
        loaded.put(data.func_195925_e(), data);
    }

    /** save: writes every dirty data. */
    public synchronized void func_212775_b() {
        for (WorldSavedData data : loaded.values()) {
            if (data.func_76188_b()) {
                data.func_215158_a(file(data.func_195925_e()));
            }
        }
    }
}
