/*
 * Runs phone calls on the server from request to end. requestCall checks both parties and stores
 * one Call under each player's id, and accept marks it answered. reject or hangUp hand the call to
 * end, which removes it, writes a history entry for each side to PhoneServerData and notifies
 * whoever is online. Every change reaches clients as a CallStatePacket through ModNetwork, and
 * history follows as a PhoneDataSyncPacket. The static map is the only shared state, so accept,
 * reject and hangUp do nothing until requestCall has stored a call.
 */
package com.quaremex.call;

import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.network.PhonePacketUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;

/**
 * The calls in progress on the server. Both parties of a call map to the same Call, and a player
 * is in at most one call. Everything runs on the server thread.
 */
public final class CallManager {
    /**
     * Each Call is stored twice, keyed by caller id and by callee id, and end removes both keys
     * together, so either party finds the same object.
     */
    private static final Map<UUID, Call> CALLS = new HashMap<UUID, Call>();

    private CallManager() {
    }

    /**
     * Names and numbers of both parties are copied when the call starts, so end can still record
     * history for a party who has left.
     */
    private static final class Call {
        private final UUID callerId;
        private final String callerName;
        private final String callerNumber;
        private final UUID calleeId;
        private final String calleeName;
        private final String calleeNumber;
        private final long startedAt;
        /**
         * False until the callee accepts; end uses it to choose the message and to record the
         * callee's side as INCOMING or MISSED.
         */
        private boolean answered;

        private Call(UUID callerId, String callerName, String callerNumber, UUID calleeId, String calleeName,
                String calleeNumber, long startedAt) {
            this.callerId = callerId;
            this.callerName = callerName;
            this.callerNumber = callerNumber;
            this.calleeId = calleeId;
            this.calleeName = calleeName;
            this.calleeNumber = calleeNumber;
            this.startedAt = startedAt;
        }
    }

    public static boolean hasCall(UUID playerId) {
        return CALLS.containsKey(playerId);
    }

    /**
     * Checks run in a fixed order, and each failure sends one ERROR state to the caller and
     * returns. Otherwise the caller gets OUTGOING and the callee INCOMING.
     */
    public static void requestCall(ServerPlayerEntity caller, Hand hand, String rawNumber) {
        ItemStack phone = PhonePacketUtil.getHeldPhone(caller, hand);
        if (phone.func_190926_b() || !PhoneItem.hasActiveSim(phone)) {
            sendError(caller, "No active SIM");
            return;
        }
        String number = PhoneItem.normalizePhoneNumber(rawNumber);
        if (number.isEmpty()) {
            sendError(caller, "Enter an 11-digit number");
            return;
        }
        String callerNumber = PhoneItem.getPhoneNumber(phone);
        PhoneServerData data = PhoneServerData.get(caller.func_184102_h());
        PhoneServerData.PhoneProfile profile = data.findPhoneProfileByNumber(number);
        // Dialing the phone's own number, or any number registered to the caller, is refused
        // before the registration check, so a self-call never reports an unregistered number.
        if (number.equals(callerNumber) || (profile != null && profile.ownerId.equals(caller.func_110124_au()))) {
            sendError(caller, "You cannot call your own number");
            return;
        }
        if (profile == null) {
            sendError(caller, "That number is not registered");
            return;
        }
        ServerPlayerEntity callee = caller.func_184102_h().func_184103_al().func_177451_a(profile.ownerId);
        if (callee == null) {
            sendError(caller, "That player is offline");
            return;
        }
        if (PhonePacketUtil.findPhone(callee).func_190926_b()) {
            sendError(caller, "That player has no phone");
            return;
        }
        // The busy checks run last, so a caller already in a call still sees number, offline or
        // no-phone errors first.
        if (hasCall(caller.func_110124_au())) {
            sendError(caller, "You are already in a call");
            return;
        }
        if (hasCall(callee.func_110124_au())) {
            sendError(caller, "The line is busy");
            return;
        }

        // The callee's number comes from the profile rather than the raw input, and the caller's
        // number comes from the held phone.
        Call call = new Call(caller.func_110124_au(), caller.func_146103_bH().getName(), callerNumber,
                callee.func_110124_au(), callee.func_146103_bH().getName(), profile.phoneNumber,
                System.currentTimeMillis());
        // Both keys are stored before any packet goes out, so hasCall already holds for both
        // parties when their clients react.
        CALLS.put(call.callerId, call);
        CALLS.put(call.calleeId, call);
        sendState(caller, new CallStatePacket(CallStatus.OUTGOING, call.calleeId, call.calleeName, call.calleeNumber, ""));
        sendState(callee, new CallStatePacket(CallStatus.INCOMING, call.callerId, call.callerName, call.callerNumber, ""));
    }

