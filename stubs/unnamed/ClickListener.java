// Stand-in for libGDX's ClickListener (engine): a touch down then up over the actor is a click, b(..) and clicked(..).
package unnamed;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ClickListener extends InputListener {
    private boolean pressed;
    private int pressedPointer = -1;
    private float touchDownX, touchDownY;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed || (pointer == 0 && button != 0)) return false;
        pressed = true;
        pressedPointer = pointer;
        touchDownX = x;
        touchDownY = y;
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != pressedPointer) return;
        pressed = false;
        pressedPointer = -1;
        if (event.cancelled) return;
        Actor actor = event.listenerActor;
        // Dragging off the actor never clears the tap square here, unlike libGDX, so a touch that
        // leaves and comes back still clicks.
        boolean over = (Math.abs(x - touchDownX) < 14 && Math.abs(y - touchDownY) < 14) || actor.hit(x, y) != null;
        if (over) {
            b(event, x, y);
            clicked(event, x, y);
        }
    }

    /** clicked */
    public void b(InputEvent event, float x, float y) {
    }

    public void clicked(InputEvent event, float x, float y) {
    }
}
