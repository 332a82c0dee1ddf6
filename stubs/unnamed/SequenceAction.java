// Stand-in for libGDX's SequenceAction (engine): runs its actions one after the other.
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public class SequenceAction extends Action {
    private final ArrayList<Action> actions;
    /**
     * Unlike libGDX's restart, nothing resets this, so a finished sequence stays finished.
     */
    private int index;

    public SequenceAction(Action... actions) {
        this.actions = new ArrayList<>(Arrays.asList(actions));
    }

    @Override
    public void setActor(Actor actor) {
        super.setActor(actor);
        for (Action action : actions) action.setActor(actor);
    }

    @Override
    public boolean act(float delta) {
        if (index >= actions.size()) return true;
        if (actions.get(index).step(delta)) index++;
        return index >= actions.size() || getActor() == null;
    }
}
