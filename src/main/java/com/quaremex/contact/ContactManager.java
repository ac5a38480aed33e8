/*
 * Applies a player's contact-list edit to the phone in the given hand and reports the outcome to
 * that player. update resolves the phone, then dispatches to add, rename or remove. Each of these
 * checks its input, edits the contacts stored on the stack, resyncs the inventory on success and
 * ends with exactly one ContactResultPacket from sendResult. Adding looks the target up in
 * PhoneServerData, so only someone with a registered phone profile can become a contact.
 */
package com.quaremex.contact;

import com.quaremex.data.PhoneServerData;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ContactResultPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.PhonePacketUtil;
import com.quaremex.network.UpdateContactPacket;

import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.PacketDistributor;

public final class ContactManager {
  private ContactManager() {}

  /**
   * Every path, the empty-phone case included, ends in one result packet, so the client gets an
   * answer to each request.
   */
  public static void update(ServerPlayerEntity player, Hand hand, UpdateContactPacket.Action action, UUID id, String requestedName, String phoneNumber) {
    ItemStack phone = PhonePacketUtil.getHeldPhone(player, hand);
    // An empty stack aborts before any action runs, with a blank name and number in the result.
    if (phone.func_190926_b()) {
      sendResult(player, hand, action, false, id, "", "", "Keep the phone in your inventory.");
      return;
    }
    // Any action other than ADD or RENAME, null included, is handled as REMOVE.
    if (action == UpdateContactPacket.Action.ADD) add(player, phone, hand, id, requestedName, phoneNumber);
    else if (action == UpdateContactPacket.Action.RENAME) rename(player, phone, hand, id, requestedName);
    else remove(player, phone, hand, id);
  }

  private static void add(ServerPlayerEntity player, ItemStack phone, Hand hand, UUID requestedId, String requestedName, String requestedNumber) {
    PhoneServerData data = PhoneServerData.get(player.func_184102_h());
    // A null or blank number means lookup by requestedId; otherwise findPhoneProfileByNumber
    // normalizes it first, so "077-009-00123" finds the profile stored as 07700900123, while input
    // without exactly 11 digits finds nothing.
    PhoneServerData.PhoneProfile profile = requestedNumber == null || requestedNumber.trim().isEmpty() ? data.getPhoneProfile(requestedId) : data.findPhoneProfileByNumber(requestedNumber);
    if (profile == null) {
      sendResult(player, hand, UpdateContactPacket.Action.ADD, false, requestedId, "", "", "Phone number is not registered.");
      return;
    }
    // From here on the profile owner's id, not requestedId, is reported and stored, because a
    // number lookup can resolve to a different player.
    UUID id = profile.ownerId;
    if (player.func_110124_au().equals(id)) {
      sendResult(player, hand, UpdateContactPacket.Action.ADD, false, id, "", profile.phoneNumber, "You cannot add yourself.");
      return;
    }
    if (PhoneItem.hasContact(phone, id)) {
      sendResult(player, hand, UpdateContactPacket.Action.ADD, false, id, "", profile.phoneNumber, "Player is already a contact.");
      return;
    }
    // The size limit is checked before the name, so a full list is reported even when the name is
    // also blank.
    if (PhoneItem.getContacts(phone).size() >= PhoneItem.MAX_CONTACTS) {
      sendResult(player, hand, UpdateContactPacket.Action.ADD, false, id, "", profile.phoneNumber, "Contact list is full.");
      return;
    }
    // Line breaks become spaces, then the name is trimmed and cut to 32 characters; a 40-character
    // name keeps its first 32, and a whitespace-only name is rejected below.
    String name = requestedName == null ? "" : requestedName.replace('\n', ' ').replace('\r', ' ').trim();
    if (name.length() > 32) name = name.substring(0, 32);
    if (name.isEmpty()) {
      sendResult(player, hand, UpdateContactPacket.Action.ADD, false, id, "", profile.phoneNumber, "Enter a contact name.");
      return;
    }
    boolean added = PhoneItem.addContact(phone, id, name, profile.phoneNumber);
    if (added) PhonePacketUtil.syncInventory(player);
    sendResult(player, hand, UpdateContactPacket.Action.ADD, added, id, name, profile.phoneNumber, added ? "Contact added." : "Could not add contact.");
  }

  private static void remove(ServerPlayerEntity player, ItemStack phone, Hand hand, UUID id) {
    String name = "";
    // The name is read before removal because the contact is gone afterwards; it stays empty when
    // no contact has this id.
    for (PhoneItem.Contact contact : PhoneItem.getContacts(phone)) if (contact.getId().equals(id)) { name = contact.getName(); break; }
    boolean removed = PhoneItem.removeContact(phone, id);
    if (removed) PhonePacketUtil.syncInventory(player);
    sendResult(player, hand, UpdateContactPacket.Action.REMOVE, removed, id, name, "", removed ? "Contact removed." : "Contact was not found.");
  }

  private static void rename(ServerPlayerEntity player, ItemStack phone, Hand hand, UUID id, String requestedName) {
    String name = requestedName == null ? "" : requestedName.replace('\n', ' ').replace('\r', ' ').trim();
    if (name.length() > 32) name = name.substring(0, 32);
    if (name.isEmpty()) {
      sendResult(player, hand, UpdateContactPacket.Action.RENAME, false, id, "", "", "Enter a contact name.");
      return;
    }
    String number = "";
    // The number is only echoed in the result and stays empty when no contact has this id.
    for (PhoneItem.Contact contact : PhoneItem.getContacts(phone)) if (contact.getId().equals(id)) { number = contact.getPhoneNumber(); break; }
    boolean renamed = PhoneItem.renameContact(phone, id, name);
    if (renamed) PhonePacketUtil.syncInventory(player);
    sendResult(player, hand, UpdateContactPacket.Action.RENAME, renamed, id, name, number, renamed ? "Contact renamed." : "Contact was not found.");
  }

  private static void sendResult(ServerPlayerEntity player, Hand hand, UpdateContactPacket.Action action, boolean success, UUID id, String name, String number, String message) {
    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ContactResultPacket(hand, action, success, id, name, number, message));
  }
}
