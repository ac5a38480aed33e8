/*
 * Keeps a phone's settings, SIM and contacts in the item stack's compound tag, behind static
 * getters and setters that clamp or trim numeric and text values both when writing and when
 * reading. Bad or out-of-range tag data therefore reads back as a default. Using the item relocks
 * the stack and, on one branch, opens PhoneScreen for that player and hand. The tooltip is built
 * from the same getters. Phone numbers go through normalizePhoneNumber on every path into and out
 * of the tag, so stored, compared and displayed numbers share one 11-digit form. Contact edits
 * read the whole list, change it in memory and rewrite it through writeContacts.
 */
package com.quaremex.item;

import com.quaremex.screen.PhoneScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class PhoneItem extends Item {

    /**
     * These strings are the keys inside the stack's tag, so renaming one makes existing stacks
     * read that setting back as its default.
     */
    private static final String NBT_LOCKED = "locked";
    private static final String NBT_SKIN = "skin";
    private static final String NBT_BRIGHTNESS = "brightness";
    private static final String NBT_SOUND = "sound_on";
    private static final String NBT_ACCENT = "accent_color";
    private static final String NBT_PHONEGRAM_DARK = "phonegram_dark";
    private static final String NBT_RINGTONE = "ringtone";
    private static final String NBT_NOTIFICATION_TONE = "notification_tone";
    private static final String NBT_VOLUME = "phone_volume";
    private static final String NBT_DND = "do_not_disturb";
    private static final String NBT_DOCK = "dock_apps";
    private static final String NBT_LOCK_MESSAGE = "lock_message";
    private static final String NBT_WALLPAPER = "wallpaper";
    private static final String NBT_CONTACTS = "contacts";
    private static final String NBT_SIM_PROVIDER = "sim_provider";
    private static final String NBT_PHONE_NUMBER = "phone_number";

    /**
     * The count constants are exclusive upper bounds for the clamps below; for example, accent
     * colours run from 0 to COLOR_COUNT - 1, which is 0 to 5.
     */
    public static final int SKIN_COUNT = 3;
    public static final int MAX_CONTACTS = 32;
    public static final int COLOR_COUNT = 6;
    public static final int TONE_COUNT = 3;
    public static final int DOCK_APP_COUNT = 6;
    /**
     * 48 * 1024 = 49152 bytes, checked on both write and read.
     */
    public static final int MAX_WALLPAPER_BYTES = 48 * 1024;
    /**
     * Four dock slots; getDockApps hands out clones so that setDockApp, which writes into the
     * returned array, never alters this shared default.
     */
    private static final int[] DEFAULT_DOCK = new int[]{0, 1, 2, 3};

    public PhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    @Nonnull
    public ActionResult<ItemStack> func_77659_a(@Nonnull World world, @Nonnull PlayerEntity player, @Nonnull Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // The lock is set before the branch, so every use relocks the phone whichever side runs
        // it.
        setLocked(stack, true);

        if (world.field_72995_K) {
            openScreen(player, hand);
        }

        return ActionResult.func_233538_a_(stack, world.field_72995_K);
    }

    /**
     * The client-only annotation keeps the screen classes off the other distribution, so this
     * method must only be reached from the branch above.
     */
    @OnlyIn(Dist.CLIENT)
    private void openScreen(PlayerEntity player, Hand hand) {
        Minecraft.func_71410_x().func_147108_a(new PhoneScreen(player, hand));
    }

    public static boolean isLocked(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // A null tag counts as locked, so a phone whose tag has never been written starts locked.
        return tag == null || !tag.func_74764_b(NBT_LOCKED) || tag.func_74767_n(NBT_LOCKED);
    }

    public static void setLocked(ItemStack stack, boolean locked) {
        stack.func_196082_o().func_74757_a(NBT_LOCKED, locked);
    }

    @Override
    public void func_77624_a(@Nonnull ItemStack stack, @Nullable World world, @Nonnull List<ITextComponent> tooltip, @Nonnull ITooltipFlag flag) {
        if (isLocked(stack)) {
            tooltip.add(new StringTextComponent("🔒 Locked").func_240699_a_(TextFormatting.RED));
        } else {
            tooltip.add(new StringTextComponent("🔓 Unlocked").func_240699_a_(TextFormatting.GREEN));
        }

        // Without a provider only "No SIM" is shown; otherwise the number goes through
        // formatPhoneNumber, which leaves an invalid or empty number as given.
        SimProvider provider = getSimProvider(stack);
        if (provider == null) {
            tooltip.add(new StringTextComponent("No SIM").func_240699_a_(TextFormatting.RED));
        } else {
            tooltip.add(new StringTextComponent(provider.getDisplayName() + "  " + formatPhoneNumber(getPhoneNumber(stack)))
                    .func_240699_a_(TextFormatting.AQUA));
        }

        tooltip.add(new StringTextComponent("Right-click to open phone").func_240699_a_(TextFormatting.GRAY));
    }

    public static int getSkin(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        if (tag == null) {
            return 0;
        }

        // Out-of-range values such as 5 or -1 read as skin 0, the same fallback a null tag gets.
        int skin = tag.func_74762_e(NBT_SKIN);
        return isValidSkin(skin) ? skin : 0;
    }

    public static void setSkin(ItemStack stack, int skin) {
        stack.func_196082_o().func_74768_a(NBT_SKIN, sanitizeSkin(skin));
    }

    public static boolean isValidSkin(int skin) {
        return skin >= 0 && skin < SKIN_COUNT;
    }

    public static int sanitizeSkin(int skin) {
        return isValidSkin(skin) ? skin : 0;
    }

    public static int getBrightness(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // Defaults to 100 for a null tag; otherwise the stored value is clamped to 10..100, so 4
        // reads as 10 and 250 as 100.
        return tag == null || !tag.func_74764_b(NBT_BRIGHTNESS) ? 100 : sanitizeBrightness(tag.func_74762_e(NBT_BRIGHTNESS));
    }

    public static void setBrightness(ItemStack stack, int brightness) {
        stack.func_196082_o().func_74768_a(NBT_BRIGHTNESS, sanitizeBrightness(brightness));
    }

    public static int sanitizeBrightness(int brightness) {
        // The floor of 10 means brightness can never be set to zero.
        return Math.max(10, Math.min(100, brightness));
    }

    public static boolean isSoundOn(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // Sound defaults to on for a null tag, while dark mode and do-not-disturb below default to
        // off.
        return tag == null || !tag.func_74764_b(NBT_SOUND) || tag.func_74767_n(NBT_SOUND);
    }

    public static void setSoundOn(ItemStack stack, boolean on) {
        stack.func_196082_o().func_74757_a(NBT_SOUND, on);
    }

    public static int getAccentColor(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // The clamp runs on read as well as write, so a stored 9 reads as 5 and -2 reads as 0.
        return tag == null ? 0 : Math.max(0, Math.min(COLOR_COUNT - 1, tag.func_74762_e(NBT_ACCENT)));
    }

    public static void setAccentColor(ItemStack stack, int color) {
        stack.func_196082_o().func_74768_a(NBT_ACCENT, Math.max(0, Math.min(COLOR_COUNT - 1, color)));
    }

    public static boolean isPhoneGramDark(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag != null && tag.func_74767_n(NBT_PHONEGRAM_DARK);
    }

    public static void setPhoneGramDark(ItemStack stack, boolean dark) {
        stack.func_196082_o().func_74757_a(NBT_PHONEGRAM_DARK, dark);
    }

    public static int getRingtone(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag == null ? 0 : Math.max(0, Math.min(TONE_COUNT - 1, tag.func_74762_e(NBT_RINGTONE)));
    }

    public static void setRingtone(ItemStack stack, int tone) {
        stack.func_196082_o().func_74768_a(NBT_RINGTONE, Math.max(0, Math.min(TONE_COUNT - 1, tone)));
    }

    public static int getNotificationTone(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag == null ? 0 : Math.max(0, Math.min(TONE_COUNT - 1, tag.func_74762_e(NBT_NOTIFICATION_TONE)));
    }

    public static void setNotificationTone(ItemStack stack, int tone) {
        stack.func_196082_o().func_74768_a(NBT_NOTIFICATION_TONE, Math.max(0, Math.min(TONE_COUNT - 1, tone)));
    }

    public static int getVolume(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // Defaults to 80 for a null tag; otherwise the value is clamped to 0..100.
        return tag == null || !tag.func_74764_b(NBT_VOLUME) ? 80 : Math.max(0, Math.min(100, tag.func_74762_e(NBT_VOLUME)));
    }

    public static void setVolume(ItemStack stack, int volume) {
        stack.func_196082_o().func_74768_a(NBT_VOLUME, Math.max(0, Math.min(100, volume)));
    }

    public static boolean isDoNotDisturb(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag != null && tag.func_74767_n(NBT_DND);
    }

    public static void setDoNotDisturb(ItemStack stack, boolean enabled) {
        stack.func_196082_o().func_74757_a(NBT_DND, enabled);
    }

    public static int[] getDockApps(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // A null tag yields an empty array, which then fails the length check and falls back to
        // the default.
        int[] apps = tag == null ? new int[0] : tag.func_74759_k(NBT_DOCK);
        // Exactly four entries are required; any other length gives the default dock.
        if (apps.length != 4) {
            return DEFAULT_DOCK.clone();
        }

        // One bad entry discards the whole array, so {0, 1, 7, 3} reads as {0, 1, 2, 3}.
        for (int app : apps) {
            if (app < 0 || app >= DOCK_APP_COUNT) {
                return DEFAULT_DOCK.clone();
            }
        }

        return apps;
    }

    public static void setDockApp(ItemStack stack, int slot, int app) {
        // Slots outside 0..3 are ignored without any signal to the caller.
        if (slot < 0 || slot >= 4) {
            return;
        }

        // Starting from the current (or default) dock keeps the other slots; for example, slot 2
        // set to app 9 on the default dock stores {0, 1, 5, 3}.
        int[] apps = getDockApps(stack);
        apps[slot] = Math.max(0, Math.min(DOCK_APP_COUNT - 1, app));
        stack.func_196082_o().func_74783_a(NBT_DOCK, apps);
    }

    public static String getLockMessage(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // The 32-character limit is applied on read too, so longer stored text is cut when shown.
        return tag == null ? "" : sanitizeText(tag.func_74779_i(NBT_LOCK_MESSAGE), 32);
    }

    public static void setLockMessage(ItemStack stack, String message) {
        stack.func_196082_o().func_74778_a(NBT_LOCK_MESSAGE, sanitizeText(message, 32));
    }

    public static byte[] getWallpaper(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        if (tag == null) {
            return new byte[0];
        }

        byte[] data = tag.func_74770_j(NBT_WALLPAPER);
        // Oversized stored data reads as empty rather than being truncated.
        return data.length <= MAX_WALLPAPER_BYTES ? data : new byte[0];
    }

    public static void setWallpaper(ItemStack stack, byte[] data) {
        CompoundNBT tag = stack.func_196082_o();
        // Null or empty input removes the wallpaper. An oversized array is neither stored nor
        // cleared, so the previous wallpaper stays.
        if (data == null || data.length == 0) {
            tag.func_82580_o(NBT_WALLPAPER);
        } else if (data.length <= MAX_WALLPAPER_BYTES) {
            tag.func_74773_a(NBT_WALLPAPER, data);
        }
    }

    private static String sanitizeText(String text, int maxLength) {
        if (text == null) {
            return "";
        }

        // Line breaks become spaces before trimming, so the result is a single line. The cut
        // happens after trimming, so the kept text can end in a space.
        String sanitized = text.replace('\n', ' ').replace('\r', ' ').trim();
        return sanitized.length() > maxLength ? sanitized.substring(0, maxLength) : sanitized;
    }

    public static void setSim(ItemStack stack, String providerId, String phoneNumber) {
        CompoundNBT tag = stack.func_196082_o();
        // An unknown provider id is stored as an empty string, and an invalid number is stored as
        // empty after normalizing; either one makes hasActiveSim return false.
        SimProvider provider = SimProvider.byId(providerId);
        tag.func_74778_a(NBT_SIM_PROVIDER, provider == null ? "" : provider.getId());
        tag.func_74778_a(NBT_PHONE_NUMBER, normalizePhoneNumber(phoneNumber));
    }

    public static void clearSim(ItemStack stack) {
        CompoundNBT tag = stack.func_196082_o();
        tag.func_82580_o(NBT_SIM_PROVIDER);
        tag.func_82580_o(NBT_PHONE_NUMBER);
    }

    @Nullable
    public static SimProvider getSimProvider(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        // The stored id is looked up again on every read, so the provider is whatever
        // SimProvider.byId returns for it.
        return tag == null ? null : SimProvider.byId(tag.func_74779_i(NBT_SIM_PROVIDER));
    }

    public static String getPhoneNumber(ItemStack stack) {
        CompoundNBT tag = stack.func_77978_p();
        return tag == null ? "" : normalizePhoneNumber(tag.func_74779_i(NBT_PHONE_NUMBER));
    }

    public static boolean hasActiveSim(ItemStack stack) {
        // Both a known provider and a valid number are needed.
        return getSimProvider(stack) != null && !getPhoneNumber(stack).isEmpty();
    }

    public static String normalizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        // Every non-digit is stripped, so "+44 1234 567890" becomes "441234567890", which has 12
        // digits.
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        // Convert the 44 country-code form to the leading-zero 11-digit form
        if (digits.startsWith("44") && digits.length() == 12) {
            // That 12-digit form becomes "01234567890".
            digits = "0" + digits.substring(2);
        }

        // Only results of exactly 11 digits survive; anything else, such as a 10-digit string,
        // returns "".
        return digits.length() == 11 ? digits : "";
    }

    public static String formatPhoneNumber(String phoneNumber) {
        String digits = normalizePhoneNumber(phoneNumber);
        if (digits.length() != 11) {
            // Input that does not normalize is shown as given, and null is shown as "".
            return phoneNumber == null ? "" : phoneNumber;
        }

        // The number is split into groups of 5, 3 and 3 digits, so "01234567890" displays as
        // "01234 567 890".
        return digits.substring(0, 5) + " " + digits.substring(5, 8) + " " + digits.substring(8);
    }

    public static List<Contact> getContacts(ItemStack stack) {
        List<Contact> contacts = new ArrayList<>();
        CompoundNBT tag = stack.func_77978_p();
        if (tag == null) {
            return contacts;
        }

        ListNBT list = tag.func_150295_c(NBT_CONTACTS, 10);
        // Reading stops once MAX_CONTACTS entries are collected, so extra stored entries are never
        // seen.
        for (int i = 0; i < list.size() && contacts.size() < MAX_CONTACTS; i++) {
            CompoundNBT entry = list.func_150305_b(i);
            // Entries without an id are skipped.
            if (!entry.func_186855_b("id")) {
                continue;
            }

            UUID id = entry.func_186857_a("id");
            String name = sanitizeContactName(entry.func_74779_i("name"));
            String phoneNumber = normalizePhoneNumber(entry.func_74779_i("phone_number"));
            // Entries with blank names are dropped, and a repeated id keeps only its first entry.
            // A contact read here may carry an empty phone number, which addContact would reject.
            if (!name.isEmpty() && contacts.stream().noneMatch(contact -> contact.id.equals(id))) {
                contacts.add(new Contact(id, name, phoneNumber));
            }
        }

        return contacts;
    }

    public static boolean addContact(ItemStack stack, UUID id, String name, String phoneNumber) {
        List<Contact> contacts = getContacts(stack);
        // Because the list comes from getContacts, any write that follows also drops entries that
        // reading filtered out.
        if (contacts.size() >= MAX_CONTACTS || contacts.stream().anyMatch(contact -> contact.id.equals(id))) {
            return false;
        }

        // Each rejection returns false before anything is written, so the stack stays unchanged.
        String sanitizedName = sanitizeContactName(name);
        if (sanitizedName.isEmpty()) {
            return false;
        }

        String sanitizedPhone = normalizePhoneNumber(phoneNumber);
        if (sanitizedPhone.isEmpty()) {
            return false;
        }

        contacts.add(new Contact(id, sanitizedName, sanitizedPhone));
        writeContacts(stack, contacts);
        return true;
    }

    public static boolean removeContact(ItemStack stack, UUID id) {
        List<Contact> contacts = getContacts(stack);
        // The tag is rewritten only when an entry was actually removed.
        boolean removed = contacts.removeIf(contact -> contact.id.equals(id));
        if (removed) {
            writeContacts(stack, contacts);
        }
        return removed;
    }

    public static boolean renameContact(ItemStack stack, UUID id, String name) {
        // The name is checked first so that an unusable name never causes a read or a write.
        String sanitizedName = sanitizeContactName(name);
        if (sanitizedName.isEmpty()) {
            return false;
        }

        List<Contact> contacts = getContacts(stack);
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            if (contact.id.equals(id)) {
                // Contact is immutable, so a new instance replaces the old one with the same id
                // and number.
                contacts.set(i, new Contact(contact.id, sanitizedName, contact.phoneNumber));
                writeContacts(stack, contacts);
                return true;
            }
        }

        return false;
    }

    public static boolean hasContact(ItemStack stack, UUID id) {
        return getContacts(stack).stream().anyMatch(contact -> contact.id.equals(id));
    }

    /**
     * The whole contact list in the tag is replaced, and names and numbers are sanitized again on
     * the way in.
     */
    private static void writeContacts(ItemStack stack, List<Contact> contacts) {
        ListNBT list = new ListNBT();
        for (Contact contact : contacts) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_186854_a("id", contact.id);
            entry.func_74778_a("name", sanitizeContactName(contact.name));
            entry.func_74778_a("phone_number", normalizePhoneNumber(contact.phoneNumber));
            list.add(entry);
        }

        stack.func_196082_o().func_218657_a(NBT_CONTACTS, list);
    }

    private static String sanitizeContactName(String name) {
        if (name == null) {
            return "";
        }

        String trimmed = name.trim();
        // Unlike sanitizeText, line breaks are kept here; only trimming and the 32-character cut
        // apply.
        return trimmed.length() <= 32 ? trimmed : trimmed.substring(0, 32);
    }

    /**
     * An immutable contact entry; contact lookups throughout the item match on id only, never on
     * name or number.
     */
    public static final class Contact {
        private final UUID id;
        private final String name;
        private final String phoneNumber;

        public Contact(UUID id, String name, String phoneNumber) {
            this.id = id;
            this.name = name;
            // The constructor normalizes the number, so an invalid one is stored as "".
            this.phoneNumber = normalizePhoneNumber(phoneNumber);
        }

        public UUID getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
