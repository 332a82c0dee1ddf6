// Stand-in for libGDX's scene2d Action (engine): run by its actor's act; a(float) and act(float) are both called.
package unnamed;

public class Action {
    private Actor actor;

    /** act: true when the action is done */
    public boolean a(float delta) {
        // Done at once; libGDX's act is abstract.
        return true;
    }

    public boolean act(float delta) {
        return true;
    }

    /** One step: calls both names (a subclass overrides one of them); done when both say so. */
    public boolean step(float delta) {
        boolean done = a(delta);
        return act(delta) && done;
    }

    public Actor getActor() {
        return actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }
}