    /**
     * Only the callee of an unanswered call can accept. If the caller has left, the call ends in
     * an error.
     */
    public static void accept(ServerPlayerEntity player) {
        Call call = CALLS.get(player.func_110124_au());
        // Does nothing for a player with no call or for a call already answered. It also does
        // nothing for the caller, who shares the same Call but is not the callee.
        if (call == null || call.answered || !call.calleeId.equals(player.func_110124_au())) {
            return;
        }
        MinecraftServer server = player.func_184102_h();
        ServerPlayerEntity caller = server.func_184103_al().func_177451_a(call.callerId);
        if (caller == null) {
            end(server, call, CallStatus.ERROR, "The caller is no longer online");
            return;
        }
        // Set only after the caller is found, so a failed accept ends the call while it is still
        // unanswered.
        call.answered = true;
        sendState(caller, new CallStatePacket(CallStatus.ACTIVE, call.calleeId, call.calleeName, call.calleeNumber, ""));
        sendState(player, new CallStatePacket(CallStatus.ACTIVE, call.callerId, call.callerName, call.callerNumber, ""));
    }

    public static void reject(ServerPlayerEntity player) {
        Call call = CALLS.get(player.func_110124_au());
        if (call != null) {
            // Either party may reject, with the same ENDED result as hangUp; only the unanswered
            // message differs, "Call declined" against "Call cancelled".
            end(player.func_184102_h(), call, CallStatus.ENDED, call.answered ? "Call ended" : "Call declined");
        }
    }

    /**
     * Ends the player's call for both parties; before an answer this cancels it.
     */
    public static void hangUp(ServerPlayerEntity player) {
        Call call = CALLS.get(player.func_110124_au());
        if (call != null) {
            end(player.func_184102_h(), call, CallStatus.ENDED, call.answered ? "Call ended" : "Call cancelled");
        }
    }

    /**
     * Stores the call for both players, classified as the client classifies it, then sends each
     * online party the end state followed by its synced history. The order matters: the client
     * records the call locally on the end state, and the sync then replaces that history.
     */
    private static void end(MinecraftServer server, Call call, CallStatus status, String message) {
        // Both keys are removed first, so both players are free for a new call even when neither
        // is online to be notified.
        CALLS.remove(call.callerId);
        CALLS.remove(call.calleeId);

        PhoneServerData.CallType callerType;
        PhoneServerData.CallType calleeType;
        // Example: if the caller hangs up before an answer, the caller gets OUTGOING and the
        // callee MISSED. After an answer the pair is OUTGOING and INCOMING, and an ERROR gives
        // FAILED to both.
        if (status == CallStatus.ERROR) {
            callerType = PhoneServerData.CallType.FAILED;
            calleeType = PhoneServerData.CallType.FAILED;
        } else {
            callerType = PhoneServerData.CallType.OUTGOING;
            calleeType = call.answered ? PhoneServerData.CallType.INCOMING : PhoneServerData.CallType.MISSED;
        }
        PhoneServerData data = PhoneServerData.get(server);
        // Each entry names the other party, and both entries take the request time.
        data.addCall(call.callerId, call.calleeId, call.calleeName, call.calleeNumber, callerType, call.startedAt);
        data.addCall(call.calleeId, call.callerId, call.callerName, call.callerNumber, calleeType, call.startedAt);

        // Each party is looked up again, so one who has left is skipped while their history is
        // still written.
        ServerPlayerEntity caller = server.func_184103_al().func_177451_a(call.callerId);
        if (caller != null) {
            sendState(caller, new CallStatePacket(status, call.calleeId, call.calleeName, call.calleeNumber, message));
            sendSync(caller, data);
        }
        ServerPlayerEntity callee = server.func_184103_al().func_177451_a(call.calleeId);
        if (callee != null) {
            sendState(callee, new CallStatePacket(status, call.callerId, call.callerName, call.callerNumber, message));
            sendSync(callee, data);
        }
    }

    private static void sendError(ServerPlayerEntity player, String message) {
        sendState(player, CallStatePacket.error(message));
    }

    private static void sendState(ServerPlayerEntity player, CallStatePacket packet) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private static void sendSync(ServerPlayerEntity player, PhoneServerData data) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                PhoneDataSyncPacket.forPlayer(player.func_110124_au(), data));
    }
}
