package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.quaremex.call.CallStatus;
import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientPhoneCalendar;
import com.quaremex.client.ClientSmsState;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;

/**
 * Every page lays out against the origin from sx() and sy() on a 122 px wide screen, so x = sx +
 * 61 is the horizontal centre and sx + 122 - n sits n px in from the right edge.
 */
public class PhoneScreen extends Screen {

    private static final class SmsTarget {
        private final UUID id;
        private final String name;

        private SmsTarget(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * A cell on the snake board, counted in grid cells rather than pixels. Equality is by value,
     * so two instances with the same x and y count as the same cell.
     */
    private static final class SnakePoint {
        private final int x;
        private final int y;

        private SnakePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof SnakePoint)) return false;
            SnakePoint point = (SnakePoint) other;
            return x == point.x && y == point.y;
        }

        @Override
        public int hashCode() {
            // Agrees with equals, so equal cells always hash alike. Different cells can still
            // collide, e.g. (0,31) and (1,0) both give 31, which only costs lookup speed.
            return 31 * x + y;
        }
    }

    // Call tab
    private int callListPage = 0;
    /**
     * false shows the recents list and true shows the dial keypad. Only the IDLE call view reads
     * it.
     */
    private boolean callNowTab = false;
    private String dialedNumber = "";
    private String callDialError = "";
    private int smsListPage = 0;
    private int notesListPage = 0;
    private UUID selectedNoteId = null;
    /**
     * While this is null the calendar page draws nothing at all, not even its title.
     */
    private YearMonth calendarMonth = null;
    /**
     * Counted in world days, not calendar dates; ClientPhoneCalendar converts between the two.
     */
    private long selectedCalendarWorldDay = 0L;
    private UUID selectedCalendarEventId = null;
    /**
     * The first element is the head: it is drawn first, gets the brighter colour and carries the
     * eyes.
     */
    private final Deque<SnakePoint> snakeBody = new ArrayDeque<>();
    private SnakePoint snakeFood = null;
    /**
     * If both direction components are 0, the eyes take the downward-facing placement, the final
     * branch in drawSnakeEyes.
     */
    private int snakeDirectionX = 0;
    private int snakeDirectionY = 0;
    private int snakeScore = 0;
    private int snakeHighScore = 0;
    private boolean snakeGameOver = false;
    private void drawCallsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        CallStatus status = ClientCallState.getStatus();
        drawPhoneAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Phone", sx + 61f, sy + 7, 0xFFFFFFFF, 0.78f);

        // Only IDLE shows the tab bar. Every other status falls through to the caller card below.
        if (status == CallStatus.IDLE) {
            fillRoundedRect(ms, sx + 20, sy + 21, sx + 102, sy + 38, 6, 0xA82C2C31);
            // The highlight pill covers the left half (x 21 to 61) for recents and the right half
            // (x 61 to 101) for the keypad.
            fillRoundedRect(ms,
                    callNowTab ? sx + 61 : sx + 21,
                    sy + 22,
                    callNowTab ? sx + 101 : sx + 61,
                    sy + 37,
                    5,
                    0xFF48484F);

            if (callNowTab) {
                drawDialKeypad(ms, sx, sy);
                return;
            }

            drawScaledText(ms, "RECENTS", sx + 7, sy + 43, 0xFF8E8E98, 0.45f);
            List<ClientCallState.CallRecord> calls = ClientCallState.getHistory();
            if (calls.isEmpty()) {
                drawSmallCenteredText(ms, "No recent calls", sx + 61f, sy + 83, 0xFF8E8E93, 0.65f);
            }
            // Seven rows per page, each 21 px tall; page 1 covers indices 7 to 13. If the page
            // index is past the end, first is at or beyond last and no rows are drawn, with no
            // index error.
            int first = callListPage * 7;
            int last = Math.min(first + 7, calls.size());
            int y = sy + 53;
            for (int i = first; i < last; i++) {
                ClientCallState.CallRecord call = calls.get(i);
                String number = PhoneItem.formatPhoneNumber(call.getPhoneNumber());
                String detail = (number.isEmpty() ? "Unknown number" : number) + "  " + callTypeLabel(call.getType());
                String name = getCallDisplayName(call.getPlayerId(), call.getPhoneNumber());
                // MISSED and FAILED calls are the only entries flagged for the alternate row
                // style.
                drawCallRow(ms, trimToWidth(name, 84), detail, y,
                        call.getType() == ClientCallState.CallType.MISSED || call.getType() == ClientCallState.CallType.FAILED);
                y += 21;
            }
            return;
        }

        String name = trimToWidth(getCallDisplayName(ClientCallState.getOtherPlayerId(), ClientCallState.getOtherPhoneNumber()), 110);
        // The box is 38 px square with corner radius 19, half its side, so it renders as a circle.
        fillRoundedRect(ms, sx + 61 - 19, sy + 35, sx + 61 + 19, sy + 73, 19, 0xFF2F6EA6);
        // Guards against an empty contact name. The initial is taken from the already-trimmed
        // name.
        String initial = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, initial, sx + 61f, sy + 48, 0xFFFFFFFF, 1.25f);
        if (!name.isEmpty()) {
            drawSmallCenteredText(ms, name, sx + 61f, sy + 82, 0xFFFFFFFF, 0.85f);
        }
        String number = PhoneItem.formatPhoneNumber(ClientCallState.getOtherPhoneNumber());
        if (!number.isEmpty()) {
            drawSmallCenteredText(ms, number, sx + 61f, sy + 91, 0xFF9A9AA2, 0.5f);
        }
        String label;
        int labelColor;
        switch (status) {
            case OUTGOING:
                label = "Calling...";
                labelColor = 0xFFFFCC66;
                break;
            case INCOMING:
                label = "Incoming call";
                labelColor = 0xFF66DD88;
                break;
            case ACTIVE:
                label = "Connected";
                labelColor = 0xFF66DD88;
                break;
            case ERROR:
                label = "Call failed";
                labelColor = 0xFFFF6666;
                break;
            // Any status not listed above, other than IDLE which returned earlier, is shown as
            // ended.
            default:
                label = "Call ended";
                labelColor = 0xFFFFAA66;
                break;
        }
        drawSmallCenteredText(ms, label, sx + 61f, sy + 103, labelColor, 0.64f);
        String message = trimToWidth(ClientCallState.getMessage(), 110);
        // Skipped when it repeats the status label, so the same text never shows twice.
        if (!message.isEmpty() && !message.equals(label)) {
            drawSmallCenteredText(ms, message, sx + 61f, sy + 116, 0xFFAAAAAA, 0.52f);
        }
    }

    private void drawDialKeypad(MatrixStack ms, int sx, int sy) {
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        String ownNumber = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(getPhone()));
        String net = provider == null ? "NO SIM" : provider.getDisplayName();
        drawScaledText(ms, net, sx + 7, sy + 43, provider == null ? 0xFFFF6961 : 0xFF8E8E98, 0.42f);
        if (!ownNumber.isEmpty()) {
            // Right-aligns the number 7 px from the edge. The font width is multiplied by 0.42
            // because the text is drawn at that scale; a 100 px string lands at sx + 73.
            drawScaledText(ms, ownNumber, sx + 122 - 7 - field_230706_i_.field_71466_p.func_78256_a(ownNumber) * 0.42f,
                    sy + 43, 0xFF8E8E98, 0.42f);
        }

        String display = dialedNumber.isEmpty() ? "Enter number" : PhoneItem.formatPhoneNumber(dialedNumber);
        drawSmallCenteredText(ms, display, sx + 61f, sy + 55, dialedNumber.isEmpty() ? 0xFF777780 : 0xFFFFFFFF, 0.69f);

        // A 4×3 grid where index i maps to column i % 3 and row i / 3. For example "0" (i = 10) is
        // column 1, row 3, so its cell starts at sx + 47, sy + 153.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        for (int i = 0; i < keys.length; i++) {
            int column = i % 3;
            int row = i / 3;
            int x = sx + 13 + column * 34;
            int y = sy + 72 + row * 27;
            fillRoundedRect(ms, x + 2, y, x + 26, y + 23, 11, 0xFF313136);
            drawSmallCenteredText(ms, keys[i], x + 14, y + 6, 0xFFFFFFFF, 0.82f);
        }

        int callX = sx + 61;
        // The call button is a 26 px circle centred on the screen's midline. The "<" glyph beside
        // it marks the backspace spot.
        fillRoundedRect(ms, callX - 13, sy + 184, callX + 13, sy + 210, 13, 0xFF34C759);
        drawSmallCenteredText(ms, "CALL", callX, sy + 193, 0xFFFFFFFF, 0.48f);
        drawSmallCenteredText(ms, "<", sx + 122 - 24, sy + 194, 0xFFB8B8C0, 0.7f);

        if (!callDialError.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(callDialError, 110), sx + 61f,
                    sy + 213, 0xFFFF6961, 0.39f);
        }
    }

    /**
     * The first contact matching either the player id or the normalized number wins. A null id
     * skips the id check, and an empty number skips the number check.
     */
    private String getCallDisplayName(UUID playerId, String phoneNumber) {
        String normalized = PhoneItem.normalizePhoneNumber(phoneNumber);
        for (PhoneItem.Contact contact : PhoneItem.getContacts(getPhone())) {
            if ((playerId != null && contact.getId().equals(playerId))
                    || (!normalized.isEmpty() && normalized.equals(contact.getPhoneNumber()))) {
                return contact.getName();
            }
        }
        // "Unknown" means no number is known at all; "Unknown Caller" means a number exists but
        // matches no contact.
        return normalized.isEmpty() ? "Unknown" : "Unknown Caller";
    }

    private void drawNotesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawNotesAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Notes", sx + 61f, sy + 7, 0xFFFFFFFF, 0.82f);

        drawScaledText(ms, "MY NOTES", sx + 7, sy + 25, 0xFFB7A13A, 0.45f);
        List<ClientNotesState.Note> notes = ClientNotesState.getNotes();
        // Five notes per page at a 33 px pitch; page 1 covers indices 5 to 9.
        int first = notesListPage * 5;
        int last = Math.min(first + 5, notes.size());
        int y = sy + 34;
        for (int index = first; index < last; index++) {
            ClientNotesState.Note note = notes.get(index);
            fillRoundedRect(ms, sx + 6, y, sx + 122 - 6, y + 29, 5, 0xFFB59B20);
            fillRoundedRect(ms, sx + 7, y + 1, sx + 122 - 7, y + 28, 4, 0xFF9E861A);
            drawSmallCenteredText(ms, trimToWidth(note.getTitle(), 96), sx + 61f, y + 4, 0xFFFFFFFF, 0.58f);
            String body = note.getBody().isEmpty() ? "Empty note" : trimToWidth(note.getBody(), 90);
            drawScaledText(ms, body, sx + 10, y + 14, 0xFFF8F1CE, 0.43f);
            String date = formatListDate(note.getUpdatedAt());
            drawScaledText(ms, date, sx + 122 - 10 - field_230706_i_.field_71466_p.func_78256_a(date) * 0.40f,
                    y + 21, 0xFFE8DFAF, 0.40f);
            y += 33;
        }
        if (notes.isEmpty()) {
            fillRoundedRect(ms, sx + 17, sy + 63, sx + 122 - 17, sy + 124, 7, 0x702B2B30);
            drawSmallCenteredText(ms, "No notes yet", sx + 61f, sy + 78, 0xFFFFFFFF, 0.72f);
            drawSmallCenteredText(ms, "Press + to write one", sx + 61f, sy + 94, 0xFFAAAAB2, 0.50f);
        }
    }

    private void drawNoteEditPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawNotesAppBackground(ms, sx, sy);
        // The title reads "New Note" whenever the selected id does not resolve to a stored note.
        boolean existing = ClientNotesState.getNote(selectedNoteId) != null;
        drawSmallCenteredText(ms, existing ? "Edit Note" : "New Note", sx + 61f, sy + 7, 0xFFFFFFFF, 0.78f);
        drawScaledText(ms, "TITLE", sx + 7, sy + 29, 0xFFB7A13A, 0.44f);
        fillRoundedRect(ms, sx + 6, sy + 39, sx + 122 - 6, sy + 60, 4, 0xFF2A2A2F);
        // A 1 px high strip along the bottom edge of the title box.
        func_238467_a_(ms, sx + 8, sy + 59, sx + 122 - 8, sy + 60, 0xFFB59B20);
        drawScaledText(ms, "NOTE", sx + 7, sy + 64, 0xFFB7A13A, 0.44f);
        fillRoundedRect(ms, sx + 6, sy + 73, sx + 122 - 6, sy + 145, 5, 0xFF2A2A2F);
        fillRoundedRect(ms, sx + 8, sy + 98, sx + 122 - 8, sy + 141, 4, 0x269E861A);
        drawScaledText(ms, "Notes are saved on the server", sx + 10, sy + 130, 0xFF85858D, 0.40f);
    }

    private void drawCalendarPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        if (calendarMonth == null) return;
        drawSmallCenteredText(ms, "Calendar", sx + 61f, sy + 7, 0xFFFFFFFF, 0.80f);
        // Locale.ENGLISH keeps month and weekday names the same whatever the system locale is.
        drawSmallCenteredText(ms, calendarMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
                sx + 61f, sy + 24, 0xFFFFFFFF, 0.62f);

        // The week starts on Monday, so columns 5 and 6 are the weekend and are tinted red.
        String[] weekDays = {"M", "T", "W", "T", "F", "S", "S"};
        int gridX = sx + 5;
        int gridY = sy + 46;
        int cellW = 16;
        int cellH = 14;
        for (int column = 0; column < 7; column++) {
            drawSmallCenteredText(ms, weekDays[column], gridX + column * cellW + cellW / 2f,
                    sy + 37, column >= 5 ? 0xFFE65A54 : 0xFF8E8E98, 0.43f);
        }

        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        LocalDate selected = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        // DayOfWeek.getValue() is 1 for Monday through 7 for Sunday, so subtracting 1 gives a
        // Monday-first column from 0 to 6. For a month starting on Wednesday the value is 2, and
        // day 10 then falls in cell 11: row 1, column 4.
        int firstColumn = calendarMonth.atDay(1).getDayOfWeek().getValue() - 1;
        for (int day = 1; day <= calendarMonth.lengthOfMonth(); day++) {
            LocalDate date = calendarMonth.atDay(day);
            long worldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, date);
            int cell = firstColumn + day - 1;
            // cellX is the cell centre. Seven 16 px columns span sx + 5 to sx + 117. The worst
            // case is 31 days starting on a Sunday, which reaches row 5 and ends at sy + 130, just
            // above the divider at sy + 135.
            int cellX = gridX + (cell % 7) * cellW + cellW / 2;
            int cellY = gridY + (cell / 7) * cellH;
            boolean isSelected = date.equals(selected);
            boolean isToday = date.equals(today);
            // Selected takes precedence over today when both are the same date.
            if (isSelected) {
                fillRoundedRect(ms, cellX - 6, cellY + 1, cellX + 6, cellY + 13, 6, 0xFFE84D47);
            } else if (isToday) {
                fillRoundedRect(ms, cellX - 6, cellY + 1, cellX + 6, cellY + 13, 6, 0xFF44444B);
            }
            int color = isSelected ? 0xFFFFFFFF : isToday ? 0xFFFF6961 : 0xFFE7E7EA;
            drawSmallCenteredText(ms, Integer.toString(day), cellX, cellY + 3, color, 0.48f);
            // An event dot is drawn under any day that has at least one event. This is looked up
            // for every day of the month on every frame.
            if (!ClientCalendarState.getEventsForDay(worldDay).isEmpty()) {
                fillRoundedRect(ms, cellX - 1, cellY + 11, cellX + 1, cellY + 13, 1,
                        isSelected ? 0xFFFFFFFF : 0xFFE84D47);
            }
        }

        int dividerY = sy + 135;
        func_238467_a_(ms, sx + 5, dividerY, sx + 122 - 5, dividerY + 1, 0xFF3D3D43);
        String dateText = selected.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.ENGLISH));
        drawScaledText(ms, dateText, sx + 7, sy + 138, 0xFFE84D47, 0.52f);
        List<ClientCalendarState.CalendarEvent> events = ClientCalendarState.getEventsForDay(selectedCalendarWorldDay);
        int y = sy + 145;
        // At most three events are listed; the rest are summarised, so five events show "+2 more".
        for (int index = 0; index < Math.min(3, events.size()); index++) {
            ClientCalendarState.CalendarEvent event = events.get(index);
            fillRoundedRect(ms, sx + 6, y, sx + 122 - 6, y + 18, 4, 0xFF2B2B30);
            fillRoundedRect(ms, sx + 9, y + 3, sx + 11, y + 15, 1, 0xFFE84D47);
            drawScaledText(ms, trimToWidth(event.getTitle(), 88), sx + 15, y + 5, 0xFFFFFFFF, 0.52f);
            y += 21;
        }
        if (events.size() > 3) {
            drawSmallCenteredText(ms, "+" + (events.size() - 3) + " more", sx + 61f,
                    sy + 211, 0xFF85858D, 0.42f);
        }
    }

    private void drawCalendarEventEditPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        boolean existing = ClientCalendarState.getEvent(selectedCalendarEventId) != null;
        drawSmallCenteredText(ms, existing ? "Edit Event" : "New Event", sx + 61f,
                sy + 7, 0xFFFFFFFF, 0.80f);
        LocalDate date = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        String dateText = date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH));
        drawSmallCenteredText(ms, dateText, sx + 61f, sy + 29, 0xFFE85A54, 0.55f);
        drawScaledText(ms, "EVENT TITLE", sx + 9, sy + 44, 0xFF8E8E98, 0.42f);
        fillRoundedRect(ms, sx + 6, sy + 52, sx + 122 - 6, sy + 74, 5, 0xFF2A2A2F);
        func_238467_a_(ms, sx + 9, sy + 72, sx + 122 - 9, sy + 73, 0xFFE84D47);
        drawSmallCenteredText(ms, "Saved privately on this world", sx + 61f,
                sy + 139, 0xFF777780, 0.43f);
    }

    private void drawSnakePage(MatrixStack ms) {
        // Updated before anything is drawn so the frame shows the post-update positions.
        updateSnakeGame();
        int sx = sx(), sy = sy();
        int left = sx + 5;
        int top = sy + 29;
        // 112 × 160 px with 8 px cells gives a 14 × 20 cell board; snake and food coordinates are
        // cell indices.
        int width = 112;
        int height = 160;
        drawSmallCenteredText(ms, "SNAKE", sx + 61f, sy + 6, 0xFF72F28A, 0.82f);
        drawScaledText(ms, "SCORE " + snakeScore, sx + 6, sy + 20, 0xFFFFFFFF, 0.48f);
        String best = "BEST " + snakeHighScore;
        drawScaledText(ms, best, sx + 122 - 6 - field_230706_i_.field_71466_p.func_78256_a(best) * 0.48f,
                sy + 20, 0xFF9CA3AA, 0.48f);

        fillRoundedRect(ms, left - 2, top - 2, left + width + 2, top + height + 2, 4, 0xFF253229);
        func_238467_a_(ms, left, top, left + width, top + height, 0xFF07120A);
        int cellSize = 8;
        // Starting at 1 keeps the lines off the outer edge. This draws 13 vertical and 19
        // horizontal interior lines, with a low 0x10 alpha to keep them faint.
        for (int x = 1; x < width / cellSize; x++) {
            int lineX = left + x * cellSize;
            func_238467_a_(ms, lineX, top, lineX + 1, top + height, 0x1017A12D);
        }
        for (int y = 1; y < height / cellSize; y++) {
            int lineY = top + y * cellSize;
            func_238467_a_(ms, left, lineY, left + width, lineY + 1, 0x1017A12D);
        }

        if (snakeFood != null) {
            int foodX = left + snakeFood.x * cellSize;
            int foodY = top + snakeFood.y * cellSize;
            fillRoundedRect(ms, foodX + 1, foodY + 1, foodX + cellSize - 1, foodY + cellSize - 1, 3, 0xFFFF4D5A);
            func_238467_a_(ms, foodX + 3, foodY + 1, foodX + 5, foodY + 3, 0xFFFFA0A7);
        }

        int segmentIndex = 0;
        for (SnakePoint segment : snakeBody) {
            int segmentX = left + segment.x * cellSize;
            int segmentY = top + segment.y * cellSize;
            // The head is brightest; body segments alternate between two greens by even and odd
            // index.
            int color = segmentIndex == 0 ? 0xFF74F58C : segmentIndex % 2 == 0 ? 0xFF35C95A : 0xFF2EB451;
            fillRoundedRect(ms, segmentX + 1, segmentY + 1, segmentX + cellSize - 1, segmentY + cellSize - 1, 2, color);
            if (segmentIndex == 0) {
                drawSnakeEyes(ms, segmentX, segmentY);
            }
            segmentIndex++;
        }

        if (snakeGameOver) {
            // The 48 px overlay is centred vertically: top + 80 - 24.
            int overlayY = top + height / 2 - 24;
            fillRoundedRect(ms, left + 13, overlayY, left + width - 13, overlayY + 48, 6, 0xE6151718);
            drawSmallCenteredText(ms, "GAME OVER", sx + 61f, overlayY + 9, 0xFFFF5E68, 0.82f);
            drawSmallCenteredText(ms, "Space to restart", sx + 61f, overlayY + 28, 0xFFFFFFFF, 0.52f);
        }
        drawSmallCenteredText(ms, "WASD / ARROWS", sx + 61f, top + height + 9, 0xFF9CA3AA, 0.44f);
    }

    /**
     * The 1 px eyes sit at offset 2 or 5 inside the 8 px cell, on the side the head is moving
     * toward.
     */
    private void drawSnakeEyes(MatrixStack ms, int x, int y) {
        int leftEyeX;
        int leftEyeY;
        int rightEyeX;
        int rightEyeY;
        if (snakeDirectionX > 0) {
            leftEyeX = x + 5;
            leftEyeY = y + 2;
            rightEyeX = x + 5;
            rightEyeY = y + 5;
        } else if (snakeDirectionX < 0) {
            leftEyeX = x + 2;
            leftEyeY = y + 2;
            rightEyeX = x + 2;
            rightEyeY = y + 5;
        } else if (snakeDirectionY < 0) {
            leftEyeX = x + 2;
            leftEyeY = y + 2;
            rightEyeX = x + 5;
            rightEyeY = y + 2;
        } else {
            leftEyeX = x + 2;
            leftEyeY = y + 5;
            rightEyeX = x + 5;
            rightEyeY = y + 5;
        }
        func_238467_a_(ms, leftEyeX, leftEyeY, leftEyeX + 1, leftEyeY + 1, 0xFF07120A);
        func_238467_a_(ms, rightEyeX, rightEyeY, rightEyeX + 1, rightEyeY + 1, 0xFF07120A);
    }

    private void drawMessagesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawPhoneAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Messages", sx + 61f, sy + 7, 0xFFFFFFFF, 0.78f);
        drawScaledText(ms, "CONVERSATIONS", sx + 7, sy + 25, 0xFF8E8E98, 0.45f);

        List<SmsTarget> targets = getSmsTargets();
        // Seven conversations per page at a 22 px pitch.
        int first = smsListPage * 7;
        int last = Math.min(first + 7, targets.size());
        int y = sy + 39;
        for (int index = first; index < last; index++) {
            SmsTarget target = targets.get(index);
            ClientSmsState.Conversation conversation = ClientSmsState.getConversation(target.id, target.name);
            List<ClientSmsState.SmsMessage> messages = conversation.getMessages();
            // The last message in the list provides both the preview text and the timestamp.
            String preview = messages.isEmpty() ? "Start a conversation" : messages.get(messages.size() - 1).getText();
            long latest = messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getTimestamp();
            fillRoundedRect(ms, sx + 5, y - 2, sx + 122 - 5, y + 18, 4, 0xB1222227);
            fillRoundedRect(ms, sx + 8, y, sx + 25, y + 17, 8, 0xFF1C6CC7);
            drawSmallCenteredText(ms, target.name.isEmpty() ? "?" : target.name.substring(0, 1).toUpperCase(),
                    sx + 16.5f, y + 4, 0xFFFFFFFF, 0.62f);
            // Trimmed to 54 px to leave room for the right-aligned time on the same line.
            drawScaledText(ms, trimToWidth(target.name, 54), sx + 29, y, 0xFFFFFFFF, 0.62f);
            // A timestamp of 0 stands for no messages, so no time is drawn.
            if (latest > 0L) {
                String time = formatListDate(latest);
                drawScaledText(ms, time, sx + 122 - 10 - field_230706_i_.field_71466_p.func_78256_a(time) * 0.40f,
                        y + 1, 0xFF8E8E95, 0.40f);
            }
            drawScaledText(ms, trimToWidth(preview, 92), sx + 29, y + 9, 0xFFAEAEB5, 0.45f);
            drawScaledText(ms, "›", sx + 122 - 10, y + 7, 0xFF6E6E75, 0.55f);
            y += 22;
        }

        if (getSmsTargets().isEmpty()) {
            drawSmallCenteredText(ms, "No conversations", sx + 61f, sy + 70, 0xFFAAAAAF, 0.68f);
            drawSmallCenteredText(ms, "Online players appear here", sx + 61f, sy + 83, 0xFF77777D, 0.48f);
        }
    }

}
