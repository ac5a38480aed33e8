/*
 * Builds the mod's single network channel and registers every message type on it with its encoder,
 * decoder and handler. Both sides create the channel with protocol "17" and accept the other side
 * only when its version string matches exactly. register hands out numeric ids from the static
 * packetId counter in call order. sendToServer sends a message on the same channel.
 */
package com.quaremex.network;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Compared by exact string equality in both acceptance checks, so a change to any message
     * layout or to the registration order needs a new value here; otherwise mismatched sides would
     * connect.
     */
    private static final String PROTOCOL_VERSION = "17";
    /**
     * The two predicates decide whether the remote side's version is accepted; because they use
     * equals, any other string is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("quaremex", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    /**
     * Next id to hand out, incremented once per registration: the first message listed gets 0 and
     * the 27 messages below get 0 through 26.
     */
    private static int packetId = 0;

    private ModNetwork() {
    }

    /**
     * Each message's id is its position in this list, so client and server must run the same list
     * in the same order. Inserting, removing or reordering a line shifts every later id. A call
     * while packetId is not 0 would start numbering from its current value instead.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, SetPhoneLockedPacket.class, SetPhoneLockedPacket::encode, SetPhoneLockedPacket::decode, SetPhoneLockedPacket::handle);
        CHANNEL.registerMessage(packetId++, SetPhoneSkinPacket.class, SetPhoneSkinPacket::encode, SetPhoneSkinPacket::decode, SetPhoneSkinPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestCallPacket.class, RequestCallPacket::encode, RequestCallPacket::decode, RequestCallPacket::handle);
        CHANNEL.registerMessage(packetId++, CallActionPacket.class, CallActionPacket::encode, CallActionPacket::decode, CallActionPacket::handle);
        CHANNEL.registerMessage(packetId++, CallStatePacket.class, CallStatePacket::encode, CallStatePacket::decode, CallStatePacket::handle);
        CHANNEL.registerMessage(packetId++, UpdatePhoneSettingPacket.class, UpdatePhoneSettingPacket::encode, UpdatePhoneSettingPacket::decode, UpdatePhoneSettingPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdatePhonePersonalizationPacket.class, UpdatePhonePersonalizationPacket::encode, UpdatePhonePersonalizationPacket::decode, UpdatePhonePersonalizationPacket::handle);
        CHANNEL.registerMessage(packetId++, SendSmsPacket.class, SendSmsPacket::encode, SendSmsPacket::decode, SendSmsPacket::handle);
        CHANNEL.registerMessage(packetId++, SmsDeliveryPacket.class, SmsDeliveryPacket::encode, SmsDeliveryPacket::decode, SmsDeliveryPacket::handle);
        CHANNEL.registerMessage(packetId++, MarkSmsReadPacket.class, MarkSmsReadPacket::encode, MarkSmsReadPacket::decode, MarkSmsReadPacket::handle);
        CHANNEL.registerMessage(packetId++, MarkCallsReadPacket.class, MarkCallsReadPacket::encode, MarkCallsReadPacket::decode, MarkCallsReadPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateContactPacket.class, UpdateContactPacket::encode, UpdateContactPacket::decode, UpdateContactPacket::handle);
        CHANNEL.registerMessage(packetId++, ContactResultPacket.class, ContactResultPacket::encode, ContactResultPacket::decode, ContactResultPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestPhoneDataPacket.class, RequestPhoneDataPacket::encode, RequestPhoneDataPacket::decode, RequestPhoneDataPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneDataSyncPacket.class, PhoneDataSyncPacket::encode, PhoneDataSyncPacket::decode, PhoneDataSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateNotePacket.class, UpdateNotePacket::encode, UpdateNotePacket::decode, UpdateNotePacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateCalendarEventPacket.class, UpdateCalendarEventPacket::encode, UpdateCalendarEventPacket::decode, UpdateCalendarEventPacket::handle);
        CHANNEL.registerMessage(packetId++, EjectSimPacket.class, EjectSimPacket::encode, EjectSimPacket::decode, EjectSimPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestPhoneGramFeedPacket.class, RequestPhoneGramFeedPacket::encode, RequestPhoneGramFeedPacket::decode, RequestPhoneGramFeedPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneGramFeedPacket.class, PhoneGramFeedPacket::encode, PhoneGramFeedPacket::decode, PhoneGramFeedPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneGramMessagesPacket.class, PhoneGramMessagesPacket::encode, PhoneGramMessagesPacket::decode, PhoneGramMessagesPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdatePhoneGramPacket.class, UpdatePhoneGramPacket::encode, UpdatePhoneGramPacket::decode, UpdatePhoneGramPacket::handle);
        CHANNEL.registerMessage(packetId++, CreatePhoneGramPostPacket.class, CreatePhoneGramPostPacket::encode, CreatePhoneGramPostPacket::decode, CreatePhoneGramPostPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneGramAuthPacket.class, PhoneGramAuthPacket::encode, PhoneGramAuthPacket::decode, PhoneGramAuthPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneGramAuthStatePacket.class, PhoneGramAuthStatePacket::encode, PhoneGramAuthStatePacket::decode, PhoneGramAuthStatePacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneGramSearchPacket.class, PhoneGramSearchPacket::encode, PhoneGramSearchPacket::decode, PhoneGramSearchPacket::handle);
        CHANNEL.registerMessage(packetId++, PhoneGramSearchResultsPacket.class, PhoneGramSearchResultsPacket::encode, PhoneGramSearchResultsPacket::decode, PhoneGramSearchResultsPacket::handle);
    }

    /**
     * Client-side shortcut that sends a registered message to the server on CHANNEL.
     */
    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }
}
