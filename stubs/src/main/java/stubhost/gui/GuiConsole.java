// Stand-in host for tests and play, written for this project (not Minecraft's or Forge's code).
package stubhost.gui;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.matrix.MatrixStack;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;

/**
 * The client console's GUI lines (screen, click, press, drag, type, key) and the frame: each frame renders the open
 * screen once and keeps the texts the font drew. Runs on the client thread. Mouse coordinates are in GUI units.
 */
public final class GuiConsole {
    private static List<Text> building;
    private static volatile List<Text> lastFrame = new ArrayList<>();
    /** Where the mouse was last put by click, press or drag. */
    private static double mouseX;
    private static double mouseY;

    private GuiConsole() {
    }

    /** Renders the open screen once (renderBackground is the screen's business) and keeps the frame. */
    public static void renderFrame() {
        List<Text> frame = new ArrayList<>();
        building = frame;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            Screen screen = mc == null ? null : mc.field_71462_r;
            if (screen != null) {
                // Partial ticks are fixed at 0, and the mouse position is the last one set by
                // click, press or drag, whereas the game passes the elapsed part of the tick and
                // the live cursor position.
                screen.func_230430_a_(new MatrixStack(), (int) mouseX, (int) mouseY, 0.0F);
            }
        } finally {
            building = null;
            lastFrame = frame;
        }
    }

    /** Called by the font for each text drawn: kept when drawn during a frame. */
    public static void recordText(String text, float x, float y, int argb) {
        if (building != null && !text.isEmpty()) {
            building.add(new Text(text, x, y, argb));
        }
    }

    /** Runs a GUI console line; false if the line is not one of them. */
    public static boolean handle(String line, PrintStream out) {
        String trimmed = line.trim();
        String[] args = trimmed.split("\\s+");
        switch (args[0]) {
            case "screen":
                screen(out);
                return true;
            case "click":
            case "press":
            case "drag":
            case "type":
                Screen screen = openScreen();
                if (screen == null) {
                    out.println("[client] No screen open");
                    return true;
                }
                try {
                    if (args[0].equals("click")) {
                        click(screen, Double.parseDouble(args[1]), Double.parseDouble(args[2]), out);
                    } else if (args[0].equals("press")) {
                        press(screen, Integer.parseInt(args[1]), out);
                    } else if (args[0].equals("drag")) {
                        drag(screen, Double.parseDouble(args[1]), Double.parseDouble(args[2]),
                                Double.parseDouble(args[3]), Double.parseDouble(args[4]), out);
                    } else {
                        type(screen, trimmed.substring(4).replaceFirst("^\\s", ""), out);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    out.println("[client] Usage: click X Y | press N | drag X Y DX DY | type TEXT");
                }
                return true;
            case "key":
                if (args.length != 2 || keyCode(args[1]) < 0) {
                    out.println("[client] Usage: key NAME|CODE (ENTER, BACKSPACE, ESCAPE, LEFT, A, 0, KP_0, 257...)");
                } else {
                    key(args[1].toUpperCase(Locale.ROOT), keyCode(args[1]), out);
                }
                return true;
            default:
                return false;
        }
    }

    private static Screen openScreen() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.field_71462_r;
    }

    private static void screen(PrintStream out) {
        Screen screen = openScreen();
        if (screen == null) {
            out.println("[client] No screen open");
            return;
        }
        List<Text> frame = lastFrame;
        List<Widget> widgets = screen.stubhostWidgets();
        out.println("[client] Screen " + typeName(screen) + " " + screen.field_230708_k_ + "x" + screen.field_230709_l_
                + ": " + frame.size() + " texts, " + widgets.size() + " widgets");
        for (Text text : frame) {
            out.println(String.format(Locale.ROOT, "  text %s,%s #%08X \"%s\"", number(text.x), number(text.y),
                    text.argb, text.text));
        }
        for (int i = 0; i < widgets.size(); i++) {
            Widget widget = widgets.get(i);
            float[] at = where(widget);
            String label = widget instanceof TextFieldWidget
                    ? "text \"" + ((TextFieldWidget) widget).func_146179_b() + "\""
                    : "\"" + (widget.func_230458_i_() == null ? "" : widget.func_230458_i_().getString()) + "\"";
            out.println("  widget " + i + " " + typeName(widget) + " " + number(at[0]) + "," + number(at[1]) + " "
                    + number(at[2]) + "x" + number(at[3]) + " " + label
                    + (widget.func_230999_j_() ? " focused" : "")
                    + (widget.field_230694_p_ ? "" : " hidden")
                    + (widget.field_230693_o_ ? "" : " inactive"));
        }
    }

    private static void click(Screen screen, double x, double y, PrintStream out) {
        boolean handled = mouseClick(screen, x, y);
        out.println("[client] Clicked " + number(x) + "," + number(y) + (handled ? "" : " (not handled)"));
    }

    private static void press(Screen screen, int index, PrintStream out) {
        List<Widget> widgets = screen.stubhostWidgets();
        if (index < 0 || index >= widgets.size()) {
            out.println("[client] No widget " + index + " (the screen has " + widgets.size() + ")");
            return;
        }
        Widget widget = widgets.get(index);
        float[] at = where(widget);
        double x = at[0] + at[2] / 2.0;
        double y = at[1] + at[3] / 2.0;
        boolean handled = mouseClick(screen, x, y);
        String label = widget.func_230458_i_() == null ? "" : widget.func_230458_i_().getString();
        out.println("[client] Pressed widget " + index + " " + typeName(widget) + " \"" + label + "\" at "
                + number(x) + "," + number(y) + (handled ? "" : " (not handled)"));
    }

    /** mouseClicked then mouseReleased, the release going to whatever screen is open then. */
    private static boolean mouseClick(Screen screen, double x, double y) {
        mouseX = x;
        mouseY = y;
        boolean handled = screen.func_231044_a_(x, y, 0);
        Screen now = openScreen();
        if (now != null) {
            now.func_231048_c_(x, y, 0);
        }
        return handled;
    }

    private static void drag(Screen screen, double x, double y, double dx, double dy, PrintStream out) {
        mouseX = x;
        mouseY = y;
        boolean clicked = screen.func_231044_a_(x, y, 0);
        mouseX = x + dx;
        mouseY = y + dy;
        boolean dragged = false;
        Screen now = openScreen();
        if (now != null) {
            // The whole offset goes in one mouseDragged call, whereas the game sends one call per
            // cursor movement, each with that movement's own small delta.
            dragged = now.func_231045_a_(mouseX, mouseY, 0, dx, dy);
        }
        now = openScreen();
        if (now != null) {
            now.func_231048_c_(mouseX, mouseY, 0);
        }
        out.println("[client] Dragged from " + number(x) + "," + number(y) + " by " + number(dx) + "," + number(dy)
                + (clicked && dragged ? "" : " (" + (clicked ? "drag" : "click") + " not handled)"));
    }

    private static void type(Screen screen, String text, PrintStream out) {
        if (text.isEmpty()) {
            out.println("[client] Usage: type TEXT");
            return;
        }
        int taken = 0;
        for (char c : text.toCharArray()) {
            Screen now = openScreen();
            if (now != null && now.func_231042_a_(c, 0)) {
                taken++;
            }
        }
        out.println("[client] Typed \"" + text + "\"" + (taken == text.length() ? "" : " (" + (text.length() - taken)
                + " of " + text.length() + " characters not taken)"));
    }

    /** To the open screen (ESC closes it when the screen does not take it), else to the matching key bindings. */
    private static void key(String name, int code, PrintStream out) {
        Minecraft mc = Minecraft.func_71410_x();
        Screen screen = openScreen();
        if (screen != null) {
            // Scan code and modifiers are passed as 0 here, so a screen that checks for Shift or
            // Ctrl held never sees them.
            boolean handled = screen.func_231046_a_(code, 0, 0);
            if (!handled && code == GLFW.GLFW_KEY_ESCAPE && mc.field_71462_r == screen) {
                mc.func_147108_a(null);
                out.println("[client] Key " + name + " closed the screen");
            } else {
                out.println("[client] Key " + name + (handled ? "" : " (not handled)"));
            }
            return;
        }
        List<String> pressed = new ArrayList<>();
        for (KeyBinding binding : ClientRegistry.stubhostKeyBindings()) {
            if (binding.func_197976_a(code, 0)) {
                binding.stubhostPress();
                pressed.add(binding.stubhostDescription());
            }
        }
        out.println("[client] Key " + name + (pressed.isEmpty() ? ": no key binding" : " pressed " + String.join(", ", pressed)));
    }

    /** A GLFW key code from a name (ENTER, A, 7, KP_7, F1...) or a number of two or more digits; -1 if unknown. */
    static int keyCode(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        if (key.length() == 1 && (Character.isLetter(key.charAt(0)) && key.charAt(0) <= 'Z'
                || Character.isDigit(key.charAt(0)))) {
            // GLFW_KEY_A..Z and GLFW_KEY_0..9 are the ASCII codes of the upper-case letters and digits.
            return key.charAt(0);
        }
        if (key.matches("KP_[0-9]")) {
            return GLFW.GLFW_KEY_KP_0 + (key.charAt(3) - '0');
        }
        if (key.matches("F([1-9]|1[0-2])")) {
            return GLFW.GLFW_KEY_F1 + Integer.parseInt(key.substring(1)) - 1;
        }
        if (key.matches("[0-9]{2,4}")) {
            return Integer.parseInt(key);
        }
        switch (key) {
            case "ENTER":
            case "RETURN":
                return GLFW.GLFW_KEY_ENTER;
            case "KP_ENTER":
                return GLFW.GLFW_KEY_KP_ENTER;
            case "BACKSPACE":
                return GLFW.GLFW_KEY_BACKSPACE;
            case "DELETE":
                return GLFW.GLFW_KEY_DELETE;
            case "ESCAPE":
            case "ESC":
                return GLFW.GLFW_KEY_ESCAPE;
            case "TAB":
                return GLFW.GLFW_KEY_TAB;
            case "SPACE":
                return GLFW.GLFW_KEY_SPACE;
            case "LEFT":
                return GLFW.GLFW_KEY_LEFT;
            case "RIGHT":
                return GLFW.GLFW_KEY_RIGHT;
            case "UP":
                return GLFW.GLFW_KEY_UP;
            case "DOWN":
                return GLFW.GLFW_KEY_DOWN;
            case "HOME":
                return GLFW.GLFW_KEY_HOME;
            case "END":
                return GLFW.GLFW_KEY_END;
            default:
                return -1;
        }
    }

    /** Where the widget was drawn in the last frame, or its own rectangle if it was not drawn. */
    private static float[] where(Widget widget) {
        float[] drawn = widget.stubhostDrawn;
        return drawn != null ? drawn : new float[] {widget.field_230690_l_, widget.field_230691_m_,
                widget.func_230998_h_(), widget.func_238483_d_()};
    }

    private static String typeName(Object object) {
        Class<?> type = object.getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    private static String number(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : String.format(Locale.ROOT, "%.1f", value);
    }

    private static final class Text {
        final String text;
        final float x;
        final float y;
        final int argb;

        Text(String text, float x, float y, int argb) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.argb = argb;
        }
    }
}
