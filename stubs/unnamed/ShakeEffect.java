// Stand-in for libGDX's GestureDetector (engine) under its second name; Listener is its GestureListener.
package unnamed;

public class ShakeEffect extends GestureDetector {
    public interface Listener extends GestureDetector.GestureListener {
    }

    public ShakeEffect(float halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay, GestureListener listener) {
        super(halfTapSquareSize, tapCountInterval, longPressDuration, maxFlingDelay, listener);
    }
}
