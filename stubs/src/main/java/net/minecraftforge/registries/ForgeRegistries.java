// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.registries;

import net.minecraft.item.Item;
import net.minecraft.item.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

/** The game's registries. Air, a few plain vanilla items and the plains biome are in them from the start. */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<Biome> BIOMES = new ForgeRegistry<>(new ResourceLocation("minecraft", "worldgen/biome"));

    static {
        ITEMS.register(Items.field_190931_a);
        for (String name : new String[] {"stone", "dirt", "stick", "apple", "diamond", "paper"}) {
            ITEMS.register(new Item(new Item.Properties()).setRegistryName(new ResourceLocation("minecraft", name)));
        }
        BIOMES.register(World.PLAINS);
    }

    private ForgeRegistries() {
    }
}
