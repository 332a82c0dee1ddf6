// Stand-in for libGDX's GestureDetector (engine): turns touches into touchDown, tap(count), pan, panStop, fling, zoom and pinch.
package unnamed;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {
    /** Both naming sets of the listener; the detector calls both, a listener overrides one. */
    public interface GestureListener {
        default boolean a(float x, float y, int pointer, int button) { return false; }
        default boolean touchDown(float x, float y, int pointer, int button) { return false; }
        default boolean b(float x, float y, int count, int button) { return false; }
        default boolean tap(float x, float y, int count, int button) { return false; }
        default boolean a(float x, float y) { return false; }
        default boolean longPress(float x, float y) { return false; }
        default boolean a(float velocityX, float velocityY, int button) { return false; }
        default boolean fling(float velocityX, float velocityY, int button) { return false; }
        default boolean a(float x, float y, float deltaX, float deltaY) { return false; }
        default boolean pan(float x, float y, float deltaX, float deltaY) { return false; }
        default boolean c(float x, float y, int pointer, int button) { return false; }
        default boolean panStop(float x, float y, int pointer, int button) { return false; }
        default boolean b(float initialDistance, float distance) { return false; }
        default boolean zoom(float initialDistance, float distance) { return false; }
        default boolean a(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }
        default boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }
        default void a() { }
        default void pinchStop() { }
    }

    private final float halfTapSquareSize;
    private final long tapCountInterval, maxFlingDelay;
    private final GestureListener listener;
    private boolean inTapRectangle, pinching, panning;
    private int tapCount, lastTapButton, lastTapPointer;
    private long lastTapTime, touchDownTime;
    private float tapCenterX, tapCenterY, lastTapX, lastTapY, lastX, lastY, startX, startY;
    private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2(), initialPointer1 = new Vector2(), initialPointer2 = new Vector2();

    public GestureDetector(float halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay, GestureListener listener) {
        this.halfTapSquareSize = halfTapSquareSize;
        this.tapCountInterval = (long) (tapCountInterval * 1e9);
        this.maxFlingDelay = (long) (maxFlingDelay * 1e9);
        // longPressDuration is ignored and longPress is never called in this stub, unlike libGDX,
        // which calls it once a touch is held that long inside the tap square.
        this.listener = listener;
    }

    private static long now() {
        return Gdx.b.nanoTime();
    }

    private boolean within(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) < halfTapSquareSize && Math.abs(y - cy) < halfTapSquareSize;
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer > 1) return false;
        if (pointer == 0) {
            pointer1.set(x, y);
            touchDownTime = now();
            lastX = startX = x;
            lastY = startY = y;
            inTapRectangle = true;
            // Pinching is cleared even if pointer 1 is still down; libGDX starts a pinch in that
            // case.
            pinching = false;
            tapCenterX = x;
            tapCenterY = y;
        } else {
            pointer2.set(x, y);
            inTapRectangle = false;
            pinching = true;
            initialPointer1.set(pointer1);
            initialPointer2.set(pointer2);
        }
        return listener.a(x, y, pointer, button) | listener.touchDown(x, y, pointer, button);
    }

    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer > 1) return false;
        if (pinching) {
            (pointer == 0 ? pointer1 : pointer2).set(x, y);
            boolean handled = listener.a(initialPointer1, initialPointer2, pointer1, pointer2)
                    | listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
            float initial = initialPointer1.dst(initialPointer2), distance = pointer1.dst(pointer2);
            return listener.b(initial, distance) | listener.zoom(initial, distance) || handled;
        }
        float deltaX = x - lastX, deltaY = y - lastY;
        lastX = x;
        lastY = y;
        if (inTapRectangle && !within(x, y, tapCenterX, tapCenterY)) inTapRectangle = false;
        if (!inTapRectangle) {
            panning = true;
            return listener.a(x, y, deltaX, deltaY) | listener.pan(x, y, deltaX, deltaY);
        }
        return false;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        if (pointer > 1) return false;
        if (inTapRectangle && !within(x, y, tapCenterX, tapCenterY)) inTapRectangle = false;
        boolean wasPanning = panning;
        panning = false;
        if (inTapRectangle) {
            if (lastTapButton != button || lastTapPointer != pointer || now() - lastTapTime > tapCountInterval
                    || !within(x, y, lastTapX, lastTapY)) tapCount = 0;
            tapCount++;
            lastTapTime = now();
            lastTapX = x;
            lastTapY = y;
            lastTapButton = button;
            lastTapPointer = pointer;
            return listener.b(x, y, tapCount, button) | listener.tap(x, y, tapCount, button);
        }
        if (pinching) {
            pinching = false;
            listener.a();
            listener.pinchStop();
            panning = true;
            Vector2 rest = pointer == 0 ? pointer2 : pointer1;
            lastX = rest.x;
            lastY = rest.y;
            return false;
        }
        boolean handled = false;
        if (wasPanning) handled = listener.c(x, y, pointer, button) | listener.panStop(x, y, pointer, button);
        long time = now() - touchDownTime;
        if (time <= maxFlingDelay) {
            // Fling velocity here is the average since touch down, with the time floored at 1/60
            // s, while libGDX takes it from a tracker of recent drag samples; for example, 90
            // pixels in 0.01 s counts as 1/60 s and gives 5400 per second.
            float seconds = Math.max(time / 1e9f, 1 / 60f);
            float vx = (x - startX) / seconds, vy = (y - startY) / seconds;
            handled = listener.a(vx, vy, button) | listener.fling(vx, vy, button) || handled;
        }
        return handled;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }
}
