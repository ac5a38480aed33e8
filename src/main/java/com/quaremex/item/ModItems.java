/*
 * Declares the mod's items on a Forge deferred register that QuaremexMod attaches to the mod event
 * bus: the phone, and one SIM card item per SimProvider, each built by its supplier.
 */
package com.quaremex.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "quaremex");

    public static final RegistryObject<PhoneItem> PHONE = ITEMS.register("phone",
            () -> new PhoneItem(new Item.Properties().func_200917_a(1).func_200916_a(ItemGroup.field_78026_f)));

    // One SIM card per provider, each registered as sim_card_<provider id>.
    static {
        // Runs when the class loads, after PHONE is registered, so adding a SimProvider constant
        // adds an item named sim_card_ plus its id.
        for (SimProvider provider : SimProvider.values()) {
            ITEMS.register("sim_card_" + provider.getId(),
                    () -> new SimCardItem(provider, new Item.Properties().func_200916_a(ItemGroup.field_78026_f)));
        }
    }

    private ModItems() {
    }
}
