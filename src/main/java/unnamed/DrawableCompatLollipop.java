/*
 * Calls the platform drawable's own hotspot, tint, theme, colour filter and inflate methods
 * directly. Only wrapForTinting differs: it wraps a GradientDrawable in the old-platform
 * TintWrapper and returns every other drawable unchanged. For a wrapped gradient, the tint calls
 * here reach the wrapper's overrides, which turn the tint into a colour filter.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class DrawableCompatLollipop {
    public static void setHotspot(Drawable drawable, float x, float y) {
        drawable.setHotspot(x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    public static void applyTheme(Drawable drawable, Resources.Theme t) {
        drawable.applyTheme(t);
    }

    public static boolean canApplyTheme(Drawable drawable) {
        return drawable.canApplyTheme();
    }

    public static ColorFilter getColorFilter(Drawable drawable) {
        return drawable.getColorFilter();
    }

    public static void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
        // The theme is passed on, so themed attributes resolve during inflation, unlike the
        // old-platform path, which drops it.
        drawable.inflate(res, parser, attrs, t);
    }

    public static Drawable wrapForTinting(Drawable drawable) {
        // On 21 and 22 only GradientDrawable's own tint is broken, so only it gets the wrapper.
        return drawable instanceof GradientDrawable ? new DrawableCompatBase.TintWrapper(drawable) : drawable;
    }
}
