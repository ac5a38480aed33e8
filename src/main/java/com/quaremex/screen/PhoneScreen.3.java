package com.quaremex.screen;

import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientPhoneCalendar;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.SetPhoneLockedPacket;
import com.quaremex.network.UpdateCalendarEventPacket;
import com.quaremex.network.UpdateNotePacket;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.text.StringTextComponent;

public class PhoneScreen extends Screen {

    private final Hand hand;

    private Page page = Page.LOCK;
    private int notesListPage;
    private UUID selectedNoteId;
    private TextFieldWidget noteTitleInput;
    private TextFieldWidget noteBodyInput;
    private YearMonth calendarMonth;
    private long selectedCalendarWorldDay;
    private UUID selectedCalendarEventId;
    private TextFieldWidget calendarEventInput;
    private final Deque<SnakePoint> snakeBody = new ArrayDeque<>();
    private final Random snakeRandom = new Random();
    private SnakePoint snakeFood;
    private int snakeDirectionX;
    private int snakeDirectionY;
    private int snakePendingDirectionX;
    private int snakePendingDirectionY;
    private int snakeScore;
    private int snakeHighScore;
    private boolean snakeGameOver;
    private long snakeLastStep;
    private String calculatorDisplay = "0";
    private String calculatorHistory = "";
    private double calculatorStoredValue;
    private String calculatorOperator = "";
    private boolean calculatorStartNew = true;

    private static final class SnakePoint {
        private final int x;
        private final int y;

