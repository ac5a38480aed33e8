package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.PhoneGame;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import stubhost.ClientHost;

/** The weather, snake and calculator apps. */
class PhoneAppsTest {
    @Test
    void weatherShowsTheBiomeTheServersWeatherAndTheForecastHours() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            game.srv("time set 61500");
            game.srv("weather rain");
            PhoneSettingsTest.openHome(alice);
            alice.run("press 3");
            String rain = alice.await("screen", "\"Rain\"");
            for (String shown : new String[] {"\"Plains\"", "\"16°\"", "\"H:20°  L:11°\"", "\"Now\"", "\"22:00\"",
                    "\"01:00\"", "\"04:00\"", "\"14°\"", "\"100%\"", "\"3\""}) {
                assertTrue(rain.contains(shown), shown + " missing:\n" + rain);
            }
            game.srv("weather thunder");
            alice.await("screen", "\"Thunderstorm\"");
            game.srv("weather clear");
            assertTrue(alice.await("screen", "\"Clear\"").contains("\"0%\""));
        }
    }

    /** The open phone screen's field. */
    private static Object field(String name) throws Exception {
        Field field = PhoneScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Minecraft.func_71410_x().field_71462_r);
    }

    /** The cell of the snake's head, as x and y. */
    private static int[] head() throws Exception {
        Object head = ((Deque<?>) field("snakeBody")).peekFirst();
        Field x = head.getClass().getDeclaredField("x");
        Field y = head.getClass().getDeclaredField("y");
        x.setAccessible(true);
        y.setAccessible(true);
        return new int[] {x.getInt(head), y.getInt(head)};
    }

    private interface Check {
        boolean test(int[] head) throws Exception;
    }

    /**
     * On the client thread, between two moves of the snake, once the head meets the condition:
     * presses the keys (if any, space-separated) and puts the food dx,dy from the head (none: off the board, out of
     * reach). Returns the head at that moment.
     */
    private static int[] steer(Check when, String keys, int... food) {
        AtomicReference<int[]> at = new AtomicReference<>();
        assertTrue(ClientHost.current().awaitCondition(() -> {
            try {
                int[] head = head();
                if (!when.test(head)) {
                    return false;
                }
                if (keys != null) {
                    for (String each : keys.split(" ")) {
                        ClientHost.current().submit("key " + each);
                    }
                }
                Constructor<?> point = Class.forName(PhoneScreen.class.getName() + "$SnakePoint").getDeclaredConstructor(int.class, int.class);
                point.setAccessible(true);
                Field snakeFood = PhoneScreen.class.getDeclaredField("snakeFood");
                snakeFood.setAccessible(true);
                snakeFood.set(Minecraft.func_71410_x().field_71462_r,
                        food.length == 0 ? point.newInstance(-1, -1) : point.newInstance(head[0] + food[0], head[1] + food[1]));
                at.set(head);
                return true;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000), "never pressed " + keys);
        return at.get();
    }

    @Test
    void snakeSteersEatsGrowsAndEndsOnTheWallOrItself() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            PhoneSettingsTest.openHome(alice);
            alice.run("press 4");
            // Heading right from the middle, the snake runs into the wall.
            steer(head -> true, null);
            alice.await("screen", "GAME OVER");
            assertEquals(13, head()[0]);

            alice.run("key SPACE");
            assertFalse(alice.run("screen").contains("GAME OVER"));
            steer(head -> true, null, 2, 0);
            steer(head -> (int) field("snakeScore") == 1, "UP", 0, -3);
            // Left, down and right again turns the head back into the body.
            int[] left = steer(head -> (int) field("snakeScore") == 2, "A");
            assertEquals(5, ((Deque<?>) field("snakeBody")).size());
            int[] down = steer(head -> head[0] < left[0], "S");
            int[] right = steer(head -> head[1] > down[1], "D");
            String over = alice.await("screen", "GAME OVER");
            assertArrayEquals(right, head());
            assertTrue(over.contains("\"SCORE 2\"") && over.contains("\"BEST 2\""), over);

            // Space restarts; the best score stays while the screen is open.
            alice.run("key SPACE");
            String again = alice.run("screen");
            assertTrue(again.contains("\"SCORE 0\"") && again.contains("\"BEST 2\"") && !again.contains("GAME OVER"), again);

            // Down then left within one step would reverse the snake: the left key is ignored and it goes down.
            int[] turn = steer(head -> true, "S A");
            int[] moved = steer(head -> head[1] != turn[1], null);
            assertFalse(alice.run("screen").contains("GAME OVER"));
            assertArrayEquals(new int[] {turn[0], turn[1] + 1}, moved);
        }
    }

    private static final Pattern DISPLAY = Pattern.compile("text [\\d.]+,(83|69) #\\w+ \"(.*)\"");

    /** Presses the keys and returns the history and display lines. */
    private static String calc(PhoneGame.Player player, String... keys) {
        for (String key : keys) {
            player.press(key);
        }
        Matcher text = DISPLAY.matcher(player.run("screen"));
        String history = "";
        String display = "";
        while (text.find()) {
            if (text.group(1).equals("69")) {
                history = text.group(2);
            } else {
                display = text.group(2);
            }
        }
        return history + " | " + display;
    }

    @Test
    void calculatorChainsOperatorsEditsAndReportsDivisionByZero() throws Exception {
        try (PhoneGame game = PhoneGame.start()) {
            PhoneGame.Player alice = game.join("Alice");
            game.givePhoneWithSim(alice);
            PhoneSettingsTest.openHome(alice);
            alice.run("press 6");
            assertEquals("15 * | 2", calc(alice, "7", "+", "8", "*", "2"));
            assertEquals("15 * 2 = | 30", calc(alice, "="));
            assertEquals("15 * 2 = | -0.3", calc(alice, "DEL", "+/-", "%"));
            assertEquals(" | 0", calc(alice, "C"));
            assertEquals(" | 12.", calc(alice, "1", "2", ".", ".", "5", "DEL"));
            assertEquals("12 - 2.5 = | 9.5", calc(alice, "-", "2", ".", "5", "="));
            // The history line is cut to fit the panel.
            assertTrue(calc(alice, "/", "0", "=").matches("Cannot divide.* \\| Error"));
            assertTrue(calc(alice, "4").matches("Cannot divide.* \\| 4"));
            // A percent is the second value of the pending operator, which the next operator applies.
            assertEquals("200.1 + | 200.1", calc(alice, "C", "2", "0", "0", "+", "1", "0", "%", "+"));
        }
    }
}
