// Stand-in for libGDX's scene2d Stage (engine): root group, focus, input dispatch and screen-to-stage mapping.
package unnamed;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import java.util.ArrayList;

public class Stage implements InputProcessor {
    private final ScalingViewport viewport;
    private final Batch batch;
    private final Group root = new Group();
    private Actor keyboardFocus, scrollFocus;
    private final ArrayList<Object[]> touchFocuses = new ArrayList<>();

    public Stage(ScalingViewport viewport, Batch batch) {
        this.viewport = viewport;
        this.batch = batch;
        root.a(this);
    }

    /** act */
    public void a(float delta) {
        // Only the root acts here, whereas libGDX's Stage.act first fires enter and exit events
        // for the actors under each pointer.
        root.act(delta);
    }

    public void act(float delta) {
        a(delta);
    }

    /** draw: nothing is drawn, the tables are laid out */
    public void a() {
        // Unlike libGDX, the camera is not updated and the batch is neither given its matrix nor
        // begun.
        root.validate();
    }

    public void draw() {
        a();
    }

    /** addListener */
    public boolean a(EventListener listener) {
        return root.a(listener);
    }

    public boolean addListener(EventListener listener) {
        return a(listener);
    }

    /** addActor */
    public void b(Actor actor) {
        root.addActor(actor);
    }

    public void addActor(Actor actor) {
        b(actor);
    }

    /** dispose */
    public void c() {
        e();
    }

    /** setKeyboardFocus */
    public boolean d(Actor actor) {
        return setFocus(actor, false);
    }

    /** setScrollFocus */
    public boolean e(Actor actor) {
        return setFocus(actor, true);
    }

    private boolean setFocus(Actor actor, boolean scroll) {
        Actor old = scroll ? scrollFocus : keyboardFocus;
        if (old == actor) return true;
        FocusListener.FocusEvent event = new FocusListener.FocusEvent(scroll);
        event.stage = this;
        if (old != null) {
            event.focused = false;
            event.related = actor;
            old.fire(event);
        }
        boolean success = !event.cancelled;
        if (success) {
            setFocusField(actor, scroll);
            if (actor != null) {
                event.focused = true;
                event.related = old;
                actor.fire(event);
                success = !event.cancelled;
                if (!success) setFocusField(old, scroll);
            }
        }
        return success;
    }

    private void setFocusField(Actor actor, boolean scroll) {
        if (scroll) scrollFocus = actor;
        else keyboardFocus = actor;
    }

    /** clear */
    public void e() {
        e((Actor) null);
        d((Actor) null);
        // Touch focuses are discarded without the cancelling touchUp events that libGDX sends when
        // a stage is cleared.
        touchFocuses.clear();
        root.b();
        root.c();
        root.clearChildren();
    }

    /** getKeyboardFocus */
    public Actor g() {
        return keyboardFocus;
    }

    /** getScrollFocus */
    public Actor h() {
        return scrollFocus;
    }

    /** getBatch */
    public Batch i() {
        return batch;
    }

    public Batch getBatch() {
        return batch;
    }

    /** getWidth (world width of the viewport) */
    public float j() {
        return viewport.getWorldWidth();
    }

    public float getWidth() {
        return j();
    }

    /** getHeight */
    public float k() {
        return viewport.getWorldHeight();
    }

    public float getHeight() {
        return k();
    }

    /** getCamera */
    public OrthographicCamera l() {
        return viewport.getCamera();
    }

    /** getRoot */
    public Group m() {
        return root;
    }

    void unfocus(Actor actor) {
        // Matching touch focuses are dropped silently here, while libGDX first sends each of them
        // a cancelling touchUp event.
        touchFocuses.removeIf(f -> ((Actor) f[1]).a(actor));
        if (scrollFocus != null && scrollFocus.a(actor)) e((Actor) null);
        if (keyboardFocus != null && keyboardFocus.a(actor)) d((Actor) null);
    }

