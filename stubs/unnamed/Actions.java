// Stand-in for libGDX's Actions (engine): static factory of the actions the code uses.
package unnamed;

import com.badlogic.gdx.scenes.scene2d.EventListener;

public class Actions {
    /** moveTo(x, y, duration), linear */
    public static Action a(final float x, final float y, float duration) {
        return new TemporalAction(duration) {
            private float startX = Float.NaN, startY;

            @Override
            protected void update(float percent) {
                Actor actor = getActor();
                if (Float.isNaN(startX)) {
                    startX = actor.getX();
                    startY = actor.getY();
                }
                actor.a(startX + (x - startX) * percent, startY + (y - startY) * percent);
            }
        };
    }

    public static Action moveTo(float x, float y, float duration) {
        return a(x, y, duration);
    }

    /** sequence */
    public static Action a(Action first, Action second) {
        return new SequenceAction(first, second);
    }

    /** sequence */
    public static Action a(Action first, Action second, Action third) {
        return new SequenceAction(first, second, third);
    }

    /** alpha(a): colour is not kept, so done at once */
    public static Action a(float alpha) {
        // Leaves the colour alone, unlike libGDX's alpha action, which sets the actor's alpha.
        return new Action();
    }

    /** fadeIn(duration, interpolation) */
    public static Action b(float duration, Interpolation interpolation) {
        // Only waits out the duration; libGDX's fadeIn also raises the alpha to 1.
        return new TemporalAction(duration);
    }

    /** fadeOut(duration, interpolation) */
    public static Action a(float duration, Interpolation interpolation) {
        // Only waits; libGDX's fadeOut takes the alpha to 0.
        return new TemporalAction(duration);
    }

    /** removeListener(listener, capture) */
    public static Action a(final EventListener listener, final boolean capture) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (capture) getActor().d(listener);
                else getActor().b(listener);
                return true;
            }
        };
    }

    /** removeActor */
    public static Action a() {
        return new Action() {
            @Override
            public boolean act(float delta) {
                getActor().a();
                return true;
            }
        };
    }
}
