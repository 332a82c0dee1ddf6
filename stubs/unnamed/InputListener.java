// Stand-in for libGDX's scene2d InputListener (engine): key and touch callbacks, each called under both its names.
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class InputListener implements EventListener {
    public boolean handle(Event e) {
        if (!(e instanceof InputEvent)) return false;
        InputEvent event = (InputEvent) e;
        switch (event.type) {
            case keyDown:
                return a(event, event.keyCode) | keyDown(event, event.keyCode);
            case keyUp:
                return b(event, event.keyCode) | keyUp(event, event.keyCode);
            case keyTyped:
                return keyTyped(event, event.character);
            default:
        }
        Actor actor = event.listenerActor;
        // Plain stage offsets ignore rotation and scale; libGDX converts with
        // stageToLocalCoordinates.
        float x = event.stageX - actor.stageX(), y = event.stageY - actor.stageY();
        switch (event.type) {
            case touchDown:
                return a(event, x, y, event.pointer, event.button) | touchDown(event, x, y, event.pointer, event.button);
            case touchUp:
                touchUp(event, x, y, event.pointer, event.button);
                return true;
            default:
                // Enter, exit, mouseMoved and scrolled all land here and return true; libGDX gives
                // each its own callback.
                touchDragged(event, x, y, event.pointer);
                return true;
        }
    }

    /** keyDown */
    public boolean a(InputEvent event, int keycode) {
        return false;
    }

    public boolean keyDown(InputEvent event, int keycode) {
        return false;
    }

    /** keyUp */
    public boolean b(InputEvent event, int keycode) {
        return false;
    }

    public boolean keyUp(InputEvent event, int keycode) {
        return false;
    }

    public boolean keyTyped(InputEvent event, char character) {
        return false;
    }

    /** touchDown */
    public boolean a(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    }
}
