// Stand-in for libGDX's ChangeListener (engine): changed under both names.
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public class ChangeListener implements EventListener {
    public boolean handle(Event e) {
        if (!(e instanceof ChangeEvent)) return false;
        ChangeEvent event = (ChangeEvent) e;
        a(event, event.target);
        changed(event, event.target);
        return false;
    }

    /** changed */
    public void a(ChangeEvent event, Actor actor) {
    }

    public void changed(ChangeEvent event, Actor actor) {
    }

    public static class ChangeEvent extends Event {
    }
}
