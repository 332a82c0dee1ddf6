// Stand-in for libGDX's TemporalAction (engine): an action over a duration; used by the code as a one-shot action.
package unnamed;

public class TemporalAction extends Action {
    private float duration, time;

    public TemporalAction() {
    }

    public TemporalAction(float duration) {
        this.duration = duration;
    }

    @Override
    public boolean act(float delta) {
        // There are no begin() or end() hooks, unlike libGDX.
        time += delta;
        float percent = duration <= 0 ? 1 : Math.min(1, time / duration);
        update(percent);
        return percent >= 1;
    }

    /** Called with the progress 0..1 on each step. */
    protected void update(float percent) {
    }
}