        private SnakePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SnakePoint)) {
                return false;
            }
            SnakePoint point = (SnakePoint) other;
            return x == point.x && y == point.y;
        }

        @Override
        public int hashCode() {
            // This keeps hashCode consistent with equals, so points that compare equal also hash
            // alike.
            return 31 * x + y;
        }
    }

    private void unlockPhoneTo(Page page) {
        // The server is told to unlock, and the held stack is marked unlocked here as well.
        ModNetwork.sendToServer(new SetPhoneLockedPacket(hand, false));
        ItemStack stack = getPhone();
        if (!stack.func_190926_b()) {
            PhoneItem.setLocked(stack, false);
        }
        this.page = page;
        func_231160_c_();
    }

    private void initNotesPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        func_230480_a_(new PillButton(sx + 122 - 20, sy + 5, 16, 10, new StringTextComponent("+"), b -> {
            // A new note gets its id now. Until it is saved, the edit page finds no note, so it
            // shows the defaults and no Delete button.
            selectedNoteId = UUID.randomUUID();
            page = Page.NOTE_EDIT;
            func_231160_c_();
        }));

        List<ClientNotesState.Note> notes = ClientNotesState.getNotes();
        int notesPerPage = 5;
        // This is ceiling division with at least one page. 11 notes give 3 pages, and 0 notes give
        // 1 page.
        int pageCount = Math.max(1, (notes.size() + notesPerPage - 1) / notesPerPage);
        // The page is clamped because the list may have shrunk since it was set, for example after
        // a delete.
        notesListPage = Math.max(0, Math.min(notesListPage, pageCount - 1));
        int first = notesListPage * notesPerPage;
        int last = Math.min(first + notesPerPage, notes.size());
        int y = sy + 34;
        for (int i = first; i < last; i++) {
            ClientNotesState.Note note = notes.get(i);
            func_230480_a_(new InvisibleButton(sx + 6, y, 110, 29, b -> {
                selectedNoteId = note.getNoteId();
                page = Page.NOTE_EDIT;
                func_231160_c_();
            }));
            y += 33;
        }

        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 6, sy + 222 - 14, 18, 10, new StringTextComponent("<"), b -> {
                // Paging wraps around: going back from page 0 lands on the last page.
                notesListPage = (notesListPage - 1 + pageCount) % pageCount;
                func_231160_c_();
            }));
            func_230480_a_(new PillButton(sx + 122 - 24, sy + 222 - 14, 18, 10, new StringTextComponent(">"), b -> {
                notesListPage = (notesListPage + 1) % pageCount;
                func_231160_c_();
            }));
        }
    }

    private void initNoteEditPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.NOTES;
            func_231160_c_();
        }));

        ClientNotesState.Note note = ClientNotesState.getNote(selectedNoteId);

        noteTitleInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 42, 108, 15, new StringTextComponent("Title"));
        noteTitleInput.func_146203_f(64);
        noteTitleInput.func_146185_a(false);
        noteTitleInput.func_146193_g(0xFFFFFFFF);
        noteTitleInput.func_146180_a(note == null ? "New Note" : note.getTitle());
        func_230480_a_(noteTitleInput);

        noteBodyInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 76, 108, 15, new StringTextComponent("Note text"));
        noteBodyInput.func_146203_f(256);
        noteBodyInput.func_146185_a(false);
        noteBodyInput.func_146193_g(0xFFFFFFFF);
        noteBodyInput.func_146180_a(note == null ? "" : note.getBody());
        func_230480_a_(noteBodyInput);

        func_230480_a_(new PillButton(sx + 122 - 48, sy + 222 - 22, 41, 15, new StringTextComponent("Save"), b -> saveNote()));
        // Delete is offered only for a note already in the client state.
        if (note != null) {
            func_230480_a_(new PillButton(sx + 7, sy + 222 - 22, 41, 15, new StringTextComponent("Delete"), b -> deleteNote()));
        }
    }

    private void saveNote() {
        if (selectedNoteId == null || noteTitleInput == null || noteBodyInput == null) {
            return;
        }
        ModNetwork.sendToServer(new UpdateNotePacket(hand, UpdateNotePacket.Action.SAVE,
                selectedNoteId, noteTitleInput.func_146179_b(), noteBodyInput.func_146179_b()));
        page = Page.NOTES;
        notesListPage = 0;
        func_231160_c_();
    }

    private void deleteNote() {
        if (selectedNoteId == null) {
            return;
        }
        ModNetwork.sendToServer(new UpdateNotePacket(hand, UpdateNotePacket.Action.DELETE,
                selectedNoteId, "", ""));
        selectedNoteId = null;
        page = Page.NOTES;
        notesListPage = 0;
        func_231160_c_();
    }

    private void openCalendar() {
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        calendarMonth = YearMonth.from(today);
        selectedCalendarWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    private void initCalendarPage(int sx, int sy) {
        // This covers reaching the calendar page without openCalendar, which is the only other
        // place calendarMonth is set.
        if (calendarMonth == null) {
            LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
            calendarMonth = YearMonth.from(today);
            selectedCalendarWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        }

        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        func_230480_a_(new PillButton(sx + 26, sy + 22, 16, 10, new StringTextComponent("<"), b -> changeCalendarMonth(-1)));
        func_230480_a_(new PillButton(sx + 122 - 42, sy + 22, 16, 10, new StringTextComponent(">"), b -> changeCalendarMonth(1)));
        func_230480_a_(new PillButton(sx + 122 - 20, sy + 5, 16, 10, new StringTextComponent("+"), b -> openCalendarEventEditor(null)));

        int gridLeft = sx + 5;
        int gridTop = sy + 46;
        int cellW = 16;
        int cellH = 14;
        // Monday-first grid: offset of the 1st within its week
        int firstOffset = calendarMonth.atDay(1).getDayOfWeek().getValue() - 1;
        for (int day = 1; day <= calendarMonth.lengthOfMonth(); day++) {
            int cell = firstOffset + day - 1;
            int x = gridLeft + (cell % 7) * cellW;
            int y = gridTop + (cell / 7) * cellH;
            LocalDate date = calendarMonth.atDay(day);
            long worldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, date);
            func_230480_a_(new InvisibleButton(x, y, cellW, cellH, false, b -> {
                selectedCalendarWorldDay = worldDay;
                func_231160_c_();
            }));
        }

        List<ClientCalendarState.CalendarEvent> events = ClientCalendarState.getEventsForDay(selectedCalendarWorldDay);
        int eventY = sy + 145;
        // At most three events are listed for the selected day.
        for (int i = 0; i < Math.min(3, events.size()); i++) {
            ClientCalendarState.CalendarEvent event = events.get(i);
            func_230480_a_(new InvisibleButton(sx + 6, eventY, 110, 18, b -> openCalendarEventEditor(event.getEventId())));
            eventY += 21;
        }
    }

    private void changeCalendarMonth(int amount) {
        calendarMonth = calendarMonth.plusMonths(amount);
        LocalDate selected = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        // The selected day is kept if it lies in the new month. Otherwise the selection moves to
        // the 1st.
        if (!YearMonth.from(selected).equals(calendarMonth)) {
            selectedCalendarWorldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, calendarMonth.atDay(1));
        }
        func_231160_c_();
    }

    private void openCalendarEventEditor(UUID eventId) {
        // A new event gets a fresh random id. An existing event also moves the selected day to its
        // own day.
        selectedCalendarEventId = eventId == null ? UUID.randomUUID() : eventId;
        ClientCalendarState.CalendarEvent event = ClientCalendarState.getEvent(eventId);
        if (event != null) {
            selectedCalendarWorldDay = event.getWorldDay();
        }
        page = Page.CALENDAR_EVENT_EDIT;
        func_231160_c_();
    }

    private void initCalendarEventEditPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.CALENDAR;
            func_231160_c_();
        }));

        ClientCalendarState.CalendarEvent event = ClientCalendarState.getEvent(selectedCalendarEventId);
        calendarEventInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 9, sy + 55, 104, 15, new StringTextComponent("Event title"));
        calendarEventInput.func_146203_f(64);
        calendarEventInput.func_146185_a(false);
        calendarEventInput.func_146193_g(0xFFFFFFFF);
        if (event != null) {
            calendarEventInput.func_146180_a(event.getTitle());
        }
        func_230480_a_(calendarEventInput);
        func_212928_a(calendarEventInput);

        func_230480_a_(new PillButton(sx + 61 - 25, sy + 91, 50, 14, new StringTextComponent("Save"), b -> saveCalendarEvent()));
        if (event != null) {
            func_230480_a_(new PillButton(sx + 61 - 25, sy + 112, 50, 14, new StringTextComponent("Delete"), b -> deleteCalendarEvent()));
        }
    }

    private void saveCalendarEvent() {
        if (selectedCalendarEventId == null || calendarEventInput == null) {
            return;
        }
        // A blank or all-space title is saved as "New Event".
        String title = calendarEventInput.func_146179_b().trim();
        if (title.isEmpty()) {
            title = "New Event";
        }
        ModNetwork.sendToServer(new UpdateCalendarEventPacket(hand, UpdateCalendarEventPacket.Action.SAVE,
                selectedCalendarEventId, selectedCalendarWorldDay, title));
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    private void deleteCalendarEvent() {
        if (selectedCalendarEventId == null) {
            return;
        }
        ModNetwork.sendToServer(new UpdateCalendarEventPacket(hand, UpdateCalendarEventPacket.Action.DELETE,
                selectedCalendarEventId, selectedCalendarWorldDay, ""));
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    private void initCalculatorPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> {
            page = Page.HOME;
            func_231160_c_();
        }));

        String[][] keys = new String[][]{
                {"C", "+/-", "%", "/"},
                {"7", "8", "9", "*"},
                {"4", "5", "6", "-"},
                {"1", "2", "3", "+"},
                {"0", ".", "DEL", "="}
        };
        int buttonW = 25;
        int buttonH = 20;
        int gap = 3;
        int left = sx + 7;
        int top = sy + 69;
        for (int row = 0; row < keys.length; row++) {
            for (int column = 0; column < keys[row].length; column++) {
                String key = keys[row][column];
                func_230480_a_(new PillButton(left + column * (buttonW + gap), top + row * (buttonH + gap),
                        buttonW, buttonH, new StringTextComponent(key), b -> pressCalculatorKey(key)));
            }
        }
    }

    private void pressCalculatorKey(String key) {
        if ("C".equals(key)) {
            calculatorDisplay = "0";
            calculatorHistory = "";
            calculatorStoredValue = 0.0;
            calculatorOperator = "";
            calculatorStartNew = true;
            return;
        }
        if ("DEL".equals(key)) {
            if (!calculatorStartNew && !"Error".equals(calculatorDisplay)) {
                // DEL edits only typed input, never a result or "Error". Deleting from "-5" would
                // leave "-", which is turned back into "0".
                calculatorDisplay = calculatorDisplay.length() <= 1 ? "0" : calculatorDisplay.substring(0, calculatorDisplay.length() - 1);
                if ("-".equals(calculatorDisplay)) {
                    calculatorDisplay = "0";
                }
            }
            return;
        }
        if ("+/-".equals(key)) {
            // The sign toggle also works on a shown result and does not start new input. It is
            // skipped on "0" so "-0" never appears.
            if (!"0".equals(calculatorDisplay) && !"Error".equals(calculatorDisplay)) {
                calculatorDisplay = calculatorDisplay.startsWith("-")
                        ? calculatorDisplay.substring(1)
                        : "-" + calculatorDisplay;
            }
            return;
        }
        if ("%".equals(key)) {
            Double value = parseCalculatorValue();
            if (value != null) {
                // Percent divides the shown value by 100, so 50 becomes 0.5. The next digit then
                // replaces it.
                calculatorDisplay = formatCalculatorValue(value / 100.0);
                calculatorStartNew = true;
            }
            return;
        }
        if ("+".equals(key) || "-".equals(key) || "*".equals(key) || "/".equals(key)) {
            Double current = parseCalculatorValue();
            if (current == null) {
                return;
            }
            // Chain operations: evaluate the pending operator before storing the new one
            if (!calculatorOperator.isEmpty() && !calculatorStartNew) {
                if (!calculateResult(current)) {
                    return;
                }
                // calculateResult has replaced the display with the formatted result, so the value
                // is read again. That way the stored value matches what is shown.
                current = parseCalculatorValue();
                if (current == null) {
                    return;
                }
            }
            calculatorStoredValue = current;
            calculatorOperator = key;
            calculatorHistory = formatCalculatorValue(current) + " " + key;
            calculatorStartNew = true;
            return;
        }
        if ("=".equals(key)) {
            Double current = parseCalculatorValue();
            if (current == null || calculatorOperator.isEmpty()) {
                return;
            }
            // The text is captured before calculateResult overwrites the display. "12 + 3" becomes
            // the history "12 + 3 =". If it fails, the error history is kept instead.
            String operation = calculatorHistory + " " + formatCalculatorValue(current);
            if (calculateResult(current)) {
                calculatorHistory = operation + " =";
                calculatorOperator = "";
                calculatorStartNew = true;
            }
            return;
        }
        if (".".equals(key)) {
            if (calculatorStartNew || "Error".equals(calculatorDisplay)) {
                calculatorDisplay = "0.";
                calculatorStartNew = false;
            } else if (!calculatorDisplay.contains(".")) {
                calculatorDisplay += ".";
            }
            return;
        }
        if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
            // A leading "0" is replaced, not extended. The 12-character cap counts the sign and
            // the decimal point.
            if (calculatorStartNew || "0".equals(calculatorDisplay) || "Error".equals(calculatorDisplay)) {
                calculatorDisplay = key;
                calculatorStartNew = false;
            } else if (calculatorDisplay.length() < 12) {
                calculatorDisplay += key;
            }
        }
    }

    private boolean calculateResult(double current) {
        double result;
        switch (calculatorOperator) {
            case "+":
                result = calculatorStoredValue + current;
                break;
            case "-":
                result = calculatorStoredValue - current;
                break;
            case "*":
                result = calculatorStoredValue * current;
                break;
            case "/":
                // Any divisor with a magnitude under 1e-10 counts as zero. This also resets the
                // operator so the error state does not chain.
                if (Math.abs(current) < 0.0000000001) {
                    calculatorDisplay = "Error";
                    calculatorHistory = "Cannot divide by zero";
                    calculatorOperator = "";
                    calculatorStartNew = true;
                    return false;
                }
                result = calculatorStoredValue / current;
                break;
            default:
                return false;
        }
        calculatorDisplay = formatCalculatorValue(result);
        calculatorStoredValue = result;
        // An overflow to infinity or NaN comes back from the formatter as "Error". Clearing the
        // operator makes a later "=" do nothing.
        if ("Error".equals(calculatorDisplay)) {
            calculatorOperator = "";
        }
        return !"Error".equals(calculatorDisplay);
    }

    private Double parseCalculatorValue() {
        try {
            return Double.parseDouble(calculatorDisplay);
        } catch (NumberFormatException exception) {
            // A display that does not parse, such as "Error", reports Error and returns null.
            // Every caller must stop on null.
            calculatorDisplay = "Error";
            calculatorStartNew = true;
            return null;
        }
    }

    private String formatCalculatorValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "Error";
        }
        // Magnitudes under 1e-10 are shown as 0.
        if (Math.abs(value) < 0.0000000001) {
            value = 0.0;
        }
        // Whole values under 1e12 print with no decimals, so 4.0 shows "4". Values within 1e-9 of
        // an integer snap to it, so 2.9999999999 shows "3".
        if (Math.abs(value - Math.rint(value)) < 0.000000001 && Math.abs(value) < 1000000000000.0) {
            return Long.toString(Math.round(value));
        }
        // Strip trailing zeros and a dangling decimal point
        String formatted = String.format(Locale.ROOT, "%.8f", value);
        while (formatted.contains(".") && (formatted.endsWith("0") || formatted.endsWith("."))) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        // Longer results switch to six significant digits. 1234567.12345678 becomes "1.23457e+06".
        return formatted.length() <= 12 ? formatted : String.format(Locale.ROOT, "%.6g", value);
    }

    private void startSnakeGame() {
        snakeBody.clear();
        int centerX = 7;
        int centerY = 10;
        // The snake starts 3 cells long, heading right, with the head first in the deque.
        snakeBody.addLast(new SnakePoint(centerX, centerY));
        snakeBody.addLast(new SnakePoint(centerX - 1, centerY));
        snakeBody.addLast(new SnakePoint(centerX - 2, centerY));
        snakeDirectionX = 1;
        snakeDirectionY = 0;
        snakePendingDirectionX = 1;
        snakePendingDirectionY = 0;
        snakeScore = 0;
        snakeGameOver = false;
        // The clock starts now, so the first move comes one full interval after the start.
        snakeLastStep = System.currentTimeMillis();
        spawnSnakeFood();
    }

    private void setSnakeDirection(int x, int y) {
        if (snakeGameOver) {
            return;
        }
        // Ignore an immediate reversal into the snake's own body
        if (x == -snakePendingDirectionX && y == -snakePendingDirectionY) {
            return;
        }
        snakePendingDirectionX = x;
        snakePendingDirectionY = y;
    }

    private void updateSnakeGame() {
        if (snakeGameOver || snakeBody.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // Step time falls 5 ms per point from 165 ms and bottoms out at 65 ms from score 20. For
        // example, a score of 10 gives 115 ms.
        long stepInterval = Math.max(65L, 165L - snakeScore * 5L);
        if (now - snakeLastStep < stepInterval) {
            return;
        }
        snakeLastStep = now;

        snakeDirectionX = snakePendingDirectionX;
        snakeDirectionY = snakePendingDirectionY;
        SnakePoint head = snakeBody.peekFirst();
        if (head == null) {
            return;
        }

        SnakePoint next = new SnakePoint(head.x + snakeDirectionX, head.y + snakeDirectionY);
        // The board is 14 columns by 20 rows. Leaving it ends the game rather than wrapping
        // around.
        if (next.x < 0 || next.x >= 14 || next.y < 0 || next.y >= 20) {
            finishSnakeGame();
            return;
        }

        boolean ateFood = next.equals(snakeFood);
        if (!ateFood) {
            // The tail is dropped before the collision check, so the head may move into the cell
            // the tail is leaving. When food is eaten the tail stays, and moving into it ends the
            // game.
            snakeBody.removeLast();
        }
        // The deque holds head first and tail last. contains() walks it using SnakePoint.equals,
        // so a body of length n costs n comparisons per step.
        if (snakeBody.contains(next)) {
            finishSnakeGame();
            return;
        }

        snakeBody.addFirst(next);
        if (ateFood) {
            snakeScore++;
            // The high score updates as soon as food is eaten, not only when the game ends.
            snakeHighScore = Math.max(snakeHighScore, snakeScore);
            spawnSnakeFood();
        }
    }

    private void finishSnakeGame() {
        snakeGameOver = true;
        snakeHighScore = Math.max(snakeHighScore, snakeScore);
    }

    private void spawnSnakeFood() {
        // 280 is the whole 14 x 20 grid. With no free cell left, the game ends and no food is
        // placed.
        if (snakeBody.size() >= 280) {
            finishSnakeGame();
            snakeFood = null;
            return;
        }

        // Random picks are tried 200 times so placement stays spread out while the board is
        // sparse. After that, the row-major scan below is guaranteed to find a cell whenever one
        // is free.
        for (int attempt = 0; attempt < 200; attempt++) {
            SnakePoint candidate = new SnakePoint(snakeRandom.nextInt(14), snakeRandom.nextInt(20));
            if (!snakeBody.contains(candidate)) {
                snakeFood = candidate;
                return;
            }
        }

        // Random tries failed: take the first free cell
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 14; x++) {
                SnakePoint candidate = new SnakePoint(x, y);
                if (!snakeBody.contains(candidate)) {
                    snakeFood = candidate;
                    return;
                }
            }
        }
    }

}
