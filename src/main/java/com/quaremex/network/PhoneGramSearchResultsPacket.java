/*
 * Carries PhoneGram account summaries from the server to a client and applies them to the
 * client-side search state. The server builds a packet in one of two ways: from adds one Result
 * for each account that data.searchAccounts returns for the viewer and query, and forAccount
 * refreshes a single account. encode and decode move the packet across the wire, and handle turns
 * each Result into a ClientPhoneGramState.SearchResult on the client thread. The accountUpdate
 * flag chooses the client step: a search replaces the whole list, while an account refresh merges
 * entries one at a time. An open PhoneScreen is then notified through onPhoneGramSearchResults.
 */
package com.quaremex.network;

import com.quaremex.client.ClientPhoneGramState;
import com.quaremex.data.PhoneGramServerData;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class PhoneGramSearchResultsPacket {
    /**
     * Per-account summaries, in the order they were built or decoded; never null, because both
     * factories and decode pass a fresh list.
     */
    private final List<Result> results;
    /**
     * True when the packet refreshes one account and false for a full search; handle uses it to
     * choose between merging and replacing.
     */
    private final boolean accountUpdate;

    private PhoneGramSearchResultsPacket(List<Result> results, boolean accountUpdate) {
        this.results = results;
        this.accountUpdate = accountUpdate;
    }

    /**
     * Follow, pending-request and block flags are computed relative to viewer, so the same account
     * yields different Results for different viewers; order follows searchAccounts.
     */
    public static PhoneGramSearchResultsPacket from(PhoneGramServerData data, UUID viewer, String query) {
        List<Result> results = new ArrayList<Result>();
        for (PhoneGramServerData.PhoneGramAccount account : data.searchAccounts(viewer, query)) {
            results.add(new Result(account.ownerId, account.username, account.bio,
                    data.getPostCount(account.ownerId), data.getFollowerCount(account.ownerId),
                    data.getFollowingCount(account.ownerId), data.isFollowing(viewer, account.ownerId),
                    data.hasPendingFollow(viewer, account.ownerId), account.privateAccount,
                    data.isBlocked(viewer, account.ownerId), account.avatar));
        }
        return new PhoneGramSearchResultsPacket(results, false);
    }

    /**
     * The list stays empty when accountId has no account or is the viewer's own account; the
     * client then merges nothing but still notifies an open PhoneScreen.
     */
    public static PhoneGramSearchResultsPacket forAccount(PhoneGramServerData data, UUID viewer, UUID accountId) {
        List<Result> results = new ArrayList<Result>();
        PhoneGramServerData.PhoneGramAccount account = data.getAccount(accountId);
        if (account != null && !account.ownerId.equals(viewer)) {
            results.add(new Result(account.ownerId, account.username, account.bio,
                    data.getPostCount(account.ownerId), data.getFollowerCount(account.ownerId),
                    data.getFollowingCount(account.ownerId), data.isFollowing(viewer, account.ownerId),
                    data.hasPendingFollow(viewer, account.ownerId), account.privateAccount,
                    data.isBlocked(viewer, account.ownerId), account.avatar));
        }
        return new PhoneGramSearchResultsPacket(results, true);
    }

    /**
     * Field order and the string limits must stay in step with decode.
     */
    static void encode(PhoneGramSearchResultsPacket packet, PacketBuffer buffer) {
        // The flag goes first so that decode can read it before the count.
        buffer.writeBoolean(packet.accountUpdate);
        // The count is written in full here, while decode reads at most 12 records.
        buffer.func_150787_b(packet.results.size());
        for (Result result : packet.results) {
            buffer.func_179252_a(result.playerId);
            buffer.func_211400_a(result.username, PhoneGramServerData.MAX_USERNAME_LENGTH);
            buffer.func_211400_a(result.bio, PhoneGramServerData.MAX_BIO_LENGTH);
            buffer.func_150787_b(result.postCount);
            buffer.func_150787_b(result.followerCount);
            buffer.func_150787_b(result.followingCount);
            buffer.writeBoolean(result.followedByViewer);
            buffer.writeBoolean(result.followRequested);
            buffer.writeBoolean(result.privateAccount);
            buffer.writeBoolean(result.blockedByViewer);
            // Writes the avatar as a length-prefixed byte array, which decode bounds by
            // MAX_AVATAR_BYTES.
            buffer.func_179250_a(result.avatar);
        }
    }

    static PhoneGramSearchResultsPacket decode(PacketBuffer buffer) {
        boolean accountUpdate = buffer.readBoolean();
        // Caps the loop at 12: a count of 5 reads five records, while a count of 30 reads only the
        // first twelve.
        int count = Math.min(buffer.func_150792_a(), 12);
        List<Result> results = new ArrayList<Result>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, which lines the reads up with the order
            // encode wrote them: id, username, bio, three counts, four flags, avatar.
            results.add(new Result(buffer.func_179253_g(), buffer.func_150789_c(PhoneGramServerData.MAX_USERNAME_LENGTH), buffer.func_150789_c(PhoneGramServerData.MAX_BIO_LENGTH),
                    buffer.func_150792_a(), buffer.func_150792_a(), buffer.func_150792_a(), buffer.readBoolean(),
                    buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(),
                    buffer.func_189425_b(PhoneGramServerData.MAX_AVATAR_BYTES)));
        }
        return new PhoneGramSearchResultsPacket(results, accountUpdate);
    }

    static void handle(PhoneGramSearchResultsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the body onto the main thread, and DistExecutor runs it only on the
        // client dist, so a dedicated server never touches client classes.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            List<ClientPhoneGramState.SearchResult> results = new ArrayList<ClientPhoneGramState.SearchResult>();
            for (Result result : packet.results) {
                results.add(new ClientPhoneGramState.SearchResult(result.playerId, result.username,
                        result.bio, result.postCount, result.followerCount, result.followingCount,
                        result.followedByViewer, result.followRequested, result.privateAccount,
                        result.blockedByViewer, result.avatar));
            }
            // An account refresh merges each entry so other search hits stay in place; a plain
            // search discards the previous list.
            if (packet.accountUpdate) {
                for (ClientPhoneGramState.SearchResult result : results) {
                    ClientPhoneGramState.updateSearchResult(result);
                }
            } else {
                ClientPhoneGramState.replaceSearchResults(results);
            }
            // Only the currently open screen is notified; when no PhoneScreen is open, only the
            // stored state changes.
            Minecraft minecraft = Minecraft.func_71410_x();
            if (minecraft.field_71462_r instanceof PhoneScreen) {
                ((PhoneScreen) minecraft.field_71462_r).onPhoneGramSearchResults();
            }
        }));
        // Marks the packet handled at once, even though the queued work runs later.
        context.setPacketHandled(true);
    }

    /**
     * Immutable wire record for one account; its fields match ClientPhoneGramState.SearchResult
     * one to one, and handle copies them across in the same order.
     */
    private static final class Result {
        private final UUID playerId;
        private final String username;
        private final String bio;
        private final int postCount;
        private final int followerCount;
        private final int followingCount;
        private final boolean followedByViewer;
        private final boolean followRequested;
        private final boolean privateAccount;
        private final boolean blockedByViewer;
        private final byte[] avatar;

        private Result(UUID playerId, String username, String bio, int postCount, int followerCount,
                       int followingCount, boolean followedByViewer, boolean followRequested,
                       boolean privateAccount, boolean blockedByViewer, byte[] avatar) {
            this.playerId = playerId;
            this.username = username;
            this.bio = bio;
            this.postCount = postCount;
            this.followerCount = followerCount;
            this.followingCount = followingCount;
            this.followedByViewer = followedByViewer;
            this.followRequested = followRequested;
            this.privateAccount = privateAccount;
            this.blockedByViewer = blockedByViewer;
            this.avatar = avatar;
        }
    }
}
