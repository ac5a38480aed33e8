// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraft.client.network.play;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.util.text.ITextComponent;

/** The client's end of the connection: the tab list and the chat lines received. */
public class ClientPlayNetHandler {
    private final Map<UUID, NetworkPlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final List<String> chatLines = Collections.synchronizedList(new ArrayList<>());

    /** getPlayerInfoMap: the players online. */
    public Collection<NetworkPlayerInfo> func_175106_d() {
        return Collections.unmodifiableCollection(playerInfoMap.values());
    }

    /** Stand-in: replaces the tab list. */
    public void stubhostSetPlayers(List<GameProfile> profiles) {
        playerInfoMap.clear();
        for (GameProfile p : profiles) {
            playerInfoMap.put(p.getId(), new NetworkPlayerInfo(p));
        }
    }

    /** Stand-in: shows a message: prints it, and keeps it when it is a chat line. */
    public void stubhostReceiveChat(ITextComponent message, boolean actionBar) {
        String text = message.getString();
        if (actionBar) {
            System.out.println("[action bar] " + text);
        } else {
            chatLines.add(text);
            System.out.println("[chat] " + text);
        }
    }

    /** Stand-in: the chat lines received so far. */
    public List<String> stubhostChatLines() {
        synchronized (chatLines) {
            return new ArrayList<>(chatLines);
        }
    }
}
