/*
 * Tinting helpers for old platforms. wrapForTinting wraps a drawable in a TintWrapper, and
 * setTint, setTintList and setTintMode act only on such wrappers, leaving any other drawable
 * untouched. The wrapper stores the tint list and mode, and whenever either one or the drawable
 * state changes it rebuilds a PorterDuffColorFilter on the drawable inside.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Below API 21 platform drawables cannot tint: a TintWrapper emulates the tint with a colour
 * filter on the drawable it wraps.
 */
class DrawableCompatBase {
    public static void setTint(Drawable drawable, int tint) {
        if (drawable instanceof TintWrapper) {
            ((TintWrapper) drawable).setTintList(ColorStateList.valueOf(tint));
        }
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (drawable instanceof TintWrapper) {
            ((TintWrapper) drawable).setTintList(tint);
        }
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable instanceof TintWrapper) {
            ((TintWrapper) drawable).setTintMode(tintMode);
        }
    }

    public static void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
        // The theme is ignored: the platform inflate takes none before API 21.
        drawable.inflate(res, parser, attrs);
    }

    public static Drawable wrapForTinting(Drawable drawable) {
        // A drawable that is already a wrapper comes back as it is, so wrapping twice never nests
        // wrappers.
        return drawable instanceof TintWrapper ? drawable : new TintWrapper(drawable);
    }

    /**
     * Draws the wrapped drawable and passes its calls through; tint, tint list and tint mode
     * become a colour filter for the current state.
     */
    static class TintWrapper extends Drawable implements Drawable.Callback {
        final Drawable drawable;
        private ColorStateList tint;
        /**
         * SRC_IN keeps the inner drawable's shape and alpha and paints it in the tint colour.
         */
        private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
        /**
         * Records whether this wrapper put a filter on the inner drawable, so that clearing the
         * tint removes only a filter it set itself.
         */
        private boolean tinted;

        TintWrapper(Drawable drawable) {
            this.drawable = drawable;
            // With the wrapper as callback, the inner drawable's invalidate and schedule requests
            // go out through the wrapper's own callback.
            drawable.setCallback(this);
        }

        @Override
        public void setTint(int tint) {
            setTintList(ColorStateList.valueOf(tint));
        }

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
            updateTint(getState());
        }

        @Override
        public void setTintMode(PorterDuff.Mode tintMode) {
            this.tintMode = tintMode;
            updateTint(getState());
        }

        /**
         * Returns whether the filter changed. Without a tint or a mode, the filter is cleared only
         * if this wrapper had set one. Otherwise the colour for the given state is applied,
         * falling back to the list's default colour, so a list with a pressed colour gives that
         * colour only while pressed.
         */
        private boolean updateTint(int[] state) {
            if (tint == null || tintMode == null) {
                boolean changed = tinted;
                if (tinted) {
                    drawable.setColorFilter(null);
                    tinted = false;
                }
                return changed;
            }
            drawable.setColorFilter(new PorterDuffColorFilter(tint.getColorForState(state, tint.getDefaultColor()), tintMode));
            tinted = true;
            return true;
        }

        @Override
        public boolean isStateful() {
            // A state-dependent tint makes the wrapper stateful even when the inner drawable is
            // not, so onStateChange still runs and the tint can follow the state.
            return (tint != null && tint.isStateful()) || drawable.isStateful();
        }

        @Override
        protected boolean onStateChange(int[] state) {
            // The inner state is set first and the tint is rebuilt after it; the result asks for a
            // redraw if either one changed.
            boolean changed = drawable.setState(state);
            return updateTint(state) || changed;
        }

        @Override
        public void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            drawable.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return drawable.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return drawable.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public int getAlpha() {
            return drawable.getAlpha();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            // A filter set here goes straight to the inner drawable, and the next tint update
            // replaces it while a tint is set.
            drawable.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return drawable.getOpacity();
        }

        @Override
        public void jumpToCurrentState() {
            drawable.jumpToCurrentState();
        }

        @Override
        public void setAutoMirrored(boolean mirrored) {
            drawable.setAutoMirrored(mirrored);
        }

        @Override
        public boolean isAutoMirrored() {
            return drawable.isAutoMirrored();
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    }
}
