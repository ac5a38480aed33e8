// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.world;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;

/**
 * A world: one biome everywhere (plains, temperature 0.8), a day time and weather. The server's
 * console sets time and weather; the client's copy follows the server.
 */
public abstract class World {
    /** The one biome of every stand-in world. */
    public static final Biome PLAINS = new Biome(0.8F).setRegistryName(new ResourceLocation("minecraft", "plains"));

    /** isRemote: true on the client. */
    public final boolean field_72995_K;
    private volatile long dayTime;
    private volatile boolean raining;
    private volatile boolean thundering;

    protected World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }

    /** getDayTime: ticks, 24000 a day. */
    public long func_72820_D() {
        return dayTime;
    }

    /** getRainStrength: 1 while it rains, else 0. */
    public float func_72867_j(float partialTicks) {
        return raining ? 1F : 0F;
    }

    /** isThundering */
    public boolean func_72911_I() {
        return raining && thundering;
    }

    /** isRaining */
    public boolean func_72896_J() {
        return func_72867_j(1F) > 0.2F;
    }

    /** getBiome */
    public Biome func_226691_t_(BlockPos pos) {
        return PLAINS;
    }

    /** Stand-in: sets the day time. */
    public void stubhostSetDayTime(long time) {
        this.dayTime = time;
    }

    /** Stand-in: clear (false, false), rain (true, false) or thunder (true, true). */
    public void stubhostSetWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = raining && thundering;
    }

    /** Stand-in: one tick passes. */
    public void stubhostTick() {
        dayTime++;
    }
}
