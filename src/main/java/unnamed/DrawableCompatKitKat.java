/*
 * Passes auto-mirroring and alpha calls straight to the platform drawable, and uses the same tint
 * wrapper as the oldest platforms.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class DrawableCompatKitKat {
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    public static int getAlpha(Drawable drawable) {
        return drawable.getAlpha();
    }

    public static Drawable wrapForTinting(Drawable drawable) {
        // The wrapper also passes auto-mirroring and alpha through.
        return DrawableCompatBase.wrapForTinting(drawable);
    }
}
