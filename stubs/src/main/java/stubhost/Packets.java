// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost;

import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;

/** The host's own packets. Each starts with its id as a VarInt. */
public final class Packets {
    // client to server
    public static final int LOGIN = 0;
    public static final int CHANNEL = 1;
    public static final int USE = 2;
    public static final int SELECT = 3;
    public static final int SWAP = 4;
    public static final int QUIT = 5;
    // server to client
    public static final int LOGIN_OK = 10;
    public static final int DISCONNECT = 11;
    public static final int PLAYER_LIST = 12;
    public static final int CHAT = 13;
    public static final int TIME = 14;
    public static final int WEATHER = 15;
    public static final int SLOT = 16;
    public static final int SELECTED = 17;

    private Packets() {
    }

    private static PacketBuffer start(int id) {
        return new PacketBuffer().func_150787_b(id);
    }

    /** The channel versions: name, version pairs. */
    private static void writeChannels(PacketBuffer buf, Map<ResourceLocation, String> channels) {
        buf.func_150787_b(channels.size());
        for (Map.Entry<ResourceLocation, String> e : channels.entrySet()) {
            buf.func_192572_a(e.getKey());
            buf.func_180714_a(e.getValue());
        }
    }

    public static Map<ResourceLocation, String> readChannels(PacketBuffer buf) {
        Map<ResourceLocation, String> channels = new java.util.LinkedHashMap<>();
        int n = buf.func_150792_a();
        for (int i = 0; i < n; i++) {
            channels.put(buf.func_192575_l(), buf.func_218666_n());
        }
        return channels;
    }

    /**
     * Login is this one packet carrying the name and the channel versions, whereas Minecraft's own
     * protocol first sends a handshake with the protocol version and only then a login start.
     */
    public static PacketBuffer login(String name, Map<ResourceLocation, String> channels) {
        PacketBuffer buf = start(LOGIN).func_211400_a(name, 16);
        writeChannels(buf, channels);
        return buf;
    }

    /** A channel packet: the channel's name; the channel writes the rest. */
    public static PacketBuffer channel(ResourceLocation name) {
        return start(CHANNEL).func_192572_a(name);
    }

    public static PacketBuffer use(Hand hand) {
        return start(USE).func_179249_a(hand);
    }

    public static PacketBuffer select(int slot) {
        return start(SELECT).func_150787_b(slot);
    }

    public static PacketBuffer swap() {
        return start(SWAP);
    }

    public static PacketBuffer quit() {
        return start(QUIT);
    }

    public static PacketBuffer loginOk(GameProfile profile, long dayTime, boolean raining, boolean thundering,
            Map<ResourceLocation, String> channels) {
        PacketBuffer buf = start(LOGIN_OK).func_179252_a(profile.getId()).func_211400_a(profile.getName(), 16);
        buf.writeLong(dayTime).writeBoolean(raining).writeBoolean(thundering);
        writeChannels(buf, channels);
        return buf;
    }

    public static PacketBuffer disconnect(String reason) {
        return start(DISCONNECT).func_180714_a(reason);
    }

    public static PacketBuffer playerList(List<GameProfile> profiles) {
        PacketBuffer buf = start(PLAYER_LIST).func_150787_b(profiles.size());
        for (GameProfile p : profiles) {
            buf.func_179252_a(p.getId()).func_211400_a(p.getName(), 16);
        }
        return buf;
    }

    public static PacketBuffer chat(String text, boolean actionBar) {
        return start(CHAT).func_180714_a(text).writeBoolean(actionBar);
    }

    /**
     * Only the day time is sent, whereas Minecraft's time update packet carries the world's total
     * age as well as the day time.
     */
    public static PacketBuffer time(long dayTime) {
        return start(TIME).writeLong(dayTime);
    }

    public static PacketBuffer weather(boolean raining, boolean thundering) {
        return start(WEATHER).writeBoolean(raining).writeBoolean(thundering);
    }

    public static PacketBuffer slot(int slot, ItemStack stack) {
        return start(SLOT).func_150787_b(slot).func_150788_a(stack);
    }

    public static PacketBuffer selected(int slot) {
        return start(SELECTED).func_150787_b(slot);
    }
}
