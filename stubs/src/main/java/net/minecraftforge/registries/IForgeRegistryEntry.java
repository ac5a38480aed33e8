// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

/** Something kept in a registry under a name. */
public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    /** The name, or null before it is set. */
    ResourceLocation getRegistryName();
}
