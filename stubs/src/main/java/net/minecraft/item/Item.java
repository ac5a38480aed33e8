// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistryEntry;

/** An item type. Stacks of it are ItemStacks. */
public class Item extends ForgeRegistryEntry<Item> {
    private final int maxStackSize;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** onItemRightClick: by default passes with the held stack. */
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        return ActionResult.func_226250_c_(player.func_184586_b(hand));
    }

    /** addInformation: tooltip lines; none by default. */
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
    }

    /** getItemStackLimit */
    public int func_77639_j() {
        return maxStackSize;
    }

    /** getDisplayName: the registry path in words ("phone" becomes "Phone"). */
    public ITextComponent func_200295_i(ItemStack stack) {
        ResourceLocation name = getRegistryName();
        if (name == null) {
            return new StringTextComponent(getClass().getSimpleName());
        }
        StringBuilder sb = new StringBuilder();
        for (String word : name.func_110623_a().split("_")) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return new StringTextComponent(sb.toString());
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return name != null ? name.toString() : getClass().getSimpleName();
    }

    /** How an item is built: its stack size (the creative tab is not kept). */
    public static class Properties {
        private int maxStackSize = 64;

        public Properties() {
        }

        /** maxStackSize */
        public Properties func_200917_a(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** group */
        public Properties func_200916_a(ItemGroup group) {
            return this;
        }
    }
}
