// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.util.ResourceLocation;

/** Entries of one type by name. */
public interface IForgeRegistry<V extends IForgeRegistryEntry<V>> {
    /** Adds an entry under its registry name; a missing or taken name throws. */
    void register(V value);

    /** The entry, or null if absent. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();
}