    void addTouchFocus(EventListener listener, Actor listenerActor, Actor target, int pointer) {
        touchFocuses.add(new Object[] {listener, listenerActor, target, pointer});
    }

    /** Screen pixels (origin top left) to stage coordinates, for the fit scaling the stages use. */
    public float[] toStage(float screenX, float screenY) {
        float sw = Gdx.b.a(), sh = Gdx.b.b();
        float scale = Math.min(sw / j(), sh / k());
        float ox = (sw - j() * scale) / 2, oy = (sh - k() * scale) / 2;
        return new float[] {(screenX - ox) / scale, (sh - 1 - screenY - oy) / scale};
    }

    /** Stage coordinates to screen pixels (origin top left), for the fit scaling the stages use. */
    public float[] toScreen(float stageX, float stageY) {
        float sw = Gdx.b.a(), sh = Gdx.b.b();
        float scale = Math.min(sw / j(), sh / k());
        float ox = (sw - j() * scale) / 2, oy = (sh - k() * scale) / 2;
        return new float[] {ox + stageX * scale, sh - 1 - (oy + stageY * scale)};
    }

    private InputEvent event(InputEvent.Type type, float stageX, float stageY, int pointer, int button) {
        InputEvent event = new InputEvent(type);
        event.stage = this;
        event.stageX = stageX;
        event.stageY = stageY;
        event.pointer = pointer;
        event.button = button;
        return event;
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // There is no check that the point lies inside the viewport, unlike libGDX, which returns
        // false for touches outside it.
        float[] p = toStage(screenX, screenY);
        root.validate();
        Actor target = root.hit(p[0], p[1]);
        // With no hit, the root gets the event whatever its touchable setting, whereas libGDX
        // fires at the root only when it is touchable.
        return touchDownOn(target == null ? root : target, p[0], p[1], pointer, button);
    }

    public boolean touchDownOn(Actor target, float stageX, float stageY, int pointer, int button) {
        InputEvent event = event(InputEvent.Type.touchDown, stageX, stageY, pointer, button);
        target.fire(event);
        return event.handled;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        float[] p = toStage(screenX, screenY);
        return toTouchFocuses(event(InputEvent.Type.touchDragged, p[0], p[1], pointer, -1), false);
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        float[] p = toStage(screenX, screenY);
        return touchUpAt(p[0], p[1], pointer, button);
    }

    public boolean touchUpAt(float stageX, float stageY, int pointer, int button) {
        return toTouchFocuses(event(InputEvent.Type.touchUp, stageX, stageY, pointer, button), true);
    }

    private boolean toTouchFocuses(InputEvent event, boolean remove) {
        for (Object[] focus : new ArrayList<>(touchFocuses)) {
            if ((Integer) focus[3] != event.pointer || !touchFocuses.contains(focus)) continue;
            if (remove) touchFocuses.remove(focus);
            event.target = (Actor) focus[2];
            event.listenerActor = (Actor) focus[1];
            if (((EventListener) focus[0]).handle(event)) event.handled = true;
        }
        return event.handled;
    }

    /** Fires a key event at the actor. */
    public boolean key(Actor target, InputEvent.Type type, int keyCode, char character) {
        InputEvent event = event(type, 0, 0, 0, 0);
        event.keyCode = keyCode;
        event.character = character;
        target.fire(event);
        return event.handled;
    }

    private boolean key(InputEvent.Type type, int keyCode, char character) {
        return key(keyboardFocus == null ? root : keyboardFocus, type, keyCode, character);
    }

    public boolean keyDown(int keyCode) {
        return key(InputEvent.Type.keyDown, keyCode, (char) 0);
    }

    public boolean keyUp(int keyCode) {
        return key(InputEvent.Type.keyUp, keyCode, (char) 0);
    }

    public boolean keyTyped(char character) {
        return key(InputEvent.Type.keyTyped, 0, character);
    }
}
