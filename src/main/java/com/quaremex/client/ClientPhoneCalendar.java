package com.quaremex.client;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.world.World;

/**
 * The phone's calendar: one date per Minecraft day. World day 1 (ticks 0 to 23999) is
 * 1 January 1970, and each later world day is the next date.
 */
public final class ClientPhoneCalendar {
    private static final DateTimeFormatter DATE_TEXT = DateTimeFormatter.ofPattern("EEEE, MMM d", Locale.ENGLISH);

    private ClientPhoneCalendar() {}

    /** Counted as on the weather page: floorDiv keeps negative times on the days before day 1. */
    public static long getCurrentWorldDay(World world) {
        return Math.floorDiv(world.func_72820_D(), 24000L) + 1L;
    }

    public static LocalDate getCurrentDate(World world) {
        return getDateForWorldDay(world, getCurrentWorldDay(world));
    }

    public static LocalDate getDateForWorldDay(World world, long worldDay) {
        return LocalDate.ofEpochDay(worldDay - 1L);
    }

    /** The inverse of getDateForWorldDay. */
    public static long getWorldDayForDate(World world, LocalDate date) {
        return date.toEpochDay() + 1L;
    }

    /** The date text of the lock screen, such as "Thursday, Jan 1". */
    public static String getDate(World world) {
        return getCurrentDate(world).format(DATE_TEXT);
    }

    /** Nothing is kept between calls, so a new session has nothing to forget. */
    public static void clear() {
    }
}
