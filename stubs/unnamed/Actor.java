// Stand-in for libGDX's scene2d Actor (engine): scene-graph node with position, size, visibility, listeners and actions.
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import java.util.ArrayList;

public class Actor {
    private Stage stage;
    private Group parent;
    private float x, y, width, height;
    private boolean visible = true;
    private Touchable touchable = Touchable.enabled;
    private final ArrayList<EventListener> listeners = new ArrayList<>(), captureListeners = new ArrayList<>();
    private final ArrayList<Action> actions = new ArrayList<>();

    /** remove */
    public boolean a() {
        return parent != null && parent.removeActor(this);
    }

    /** clearActions */
    public void b() {
        for (Action action : actions) action.setActor(null);
        actions.clear();
    }

    /** clearListeners */
    public void c() {
        listeners.clear();
        captureListeners.clear();
    }

    /** getStage */
    public Stage e() {
        return stage;
    }

    /** getParent */
    public Group g() {
        return parent;
    }

    void setParent(Group parent) {
        this.parent = parent;
    }

    /** isVisible */
    public boolean j() {
        return visible;
    }

    /** setVisible */
    public void a(boolean visible) {
        this.visible = visible;
    }

    /** getWidth */
    public float m() {
        return width;
    }

    /** getHeight */
    public float n() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** getPrefWidth */
    public float L() {
        return getPrefWidth();
    }

    /** getPrefHeight */
    public float M() {
        return getPrefHeight();
    }

    public float getPrefWidth() {
        return 0;
    }

    public float getPrefHeight() {
        return 0;
    }

    /** setPosition */
    public void a(float x, float y) {
        // No positionChanged hook runs here, unlike libGDX.
        this.x = x;
        this.y = y;
    }

    /** setPosition with an alignment (Align bits: center 1, top 2, bottom 4, left 8, right 16) */
    public void a(float x, float y, int align) {
        if ((align & 16) != 0) x -= width;
        else if ((align & 8) == 0) x -= width / 2;
        if ((align & 2) != 0) y -= height;
        else if ((align & 4) == 0) y -= height / 2;
        a(x, y);
    }

    public void setSize(float width, float height) {
        // No sizeChanged hook runs here, unlike libGDX, which calls it whenever the size changes.
        this.width = width;
        this.height = height;
    }

    /** addListener */
    public boolean a(EventListener listener) {
        // Accepts null and finds duplicates with equals; libGDX throws on null and compares by
        // identity.
        if (listeners.contains(listener)) return false;
        return listeners.add(listener);
    }

    /** removeListener */
    public boolean b(EventListener listener) {
        // Removes by equals; libGDX removes by identity and throws on null.
        return listeners.remove(listener);
    }

    /** addCaptureListener */
    public boolean c(EventListener listener) {
        if (captureListeners.contains(listener)) return false;
        return captureListeners.add(listener);
    }

    /** removeCaptureListener */
    public boolean d(EventListener listener) {
        return captureListeners.remove(listener);
    }

    /** addAction */
    public void a(Action action) {
        action.setActor(this);
        actions.add(action);
    }

    /** setStage */
    protected void a(Stage stage) {
        this.stage = stage;
    }

    /** isDescendantOf */
    public boolean a(Actor actor) {
        // A null actor gives false here; libGDX throws.
        for (Actor a = this; a != null; a = a.parent) if (a == actor) return true;
        return false;
    }

    /** setTouchable */
    public void a(Touchable touchable) {
        this.touchable = touchable;
    }

    public Touchable getTouchable() {
        return touchable;
    }

    public void act(float delta) {
        for (Action action : new ArrayList<>(actions)) {
            if (!actions.contains(action)) continue;
            if (action.step(delta) && actions.remove(action)) action.setActor(null);
        }
    }

    public Actor hit(float x, float y) {
        if (touchable != Touchable.enabled || !visible) return null;
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    /** The actor's lower left corner in stage coordinates. */
    public float stageX() {
        return parent == null ? x : parent.stageX() + x;
    }

    public float stageY() {
        return parent == null ? y : parent.stageY() + y;
    }

    /** Sends the event to the capture listeners from the root down, then to the listeners from here up. */
    public boolean fire(Event event) {
        if (event.stage == null) event.stage = stage;
        event.target = this;
        ArrayList<Actor> path = new ArrayList<>();
        for (Actor a = this; a != null; a = a.parent) path.add(a);
        for (int i = path.size() - 1; i >= 0; i--) {
            path.get(i).notifyListeners(event, true);
            if (event.stopped) return event.cancelled;
        }
        for (Actor a : path) {
            a.notifyListeners(event, false);
            if (event.stopped || !event.bubbles) break;
        }
        return event.cancelled;
    }

    public boolean notifyListeners(Event event, boolean capture) {
        for (EventListener listener : new ArrayList<>(capture ? captureListeners : listeners)) {
            event.listenerActor = this;
            if (listener.handle(event)) {
                event.handled = true;
                if (event instanceof InputEvent && ((InputEvent) event).type == InputEvent.Type.touchDown && event.stage != null)
                    event.stage.addTouchFocus(listener, this, event.target, ((InputEvent) event).pointer);
            }
        }
        return event.cancelled;
    }
}
