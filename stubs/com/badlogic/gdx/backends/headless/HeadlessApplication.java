// Stand-in for libGDX's desktop application (engine host): runs the listener and reads input commands, one a line.
package com.badlogic.gdx.backends.headless;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import unnamed.Actor;
import unnamed.ApplicationListener;
import unnamed.Gdx;
import unnamed.Group;
import unnamed.InputMultiplexer;
import unnamed.Stage;

/**
 * Commands: click TEXT, type N TEXT, key NAME, select N ITEM, tap X Y, drag X1 Y1 X2 Y2, frames N, wait MS,
 * show, pause, resume. Screen size from the system properties screen.width and screen.height (1280 x 720).
 */
public class HeadlessApplication {
    private final ApplicationListener listener;
    private final PrintStream out;
    private final Graphics graphics;

    public HeadlessApplication(ApplicationListener listener) {
        this(listener, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /**
     * Everything runs on the calling thread inside this constructor: create, resize, each command
     * until the reader returns null, then pause and dispose. libGDX's HeadlessApplication instead
     * starts its own loop thread, returns at once, renders continuously and reads no commands.
     */
    public HeadlessApplication(ApplicationListener listener, BufferedReader commands, PrintStream out) {
        this.listener = listener;
        this.out = out;
        graphics = new Graphics(Integer.getInteger("screen.width", 1280), Integer.getInteger("screen.height", 720));
        Gdx.set(new Application(), graphics, new Input(), new Files(), new GL20() {});
        listener.create();
        listener.resize(graphics.a(), graphics.b());
        try {
            for (String line; (line = commands.readLine()) != null; ) run(line.trim());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        listener.pause();
        listener.dispose();
        out.flush();
    }

    private void frame(float delta) {
        graphics.frame(delta);
        listener.render();
    }

    private void run(String line) {
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "frames":
                // Frames render only when a command asks for them, each with a fixed delta of 1/60
                // s, and the frame clock advances by that delta rather than by real time as in
                // libGDX.
                for (int i = Integer.parseInt(arg); i > 0; i--) frame(1 / 60f);
                break;
            case "wait":
                long start = System.nanoTime(), last = start, end = start + Long.parseLong(arg) * 1_000_000L;
                while (last < end) {
                    try {
                        Thread.sleep(Math.max(1, Math.min(16, (end - last) / 1_000_000L)));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    long now = System.nanoTime();
                    frame((now - last) / 1e9f);
                    last = now;
                }
                break;
            case "show":
                show();
                break;
            case "click":
                click(arg);
                break;
            case "type": {
                String[] a = arg.split(" ", 2);
                TextField field = nth(TextField.class, a[0]);
                if (field == null) out.println("no such field " + a[0]);
                else type(field, a.length > 1 ? a[1] : "");
                break;
            }
            case "select": {
                String[] a = arg.split(" ", 2);
                select(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "key":
                key(arg);
                break;
            case "tap": {
                int[] p = ints(arg, 2);
                InputProcessor processor = Gdx.d.getInputProcessor();
                if (processor == null) return;
                processor.touchDown(p[0], p[1], 0, 0);
                processor.touchUp(p[0], p[1], 0, 0);
                break;
            }
            case "drag": {
                int[] p = ints(arg, 4);
                InputProcessor processor = Gdx.d.getInputProcessor();
                if (processor == null) return;
                processor.touchDown(p[0], p[1], 0, 0);
                processor.touchDragged(p[2], p[3], 0);
                frame(1 / 60f); // a drag spans a frame: the game reads the dragged state while rendering
                processor.touchUp(p[2], p[3], 0, 0);
                break;
            }
            case "pause":
                listener.pause();
                break;
            case "resume":
                listener.resume();
                break;
            default:
                out.println("unknown command " + line);
        }
    }

    private static int[] ints(String arg, int n) {
        String[] parts = arg.split("\\s+");
        if (parts.length != n) throw new IllegalArgumentException("expected " + n + " numbers: " + arg);
        int[] values = new int[n];
        for (int i = 0; i < n; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    /** The stages that get input: the input processor, or the stages in it. */
    private static ArrayList<Stage> stages() {
        ArrayList<Stage> stages = new ArrayList<>();
        collect(Gdx.d.getInputProcessor(), stages);
        for (Stage stage : stages) stage.m().validate();
        return stages;
    }

    private static void collect(InputProcessor processor, ArrayList<Stage> stages) {
        if (processor instanceof Stage) stages.add((Stage) processor);
        else if (processor instanceof InputMultiplexer)
            for (InputProcessor p : ((InputMultiplexer) processor).getProcessors()) collect(p, stages);
    }

    /** Visible actors in stage order (the top-most last); actors inside buttons are left out. */
    private static void visible(Actor actor, ArrayList<Actor> list) {
        if (!actor.j()) return;
        list.add(actor);
        if (actor instanceof Group && !(actor instanceof Button))
            for (Actor child : ((Group) actor).E()) visible(child, list);
    }

    private static ArrayList<Actor> visible() {
        ArrayList<Actor> list = new ArrayList<>();
        for (Stage stage : stages()) visible(stage.m(), list);
        return list;
    }

    private static String text(Actor actor) {
        String text = actor instanceof Label ? ((Label) actor).getText()
                : actor instanceof TextButton ? ((TextButton) actor).getText()
                : actor instanceof TextField ? ((TextField) actor).K() : ((Window) actor).getTitle();
        return "\"" + Label.plain(text).replace("\n", "\\n") + "\"";
    }

    private static String at(Actor actor) {
        float[] p = actor.e().toScreen(actor.stageX() + actor.m() / 2, actor.stageY() + actor.n() / 2);
        return " at " + Math.round(p[0]) + "," + Math.round(p[1]);
    }

    private void show() {
        out.println("screen " + graphics.a() + "x" + graphics.b());
        for (Actor a : visible()) {
            if (a instanceof Label) out.println("label " + text(a) + at(a));
            else if (a instanceof CheckBox) out.println("checkbox " + text(a) + (((Button) a).H() ? " checked" : "") + at(a));
            else if (a instanceof TextButton) out.println("button " + text(a) + (((Button) a).K() ? " disabled" : "") + at(a));
            else if (a instanceof ImageButton) out.println("imagebutton" + at(a));
            else if (a instanceof TextField) out.println("field " + text(a) + at(a));
            else if (a instanceof Window) out.println("dialog " + text(a) + at(a));
            else if (a instanceof List) {
                List<?> list = (List<?>) a;
                StringBuilder b = new StringBuilder("list [");
                for (Object item : list.F()) {
                    if (b.length() > 6) b.append(", ");
                    b.append(item).append(item == list.C() ? "*" : "");
                }
                out.println(b + "]" + at(a));
            }
        }
    }

    /** Clicks the visible text button or check box with that text (markup left out), the top-most first. */
    private void click(String text) {
        ArrayList<Actor> list = visible();
        for (int i = list.size() - 1; i >= 0; i--) {
            Actor a = list.get(i);
            if (a instanceof TextButton && Label.plain(((TextButton) a).getText()).trim().equals(text.trim())) {
                Stage stage = a.e();
                float x = a.stageX() + a.m() / 2, y = a.stageY() + a.n() / 2;
                stage.touchDownOn(a, x, y, 0, 0);
                stage.touchUpAt(x, y, 0, 0);
                return;
            }
        }
        out.println("no such " + text);
    }

    private <T> T nth(Class<T> type, String n) {
        int index = Integer.parseInt(n);
        for (Actor a : visible()) if (type.isInstance(a) && --index == 0) return type.cast(a);
        return null;
    }

    @SuppressWarnings("unchecked")
    private void select(String n, String item) {
        List<Object> list = nth(List.class, n);
        if (list != null)
            for (Object o : list.F())
                if (String.valueOf(o).equals(item)) {
                    list.a(o);
                    return;
                }
        out.println("no such " + item);
    }

    private static int keyCode(char c) {
        if (c >= 'a' && c <= 'z') return Input.Keys.A + c - 'a';
        if (c >= 'A' && c <= 'Z') return Input.Keys.A + c - 'A';
        if (c >= '0' && c <= '9') return Input.Keys.NUM_0 + c - '0';
        return c == ' ' ? Input.Keys.SPACE : c == '.' ? Input.Keys.PERIOD : c == ',' ? Input.Keys.COMMA
                : c == '-' ? Input.Keys.MINUS : Input.Keys.UNKNOWN;
    }

    /** Focuses the field, then presses each character's key on it: key down, key typed, key up. */
    private void type(TextField field, String text) {
        Stage stage = field.e();
        stage.d(field);
        for (char c : text.toCharArray()) {
            stage.key(field, InputEvent.Type.keyDown, keyCode(c), (char) 0);
            stage.key(field, InputEvent.Type.keyTyped, 0, c);
            stage.key(field, InputEvent.Type.keyUp, keyCode(c), (char) 0);
        }
    }

    /** Presses and releases a key (a name of Input.Keys, or one character) through the input processor. */
    private void key(String name) {
        int code;
        try {
            code = Input.Keys.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            if (name.length() != 1) {
                out.println("no such key " + name);
                return;
            }
            code = keyCode(name.charAt(0));
        }
        char c = code == Input.Keys.ENTER ? '\n' : code == Input.Keys.BACKSPACE ? '\b' : code == Input.Keys.TAB ? '\t'
                : code == Input.Keys.FORWARD_DEL ? (char) 127 : name.length() == 1 ? name.charAt(0) : 0;
        InputProcessor processor = Gdx.d.getInputProcessor();
        if (processor == null) return;
        processor.keyDown(code);
        if (c != 0) processor.keyTyped(c);
        processor.keyUp(code);
    }
}
