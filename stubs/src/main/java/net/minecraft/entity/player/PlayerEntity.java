// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.LivingEntity;
import net.minecraft.inventory.container.PlayerContainer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

/** A player: a profile, an inventory and its container. Hands are the selected hotbar slot and the off-hand slot. */
public abstract class PlayerEntity extends LivingEntity {
    /** inventory */
    public final PlayerInventory field_71071_by;
    /** container */
    public final PlayerContainer field_71069_bz;
    private final GameProfile gameProfile;

    protected PlayerEntity(World world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        func_184221_a(profile.getId());
        this.field_71071_by = new PlayerInventory();
        this.field_71069_bz = new PlayerContainer(field_71071_by);
    }

    /** getGameProfile */
    public GameProfile func_146103_bH() {
        return gameProfile;
    }

    /** getName */
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(gameProfile.getName());
    }

    @Override
    public ItemStack func_184586_b(Hand hand) {
        return hand == Hand.MAIN_HAND ? field_71071_by.func_70448_g() : field_71071_by.field_184439_c.get(0);
    }

    /** setHeldItem */
    public void func_184611_a(Hand hand, ItemStack stack) {
        if (hand == Hand.MAIN_HAND) {
            field_71071_by.func_70299_a(field_71071_by.field_70461_c, stack);
        } else {
            field_71071_by.func_70299_a(PlayerInventory.OFF_HAND_SLOT, stack);
        }
    }

    /** sendStatusMessage: a chat line, or the action bar when actionBar is true. */
    public void func_146105_b(ITextComponent message, boolean actionBar) {
    }

    /** writeAdditional: the inventory and the selected slot. */
    public void func_213281_b(CompoundNBT nbt) {
        nbt.func_218657_a("Inventory", field_71071_by.func_70442_a(new ListNBT()));
        nbt.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
    }

    /** readAdditional */
    public void func_70037_a(CompoundNBT nbt) {
        field_71071_by.func_70443_b(nbt.func_150295_c("Inventory", 10));
        int selected = nbt.func_74762_e("SelectedItemSlot");
        field_71071_by.field_70461_c = selected >= 0 && selected < 9 ? selected : 0;
    }
}
