// Stand-in for libGDX's FocusListener (engine): keyboard (a) and scroll (b) focus changes.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import unnamed.Actor;

public class FocusListener implements EventListener {
    public boolean handle(Event e) {
        if (!(e instanceof FocusEvent)) return false;
        FocusEvent event = (FocusEvent) e;
        if (event.scroll) b(event, event.target, event.focused);
        else a(event, event.target, event.focused);
        return false;
    }

    /** keyboardFocusChanged */
    public void a(FocusEvent event, Actor actor, boolean focused) {
    }

    /** scrollFocusChanged */
    public void b(FocusEvent event, Actor actor, boolean focused) {
    }

    public static class FocusEvent extends Event {
        public final boolean scroll;
        public boolean focused;
        public Actor related;

        public FocusEvent(boolean scroll) {
            this.scroll = scroll;
        }

        /** getRelatedActor */
        public Actor n() {
            return related;
        }
    }
}
