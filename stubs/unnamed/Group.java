// Stand-in for libGDX's scene2d Group (engine): an actor with ordered children (E() = getChildren).
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

public class Group extends Actor {
    private final Array<Actor> children = new Array<>();

    public Group() {
        a(Touchable.childrenOnly);
    }

    /** getChildren */
    public Array<Actor> E() {
        return children;
    }

    public void addActor(Actor actor) {
        if (actor.g() != null) actor.g().removeActor(actor, false);
        children.a(actor);
        actor.setParent(this);
        actor.a(e());
    }

    public boolean removeActor(Actor actor) {
        return removeActor(actor, true);
    }

    public boolean removeActor(Actor actor, boolean unfocus) {
        if (!children.removeValue(actor)) return false;
        if (unfocus && e() != null) e().unfocus(actor);
        actor.setParent(null);
        actor.a((Stage) null);
        return true;
    }

    public void clearChildren() {
        while (children.b > 0) removeActor(children.b(), true);
    }

    @Override
    protected void a(Stage stage) {
        super.a(stage);
        for (Actor child : children) child.a(stage);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Object[] copy = children.items.clone();
        for (int i = 0, n = children.b; i < n; i++) ((Actor) copy[i]).act(delta);
    }

    @Override
    public Actor hit(float x, float y) {
        if (getTouchable() == Touchable.disabled || !j()) return null;
        for (int i = children.b - 1; i >= 0; i--) {
            Actor child = children.get(i);
            // Child coordinates only have the child's x and y subtracted, so rotation and scale
            // are ignored; libGDX converts them with parentToLocalCoordinates.
            Actor hit = child.hit(x - child.getX(), y - child.getY());
            if (hit != null) return hit;
        }
        return super.hit(x, y);
    }

    /** Lays out the children: one never sized takes its preferred size, and each child group lays out its own. */
    public void layout() {
        for (Actor child : children) {
            if (child.m() == 0 && child.n() == 0) child.setSize(child.getPrefWidth(), child.getPrefHeight());
            if (child instanceof Group) ((Group) child).validate();
        }
    }

    /**
     * This always returns false, so validate never resizes the group itself; in libGDX a widget
     * group gets this from setFillParent.
     */
    public boolean fillParent() {
        return false;
    }

    public void validate() {
        if (fillParent() && g() != null) {
            if (e() != null && g() == e().m()) setSize(e().j(), e().k());
            else setSize(g().m(), g().n());
        }
        layout();
    }
}
