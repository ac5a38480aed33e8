// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.IContainerListener;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;

/** A player on the server. It listens to its own container and sends changed slots to its client. */
public class ServerPlayerEntity extends PlayerEntity implements IContainerListener {
    /** connection: null while not connected. */
    public ServerPlayNetHandler field_71135_a;
    /** server */
    public final MinecraftServer field_71133_b;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, GameProfile profile) {
        super(world, profile);
        this.field_71133_b = server;
    }

    /** getServer */
    public MinecraftServer func_184102_h() {
        return field_71133_b;
    }

    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        if (field_71135_a != null) {
            field_71135_a.stubhostSendChat(message, actionBar);
        }
    }

    @Override
    public void func_71110_a(Container container, NonNullList<ItemStack> items) {
        for (int i = 0; i < items.size(); i++) {
            func_71111_a(container, i, items.get(i));
        }
    }

    @Override
    public void func_71111_a(Container container, int slot, ItemStack stack) {
        if (field_71135_a != null) {
            field_71135_a.stubhostSendSlot(slot, stack);
        }
    }
}
