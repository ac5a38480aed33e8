/*
 * Applies one PhoneGram action requested by a client to the server-side data, then pushes fresh
 * views to the players affected. handle runs on the server thread and needs a phone found through
 * the given hand and an authenticated account; without login it only replies with the auth state.
 * Creating posts and stories is throttled per player through the static LAST_CREATE map and
 * accepts only images that pass isSupportedImage. The two message actions resync just the two
 * participants and return early, and every other action falls through to send each authenticated
 * online player a rebuilt feed.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneGramServerData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public final class UpdatePhoneGramPacket {
    public enum Action {
        CREATE_POST, CREATE_STORY, TOGGLE_LIKE, TOGGLE_FOLLOW, ADD_COMMENT, UPDATE_BIO, UPDATE_AVATAR,
        TOGGLE_PRIVATE, ACCEPT_FOLLOW, DECLINE_FOLLOW, TOGGLE_BLOCK, REPORT_USER, MARK_NOTIFICATIONS_READ,
        SEND_MESSAGE, MARK_MESSAGES_READ, DELETE
    }

    private final Hand hand;
    private final Action action;
    private final UUID entryId;
    private final String text;
    private final byte[] image;

    /**
     * Minimum gap between accepted creates: after a create at 10000 ms, a request at 11000 ms is
     * ignored and one at 11500 ms passes.
     */
    private static final long CREATE_COOLDOWN_MILLIS = 1500L;
    /**
     * Keyed by player UUID and shared by all handlers; it is only touched inside enqueued work on
     * the server thread.
     */
    private static final Map<UUID, Long> LAST_CREATE = new HashMap<UUID, Long>();

    public UpdatePhoneGramPacket(Hand hand, Action action, UUID entryId, String text, byte[] image) {
        this.hand = hand;
        this.action = action;
        // Null inputs are replaced with a UUID of zeros, empty text and an empty image, so encode
        // always has values to write.
        this.entryId = entryId == null ? new UUID(0L, 0L) : entryId;
        this.text = text == null ? "" : text;
        this.image = image == null ? new byte[0] : image;
    }

    static void encode(UpdatePhoneGramPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        buffer.func_179249_a(packet.action);
        buffer.func_179252_a(packet.entryId);
        // The text limit of 120 matches decode; the image is bounded only on read, by
        // MAX_IMAGE_BYTES.
        buffer.func_211400_a(packet.text, 120);
        buffer.func_179250_a(packet.image);
    }

    static UpdatePhoneGramPacket decode(PacketBuffer buffer) {
        return new UpdatePhoneGramPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Action.class),
                buffer.func_179253_g(), buffer.func_150789_c(120), buffer.func_189425_b(PhoneGramServerData.MAX_IMAGE_BYTES));
    }

    static void handle(UpdatePhoneGramPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // getHeldPhone falls back to any phone in the inventory, so the phone need not be in
            // the named hand.
            if (player == null || PhonePacketUtil.getHeldPhone(player, packet.hand).func_190926_b()) {
                return;
            }
            PhoneGramServerData data = PhoneGramServerData.get(player.func_184102_h());
            if (!data.isAuthenticated(player.func_110124_au())) {
                PhoneGramAuthStatePacket.send(player, data, "Log in to continue");
                return;
            }
            switch (packet.action) {
                case CREATE_POST:
                case CREATE_STORY:
                    long now = System.currentTimeMillis();
                    long lastCreate = LAST_CREATE.getOrDefault(player.func_110124_au(), 0L);
                    // Both the cooldown and the image check must pass, and the time is recorded
                    // only on success, so a rejected image does not start the cooldown. An empty
                    // image fails the length check, so every post and story needs an image.
                    if (now - lastCreate >= CREATE_COOLDOWN_MILLIS && isSupportedImage(packet.image)) {
                        LAST_CREATE.put(player.func_110124_au(), now);
                        data.create(player.func_110124_au(), packet.text, packet.image,
                                packet.action == Action.CREATE_STORY, now);
                    }
                    break;
                case TOGGLE_LIKE:
                    data.toggleLike(player.func_110124_au(), packet.entryId);
                    break;
                case TOGGLE_FOLLOW:
                    data.toggleFollow(player.func_110124_au(), packet.entryId);
                    // The viewer gets the refreshed account card at once, before the feed
                    // broadcast below.
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            PhoneGramSearchResultsPacket.forAccount(data, player.func_110124_au(), packet.entryId));
                    break;
                case ADD_COMMENT:
                    data.addComment(player.func_110124_au(), packet.entryId, packet.text,
                            System.currentTimeMillis());
                    break;
                case UPDATE_BIO:
                    data.updateBio(player.func_110124_au(), packet.text);
                    break;
                case UPDATE_AVATAR:
                    // An empty image is passed to updateAvatar without checks; any other bytes
                    // must pass isSupportedImage, or the request changes nothing.
                    if (packet.image.length == 0 || isSupportedImage(packet.image)) {
                        data.updateAvatar(player.func_110124_au(), packet.image);
                    }
                    break;
                case TOGGLE_PRIVATE:
                    data.togglePrivate(player.func_110124_au());
                    break;
                case ACCEPT_FOLLOW:
                    // The boolean picks accept or decline on the same data method.
                    data.acceptFollowRequest(player.func_110124_au(), packet.entryId, true);
                    break;
                case DECLINE_FOLLOW:
                    data.acceptFollowRequest(player.func_110124_au(), packet.entryId, false);
                    break;
                case TOGGLE_BLOCK:
                    data.toggleBlock(player.func_110124_au(), packet.entryId);
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            PhoneGramSearchResultsPacket.forAccount(data, player.func_110124_au(), packet.entryId));
                    break;
                case REPORT_USER:
                    data.reportUser(player.func_110124_au(), packet.entryId, System.currentTimeMillis());
                    break;
                case MARK_NOTIFICATIONS_READ:
                    data.markNotificationsRead(player.func_110124_au());
                    break;
                case SEND_MESSAGE:
                    // The sender always gets a message sync, and it carries the failure status
                    // when sendMessage returned false.
                    boolean sent = data.sendMessage(player.func_110124_au(), packet.entryId, packet.text,
                            System.currentTimeMillis());
                    syncMessages(player, data, sent ? "" : "Message could not be sent");
                    // The recipient is looked up among online players; it is null when offline,
                    // and then only the sender is synced.
                    ServerPlayerEntity recipient = player.func_184102_h().func_184103_al().func_177451_a(packet.entryId);
                    if (sent && recipient != null && data.isAuthenticated(recipient.func_110124_au())) {
                        syncMessages(recipient, data, "");
                    }
                    // Returning here skips the feed broadcast, so message changes reach only the
                    // two participants.
                    return;
                case MARK_MESSAGES_READ:
                    data.markMessagesRead(player.func_110124_au(), packet.entryId);
                    syncMessages(player, data, "");
                    ServerPlayerEntity other = player.func_184102_h().func_184103_al().func_177451_a(packet.entryId);
                    // The other participant is resynced only if online and authenticated.
                    if (other != null && data.isAuthenticated(other.func_110124_au())) {
                        syncMessages(other, data, "");
                    }
                    return;
                case DELETE:
                    data.deleteOwnEntry(player.func_110124_au(), packet.entryId);
                    break;
            }
            // Feeds are built per target, since forPlayer takes each target's UUID; this runs
            // after every non-message action, even one that changed nothing, such as a throttled
            // create.
            for (ServerPlayerEntity target : player.func_184102_h().func_184103_al().func_181057_v()) {
                if (!data.isAuthenticated(target.func_110124_au())) {
                    continue;
                }
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target),
                        PhoneGramFeedPacket.forPlayer(target.func_110124_au(), data));
            }
        });
        context.setPacketHandled(true);
    }

    private static void syncMessages(ServerPlayerEntity player, PhoneGramServerData data, String status) {
        // Skips players without a network connection, so a null player or one with no connection
        // is sent nothing.
        if (player != null && player.field_71135_a != null) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    PhoneGramMessagesPacket.forPlayer(player.func_110124_au(), data, status));
        }
    }

    static boolean isSupportedImage(byte[] image) {
        // Cheap bounds come first: fewer than 8 bytes cannot hold the PNG signature, and anything
        // over MAX_IMAGE_BYTES is refused before parsing.
        if (image == null || image.length < 8 || image.length > PhoneGramServerData.MAX_IMAGE_BYTES) {
            return false;
        }
        // Checks the start of the PNG signature (0x89 then "PNG") and the JPEG start-of-image
        // marker FF D8; masking with 255 compares the signed bytes as unsigned values.
        boolean png = (image[0] & 255) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        boolean jpeg = (image[0] & 255) == 0xFF && (image[1] & 255) == 0xD8;
        if (!png && !jpeg) {
            return false;
        }
        // try-with-resources closes the stream on every path, including the early false returns.
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(image))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                return false;
            }
            // Only the first reader that ImageIO offers is tried.
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                // Each side must be 1 to 640 pixels. A 640x480 picture passes; 641x10 fails. The
                // sides are read from the header, so an oversized image is refused before decoding.
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                // reader.read(0) fully decodes the image, so a truncated or corrupt body fails
                // here even when the header is valid.
                return width > 0 && height > 0 && width <= 640 && height <= 640 && reader.read(0) != null;
            } finally {
                // dispose runs whether the check returns or throws, releasing the reader.
                reader.dispose();
            }
        } catch (IOException | RuntimeException exception) {
            // Any parse failure, runtime errors from malformed data included, counts as
            // unsupported instead of propagating into the handler.
            return false;
        }
    }
}
