// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.registries.ForgeRegistryEntry;

/** A biome with one fixed temperature. */
public class Biome extends ForgeRegistryEntry<Biome> {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    /** getTemperature at a position: the same everywhere. */
    public float func_225486_c(BlockPos pos) {
        return temperature;
    }
}
