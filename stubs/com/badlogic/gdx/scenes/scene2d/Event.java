// Stand-in for libGDX's scene2d Event (engine): target, phase and cancel/stop/handled flags.
package com.badlogic.gdx.scenes.scene2d;

import unnamed.Actor;
import unnamed.Stage;

public class Event {
    public Stage stage;
    public Actor target, listenerActor;
    public boolean bubbles = true, handled, stopped, cancelled;

    /** cancel */
    public void c() {
        cancelled = true;
        stopped = true;
        handled = true;
    }
}
