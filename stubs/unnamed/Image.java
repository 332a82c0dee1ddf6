// Stand-in for libGDX's scene2d Image (engine): shows a drawable; drawing does nothing.
package unnamed;

import com.badlogic.gdx.utils.Scaling;

public class Image extends Actor {
    private final Drawable drawable;

    public Image(Drawable drawable) {
        this.drawable = drawable;
    }

    public Image(Drawable drawable, Scaling scaling, int align) {
        // Scaling and align ignored, unlike libGDX.
        this(drawable);
    }

    /** setScaling */
    public void a(Scaling scaling) {
    }

    @Override
    public float getPrefWidth() {
        return drawable == null ? 0 : drawable.getMinWidth();
    }

    @Override
    public float getPrefHeight() {
        return drawable == null ? 0 : drawable.getMinHeight();
    }
}
