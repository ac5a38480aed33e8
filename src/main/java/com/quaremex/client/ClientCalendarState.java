package com.quaremex.client;

import com.quaremex.network.PhoneDataSyncPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client copy of the player's calendar events, as the server last synced them: ordered by world
 * day, then by creation time.
 */
public final class ClientCalendarState {
    private static final List<CalendarEvent> EVENTS = new ArrayList<>();

    private ClientCalendarState() {}

    /** Null when the id is null or no event has it. */
    public static CalendarEvent getEvent(UUID eventId) {
        if (eventId == null) return null;
        for (CalendarEvent event : EVENTS) {
            if (event.eventId.equals(eventId)) return event;
        }
        return null;
    }

    /** A new list each call, empty when the day has no events. */
    public static List<CalendarEvent> getEventsForDay(long worldDay) {
        List<CalendarEvent> events = new ArrayList<>();
        for (CalendarEvent event : EVENTS) {
            if (event.worldDay == worldDay) events.add(event);
        }
        return events;
    }

    /**
     * The event on the earliest day on or after worldDay, or null when there is none. Of events on
     * the same day the first synced wins.
     */
    public static CalendarEvent getNextEvent(long worldDay) {
        CalendarEvent next = null;
        for (CalendarEvent event : EVENTS) {
            if (event.worldDay >= worldDay && (next == null || event.worldDay < next.worldDay)) next = event;
        }
        return next;
    }

    public static void replaceServerEvents(List<PhoneDataSyncPacket.CalendarEventEntry> entries) {
        EVENTS.clear();
        for (PhoneDataSyncPacket.CalendarEventEntry entry : entries) {
            EVENTS.add(new CalendarEvent(entry.eventId, entry.worldDay, entry.title));
        }
    }

    public static void clear() { EVENTS.clear(); }

    public static final class CalendarEvent {
        private final UUID eventId; private final long worldDay; private final String title;
        private CalendarEvent(UUID eventId, long worldDay, String title) {
            this.eventId = eventId; this.worldDay = worldDay; this.title = title;
        }
        public UUID getEventId() { return eventId; } public long getWorldDay() { return worldDay; }
        public String getTitle() { return title; }
    }
}
