/*
 * Carries a client's request to publish a post with a caption and images, and on the server
 * validates it and pushes a fresh feed. The constructor caps and copies the images. encode and
 * decode write and read the hand, caption, image count and image bytes in that order. handle runs
 * queued on the server thread and checks the held phone, login, images and a per-player cooldown
 * before calling data.create. It then sends each logged-in online player a new feed. LAST_CREATE
 * is static state shared by every packet, keyed by player id.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneGramServerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

/** Client requests publishing a new post to the PhoneGram feed. */
public final class CreatePhoneGramPostPacket {
    /**
     * Minimum gap between accepted posts from one player: a post at 10,000 ms blocks others until
     * 11,500 ms, so one at 11,200 ms is dropped (1,200 < 1,500).
     */
    private static final long CREATE_COOLDOWN_MILLIS = 1500L;
    /**
     * Time of each player's last accepted post; it is written only after a post passes every
     * check, so rejected requests never start the cooldown.
     */
    private static final Map<UUID, Long> LAST_CREATE = new HashMap<UUID, Long>();

    private final Hand hand;
    private final String caption;
    private final List<byte[]> images;

    public CreatePhoneGramPostPacket(Hand hand, String caption, List<byte[]> images) {
        this.hand = hand;
        this.caption = caption == null ? "" : caption;
        // Images past MAX_POST_IMAGES are dropped and each kept array is cloned, so later changes
        // to the caller's arrays do not reach the packet; a null entry becomes an empty array.
        this.images = new ArrayList<byte[]>();
        if (images != null) {
            for (int i = 0; i < Math.min(images.size(), PhoneGramServerData.MAX_POST_IMAGES); i++) {
                byte[] image = images.get(i);
                this.images.add(image == null ? new byte[0] : image.clone());
            }
        }
    }

    static void encode(CreatePhoneGramPostPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_211400_a(packet.caption, PhoneGramServerData.MAX_CAPTION_LENGTH);
        buffer.func_150787_b(packet.images.size());
        for (byte[] image : packet.images) {
            buffer.func_179250_a(image);
        }
    }

    static CreatePhoneGramPostPacket decode(PacketBuffer buffer) {
        Hand hand = buffer.func_179257_a(Hand.class);
        String caption = buffer.func_150789_c(PhoneGramServerData.MAX_CAPTION_LENGTH);
        int count = buffer.func_150792_a();
        // An out-of-range count yields a packet with no images, and handle then drops it as empty;
        // the remaining image bytes are left unread.
        if (count < 0 || count > PhoneGramServerData.MAX_POST_IMAGES) {
            return new CreatePhoneGramPostPacket(hand, caption, new ArrayList<byte[]>());
        }
        List<byte[]> images = new ArrayList<byte[]>(count);
        for (int i = 0; i < count; i++) {
            images.add(buffer.func_189425_b(PhoneGramServerData.MAX_IMAGE_BYTES));
        }
        return new CreatePhoneGramPostPacket(hand, caption, images);
    }

    static void handle(CreatePhoneGramPostPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }
            PhoneGramServerData data = PhoneGramServerData.get(player.func_184102_h());
            if (!data.isAuthenticated(player.func_110124_au())) {
                PhoneGramAuthStatePacket.send(player, data, "Log in to post");
                return;
            }
            int totalBytes = 0;
            // A post needs at least one image, so a caption-only request is dropped here without
            // any reply.
            if (packet.images.isEmpty()) {
                return;
            }
            for (byte[] image : packet.images) {
                totalBytes += image.length;
                // The running total is checked after each image, so the post is rejected as soon
                // as the sum passes MAX_POST_TOTAL_IMAGE_BYTES.
                if (!UpdatePhoneGramPacket.isSupportedImage(image) || totalBytes > PhoneGramServerData.MAX_POST_TOTAL_IMAGE_BYTES) {
                    return;
                }
            }
            // The cooldown is checked only after validation, and a player's first post always
            // passes because a missing entry defaults to 0, making now - previous huge.
            long now = System.currentTimeMillis();
            long previous = LAST_CREATE.getOrDefault(player.func_110124_au(), 0L);
            if (now - previous < CREATE_COOLDOWN_MILLIS) {
                return;
            }
            LAST_CREATE.put(player.func_110124_au(), now);
            data.create(player.func_110124_au(), packet.caption, packet.images, false, now);
            // Feeds are built per player by PhoneGramFeedPacket.forPlayer, and the author, already
            // checked as logged in, receives one too.
            for (ServerPlayerEntity target : player.func_184102_h().func_184103_al().func_181057_v()) {
                if (!data.isAuthenticated(target.func_110124_au())) {
                    continue;
                }
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), PhoneGramFeedPacket.forPlayer(target.func_110124_au(), data));
            }
        });
        context.setPacketHandled(true);
    }
}
