// Stand-in for libGDX's scene2d Drawable (engine): something a widget draws; drawing does nothing.
package unnamed;

/**
 * No draw method, unlike libGDX.
 */
public interface Drawable {
    float getMinWidth();

    float getMinHeight();
}
