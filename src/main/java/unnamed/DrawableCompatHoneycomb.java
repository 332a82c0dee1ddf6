package unnamed;

import android.graphics.drawable.Drawable;

class DrawableCompatHoneycomb {
    /**
     * Calls the platform method directly, so callers must be on a level that has it.
     */
    public static void jumpToCurrentState(Drawable drawable) {
        drawable.jumpToCurrentState();
    }

    public static Drawable wrapForTinting(Drawable drawable) {
        // The wrapper passes jumpToCurrentState through to the wrapped drawable.
        return DrawableCompatBase.wrapForTinting(drawable);
    }
}
