// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.network.play;

import com.mojang.authlib.GameProfile;

/** A tab-list entry. */
public class NetworkPlayerInfo {
    private final GameProfile gameProfile;

    public NetworkPlayerInfo(GameProfile profile) {
        this.gameProfile = profile;
    }

    /** getGameProfile */
    public GameProfile func_178845_a() {
        return gameProfile;
    }
}
