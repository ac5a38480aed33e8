// Stand-in for Minecraft/Forge written for this project (stand-in host for tests and play), not Minecraft's code.
package net.minecraftforge.fml.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.simple.SimpleChannel;

/**
 * The channels. At login the client sends each channel's version; the server refuses a client
 * whose channels differ from its own or whose versions its predicates do not accept, and the
 * client checks the server's versions the same way.
 */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = Collections.synchronizedMap(new LinkedHashMap<>());

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        synchronized (CHANNELS) {
            if (CHANNELS.containsKey(name)) {
                throw new IllegalArgumentException("Network channel " + name + " already registered");
            }
            CHANNELS.put(name, channel);
        }
        return channel;
    }

    /** Stand-in: the channel of that name, or null. */
    public static SimpleChannel stubhostChannel(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    /** Stand-in: every channel's name and version. */
    public static Map<ResourceLocation, String> stubhostVersions() {
        Map<ResourceLocation, String> versions = new LinkedHashMap<>();
        synchronized (CHANNELS) {
            for (SimpleChannel channel : CHANNELS.values()) {
                versions.put(channel.getName(), channel.getProtocolVersion());
            }
        }
        return versions;
    }

    /**
     * Stand-in: checks the other side's channel versions; returns null when they are accepted, else
     * the reason for refusing.
     */
    public static String stubhostCheck(Map<ResourceLocation, String> remote, boolean onServer) {
        synchronized (CHANNELS) {
            for (SimpleChannel channel : CHANNELS.values()) {
                String version = remote.get(channel.getName());
                if (version == null) {
                    return "Missing channel " + channel.getName() + " on the " + (onServer ? "client" : "server");
                }
                if (!channel.stubhostAccepts(version, onServer)) {
                    return "Channel " + channel.getName() + " version " + version + " is not accepted (local version "
                            + channel.getProtocolVersion() + ")";
                }
            }
            for (ResourceLocation name : remote.keySet()) {
                if (!CHANNELS.containsKey(name)) {
                    return "Channel " + name + " is missing on the " + (onServer ? "server" : "client");
                }
            }
        }
        return null;
    }
}
