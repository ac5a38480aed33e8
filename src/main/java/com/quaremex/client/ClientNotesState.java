package com.quaremex.client;

import com.quaremex.network.PhoneDataSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Client copy of the player's notes, as the server last synced them.
 */
public final class ClientNotesState {
    private static final List<Note> NOTES = new ArrayList<>();

    private ClientNotesState() {}

    /** In the order synced, which is the most recently updated first. */
    public static List<Note> getNotes() {
        return Collections.unmodifiableList(NOTES);
    }

    /** Null when the id is null or no note has it. */
    public static Note getNote(UUID noteId) {
        if (noteId == null) return null;
        for (Note note : NOTES) {
            if (note.noteId.equals(noteId)) return note;
        }
        return null;
    }

    public static void replaceServerNotes(List<PhoneDataSyncPacket.NoteEntry> entries) {
        NOTES.clear();
        for (PhoneDataSyncPacket.NoteEntry entry : entries) {
            NOTES.add(new Note(entry.noteId, entry.title, entry.body, entry.updatedAt));
        }
    }

    public static void clear() { NOTES.clear(); }

    public static final class Note {
        private final UUID noteId; private final String title; private final String body; private final long updatedAt;
        private Note(UUID noteId, String title, String body, long updatedAt) {
            this.noteId = noteId; this.title = title; this.body = body; this.updatedAt = updatedAt;
        }
        public UUID getNoteId() { return noteId; } public String getTitle() { return title; }
        public String getBody() { return body; } public long getUpdatedAt() { return updatedAt; }
    }
}
