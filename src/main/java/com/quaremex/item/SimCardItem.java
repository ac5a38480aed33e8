package com.quaremex.item;

import com.quaremex.data.PhoneServerData;
import com.quaremex.network.PhonePacketUtil;

import javax.annotation.Nonnull;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

/**
 * Right-clicking activates service with this card's provider on the player's phone and uses up
 * the card. The card is kept when there is no phone or no free number.
 */
public class SimCardItem extends Item {
    private final SimProvider provider;

    public SimCardItem(SimProvider provider, Properties properties) {
        super(properties);
        this.provider = provider;
    }

    @Override
    @Nonnull
    public ActionResult<ItemStack> func_77659_a(@Nonnull World world, @Nonnull PlayerEntity player, @Nonnull Hand hand) {
        ItemStack card = player.func_184586_b(hand);
        if (!world.field_72995_K) {
            activate((ServerPlayerEntity) player, hand, card);
        }
        return ActionResult.func_233538_a_(card, world.field_72995_K);
    }

    private void activate(ServerPlayerEntity player, Hand hand, ItemStack card) {
        // The card is in this hand, so the phone is looked for in the other hand first, then
        // anywhere in the inventory.
        ItemStack phone = PhonePacketUtil.getHeldPhone(player, hand == Hand.MAIN_HAND ? Hand.OFF_HAND : Hand.MAIN_HAND);
        if (phone.func_190926_b()) {
            player.func_146105_b(new StringTextComponent("You need a phone to activate this SIM card."), false);
            return;
        }

        // A player who already has a number gets a different one, and the old one is released.
        PhoneServerData.PhoneProfile profile = PhoneServerData.get(player.func_184102_h())
                .activatePhoneProfile(player.func_110124_au(), player.func_200200_C_().getString(), provider.getId());
        if (profile == null) {
            player.func_146105_b(new StringTextComponent("No phone numbers are free on " + provider.getDisplayName() + "."), false);
            return;
        }

        PhoneItem.setSim(phone, provider.getId(), profile.phoneNumber);
        card.func_190918_g(1);
        PhonePacketUtil.syncInventory(player);
        player.func_146105_b(new StringTextComponent(provider.getDisplayName() + " SIM activated. Your number is "
                + PhoneItem.formatPhoneNumber(profile.phoneNumber) + "."), false);
    }
}
