/*
 * Holds the client's view of the current call and a capped local call history. CallStatePacket
 * updates from the server enter through handle. It stores the new status and other party, turns
 * each finished call into a history record, plays sounds, may open PhoneScreen for a new incoming
 * call, and notifies an open PhoneScreen. replaceServerHistory swaps the history for server-synced
 * entries, while the getters, getUnreadMissedCount and markMissedRead serve the UI.
 */
package com.quaremex.client;

import com.quaremex.call.CallStatus;
import com.quaremex.item.ModItems;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.CallStatePacket;
import com.quaremex.network.PhoneDataSyncPacket;
import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientCallState {
	private static final UUID EMPTY_UUID = new UUID(0L, 0L);

	private static CallStatus status = CallStatus.IDLE;
	private static UUID otherPlayerId = EMPTY_UUID;
	private static String otherPlayerName = "";
	private static String otherPhoneNumber = "";
	private static String message = "";

	public enum CallType {
		INCOMING, OUTGOING, MISSED, FAILED
	}

	public static final class CallRecord {
		private final UUID playerId;
		private final String playerName;
		private final String phoneNumber;
		private final CallType type;
		private final long timestamp;
		/**
		 * The only mutable field, set by markMissedRead. Missed calls start unread and every other
		 * type starts read.
		 */
		private boolean read;

		private CallRecord(UUID playerId, String playerName, String phoneNumber, CallType type,
				long timestamp, boolean read) {
			this.playerId = playerId;
			this.playerName = playerName;
			this.phoneNumber = phoneNumber;
			this.type = type;
			this.timestamp = timestamp;
			this.read = read;
		}

		public UUID getPlayerId() {
			return this.playerId;
		}

		public String getPlayerName() {
			return this.playerName;
		}

		public String getPhoneNumber() {
			return this.phoneNumber;
		}

		public CallType getType() {
			return this.type;
		}

		public long getTimestamp() {
			return this.timestamp;
		}

		public boolean isRead() {
			return this.read;
		}
	}

	/**
	 * The history is kept newest first and capped at 30 records by handle.
	 */
	private static final int MAX_HISTORY = 30;
	private static final List<CallRecord> HISTORY = new ArrayList<>();

	/**
	 * These hold the start time, whether ACTIVE was reached and the direction of the call in
	 * progress. They are reset after the call ends.
	 */
	private static long callStartedAt;
	private static boolean callWasActive;
	private static boolean callWasIncoming;

	private ClientCallState() {
	}

	public static void handle(CallStatePacket packet) {
		// The previous values are kept because the end packet may carry an empty id, name or
		// number, and the record then falls back to them.
		CallStatus previousStatus = status;
		UUID previousPlayerId = otherPlayerId;
		String previousPlayerName = otherPlayerName;

		status = packet.getStatus();
		otherPlayerId = packet.getOtherPlayerId();
		otherPlayerName = packet.getOtherPlayerName();
		String previousPhoneNumber = otherPhoneNumber;
		otherPhoneNumber = packet.getOtherPhoneNumber();
		message = packet.getMessage();

		// Track call history: the call's start is remembered, and the record
		// is added to the history once the call ends.
		if ((status == CallStatus.INCOMING || status == CallStatus.OUTGOING) && previousStatus != status) {
			// Only a change into INCOMING or OUTGOING starts a new call, so a repeated packet with
			// the same status doesn't reset the start time.
			callStartedAt = System.currentTimeMillis();
			callWasActive = false;
			callWasIncoming = (status == CallStatus.INCOMING);
		} else if (status == CallStatus.ACTIVE) {
			// Reaching ACTIVE at any point marks the call as answered, which keeps it from being
			// recorded as missed.
			callWasActive = true;
		} else if ((status == CallStatus.ENDED || status == CallStatus.ERROR) && previousStatus != CallStatus.IDLE
				&& previousStatus != CallStatus.ENDED && previousStatus != CallStatus.ERROR) {
			// An end that follows IDLE, ENDED or ERROR writes nothing, so duplicate end packets
			// add no duplicate records.
			UUID recordId = otherPlayerId.equals(EMPTY_UUID) ? previousPlayerId : otherPlayerId;
			String recordName = otherPlayerName.isEmpty() ? previousPlayerName : otherPlayerName;
			// A record with no known id or name is dropped, but the tracking fields below are
			// still reset.
			if (!recordId.equals(EMPTY_UUID) && !recordName.isEmpty()) {
				// For example, INCOMING then ENDED with no ACTIVE gives MISSED, INCOMING then
				// ACTIVE then ENDED gives INCOMING, OUTGOING then ENDED gives OUTGOING, and any
				// ERROR end gives FAILED.
				CallType type;
				if (status == CallStatus.ERROR) {
					type = CallType.FAILED;
				} else if (!callWasActive && previousStatus == CallStatus.INCOMING) {
					type = CallType.MISSED;
				} else {
					type = callWasIncoming ? CallType.INCOMING : CallType.OUTGOING;
				}
				String recordNumber = otherPhoneNumber.isEmpty() ? previousPhoneNumber : otherPhoneNumber;
				// A start time of 0 means no start was seen, so the current time is used instead.
				// Only MISSED records begin unread.
				CallRecord record = new CallRecord(recordId, recordName, recordNumber, type,
						callStartedAt == 0L ? System.currentTimeMillis() : callStartedAt,
						type != CallType.MISSED);
				// New records go to the front and the trim removes from the tail, so the 31st
				// record evicts the oldest.
				HISTORY.add(0, record);
				while (HISTORY.size() > MAX_HISTORY) {
					HISTORY.remove(HISTORY.size() - 1);
				}
			}
			callStartedAt = 0L;
			callWasActive = false;
			callWasIncoming = false;
		}
		// The sound player hears every packet, not just status changes.
		PhoneSoundPlayer.onCallStateChanged(status);

		Minecraft minecraft = Minecraft.func_71410_x();
		// The phone screen opens only on the change into INCOMING, when a phone is found, it isn't
		// set to do-not-disturb and a PhoneScreen isn't already open.
		if (minecraft.field_71439_g != null && status == CallStatus.INCOMING && previousStatus != CallStatus.INCOMING) {
			Hand phoneHand = findPhoneHand(minecraft);
			ItemStack phone = findPhone(minecraft);
			if (phoneHand != null && !PhoneItem.isDoNotDisturb(phone)
					&& !(minecraft.field_71462_r instanceof PhoneScreen)) {
				minecraft.func_147108_a(new PhoneScreen(minecraft.field_71439_g, phoneHand));
			}
		} else if (minecraft.field_71439_g != null && status == CallStatus.ERROR) {
			// Each ERROR packet shows the server's message in chat.
			minecraft.field_71439_g.func_146105_b(new StringTextComponent(message), false);
		}

		// An open PhoneScreen is told about every update, whatever the status.
		if (minecraft.field_71462_r instanceof PhoneScreen) {
			((PhoneScreen) minecraft.field_71462_r).onCallStateChanged();
		}
	}

	public static CallStatus getStatus() {
		return status;
	}

	public static UUID getOtherPlayerId() {
		return otherPlayerId;
	}

	public static String getOtherPlayerName() {
		return otherPlayerName;
	}

	public static String getMessage() {
		return message;
	}

	public static String getOtherPhoneNumber() {
		return otherPhoneNumber;
	}

	public static boolean hasCallState() {
		// True for any status other than IDLE, ERROR and ENDED.
		return status != CallStatus.IDLE && status != CallStatus.ERROR && status != CallStatus.ENDED;
	}

	public static void clear() {
		// Stops the call tone and resets the current call. The history and the call-tracking
		// fields are left as they are.
		PhoneSoundPlayer.stopCallTone();
		status = CallStatus.IDLE;
		otherPlayerId = EMPTY_UUID;
		otherPlayerName = "";
		otherPhoneNumber = "";
		message = "";
	}

	public static List<CallRecord> getHistory() {
		// A read-only view of the live list, so later packets change what a holder of it sees.
		return Collections.unmodifiableList(HISTORY);
	}

	public static int getUnreadMissedCount() {
		int count = 0;
		for (CallRecord record : HISTORY) {
			if (record.type == CallType.MISSED && !record.read) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Marks all missed calls as read.
	 */
	public static void markMissedRead() {
		for (CallRecord record : HISTORY) {
			if (record.type == CallType.MISSED) {
				record.read = true;
			}
		}
	}

	/**
	 * Replaces the local call history with the entries synced from the server.
	 */
	public static void replaceServerHistory(List<PhoneDataSyncPacket.CallEntry> entries) {
		// Server entries are mapped by enum name, and a name with no CallType match becomes
		// FAILED. Order is kept as sent and the 30-record cap is not applied here.
		HISTORY.clear();
		for (PhoneDataSyncPacket.CallEntry entry : entries) {
			CallType type;
			try {
				type = CallType.valueOf(entry.type.name());
			} catch (IllegalArgumentException exception) {
				type = CallType.FAILED;
			}
			HISTORY.add(new CallRecord(entry.otherPlayerId, entry.otherPlayerName, entry.otherPhoneNumber, type,
					entry.timestamp, entry.read));
		}
	}

	private static Hand findPhoneHand(Minecraft minecraft) {
		// Checks the main hand, then the off hand, then every inventory slot. A phone found only
		// in the inventory still yields MAIN_HAND, and null comes back only when the player has no
		// phone.
		if (minecraft.field_71439_g.func_184614_ca().func_77973_b() == ModItems.PHONE.get()) {
			return Hand.MAIN_HAND;
		}
		if (minecraft.field_71439_g.func_184592_cb().func_77973_b() == ModItems.PHONE.get()) {
			return Hand.OFF_HAND;
		}
		for (int slot = 0; slot < minecraft.field_71439_g.field_71071_by.func_70302_i_(); slot++) {
			if (minecraft.field_71439_g.field_71071_by.func_70301_a(slot).func_77973_b() == ModItems.PHONE.get()) {
				return Hand.MAIN_HAND;
			}
		}
		return null;
	}

	/**
	 * Same search order as findPhoneHand, but returns the empty stack instead of null.
	 */
	private static ItemStack findPhone(Minecraft minecraft) {
		// Unlike findPhoneHand, this also handles a missing player.
		if (minecraft.field_71439_g == null) {
			return ItemStack.field_190927_a;
		}

		ItemStack main = minecraft.field_71439_g.func_184614_ca();
		if (main.func_77973_b() == ModItems.PHONE.get()) {
			return main;
		}

		ItemStack off = minecraft.field_71439_g.func_184592_cb();
		if (off.func_77973_b() == ModItems.PHONE.get()) {
			return off;
		}

		for (int slot = 0; slot < minecraft.field_71439_g.field_71071_by.func_70302_i_(); slot++) {
			ItemStack stack = minecraft.field_71439_g.field_71071_by.func_70301_a(slot);
			if (stack.func_77973_b() == ModItems.PHONE.get()) {
				return stack;
			}
		}

		return ItemStack.field_190927_a;
	}
}
