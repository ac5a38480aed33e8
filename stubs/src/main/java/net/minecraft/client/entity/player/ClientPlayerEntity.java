// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.text.ITextComponent;

/** The local player. Its inventory holds the client's copies of the server's stacks. */
public class ClientPlayerEntity extends PlayerEntity {
    /** connection */
    public final ClientPlayNetHandler field_71174_a;

    public ClientPlayerEntity(ClientWorld world, GameProfile profile, ClientPlayNetHandler connection) {
        super(world, profile);
        this.field_71174_a = connection;
    }

    /** Shows the message: prints it and keeps a chat line. */
    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        field_71174_a.stubhostReceiveChat(message, actionBar);
    }
}
