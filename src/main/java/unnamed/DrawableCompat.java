/*
 * Gives one static entry point for drawable calls whose support varies by Android level. The
 * static block reads SDK_INT once and stores one DrawableImpl in IMPL, and every public method
 * forwards to it. The implementations form a chain, Base, Honeycomb, JellybeanMr1, KitKat,
 * Lollipop, M, where each subclass overrides only what its level adds and inherits the rest. Lower
 * levels therefore fall back to DrawableCompatBase helpers, empty methods or fixed results.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DrawableCompat {
        /**
         * Set once during class initialisation, which runs before any public method here can
         * execute.
         */
        static DrawableImpl IMPL;

    /**
     * Has no effect below API 11, where the base version is empty.
     */
    public static void jumpToCurrentState(Drawable drawable) {
        IMPL.jumpToCurrentState(drawable);
    }

    /**
     * Has no effect below API 21; from 21 it goes to DrawableCompatLollipop.
     */
    public static void setHotspot(Drawable drawable, float x, float y) {
        IMPL.setHotspot(drawable, x, y);
    }

    /**
     * Below API 21 handled by DrawableCompatBase.setTint, from 21 by DrawableCompatLollipop;
     * setTintList and setTintMode split the same way.
     */
    public static void setTint(Drawable drawable, int tint) {
        IMPL.setTint(drawable, tint);
    }

    /**
     * Like setHotspot, ignored below API 21.
     */
    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        IMPL.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        IMPL.setTintList(drawable, tint);
    }

    /**
     * Ignored below API 21.
     */
    public static void applyTheme(Drawable drawable, Resources.Theme t) {
        IMPL.applyTheme(drawable, t);
    }

    /**
     * Below API 21 goes to DrawableCompatBase.inflate; parser and I/O exceptions propagate to the
     * caller.
     */
    public static void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
        IMPL.inflate(drawable, res, parser, attrs, t);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        IMPL.setTintMode(drawable, tintMode);
    }

    /**
     * Ignored below API 19; setting and reading auto-mirroring both start at KitKat.
     */
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        IMPL.setAutoMirrored(drawable, mirrored);
    }

    /**
     * Always false below API 19.
     */
    public static boolean isAutoMirrored(Drawable drawable) {
        return IMPL.isAutoMirrored(drawable);
    }

    /**
     * Returns 0 below API 19 whatever alpha the drawable has.
     */
    public static int getAlpha(Drawable drawable) {
        return IMPL.getAlpha(drawable);
    }

    /**
     * False below API 21; getColorFilter likewise returns null there.
     */
    public static boolean canApplyTheme(Drawable drawable) {
        return IMPL.canApplyTheme(drawable);
    }

    public static ColorFilter getColorFilter(Drawable drawable) {
        return IMPL.getColorFilter(drawable);
    }

    /**
     * Each level picks its own wrapForTinting helper; from API 23 the same drawable comes back
     * unwrapped.
     */
    public static Drawable wrap(Drawable drawable) {
        return IMPL.wrap(drawable);
    }

    static {
        // Tests run from the highest level down, so the first threshold met wins, and reordering
        // them would hand newer devices an older implementation. Example: SDK 22 fails the 23 test
        // and gets LollipopDrawableImpl; SDK 16 falls through to HoneycombDrawableImpl.
        int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            IMPL = new MDrawableImpl();
        } else if (version >= 21) {
            IMPL = new LollipopDrawableImpl();
        } else if (version >= 19) {
            IMPL = new KitKatDrawableImpl();
        } else if (version >= 17) {
            IMPL = new JellybeanMr1DrawableImpl();
        } else if (version >= 11) {
            IMPL = new HoneycombDrawableImpl();
        } else {
            IMPL = new BaseDrawableImpl();
        }

    }

    /**
     * Has one method per public static method above, with the same parameters.
     */
    interface DrawableImpl {
        void jumpToCurrentState(Drawable drawable);

        void setHotspot(Drawable drawable, float x, float y);

        void setTint(Drawable drawable, int tint);

        void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom);

        void setTintList(Drawable drawable, ColorStateList tint);

        void applyTheme(Drawable drawable, Resources.Theme t);

        void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException;

        void setTintMode(Drawable drawable, PorterDuff.Mode tintMode);

        void setAutoMirrored(Drawable drawable, boolean mirrored);

        boolean isAutoMirrored(Drawable drawable);

        Drawable wrap(Drawable drawable);

        int getAlpha(Drawable drawable);

        boolean canApplyTheme(Drawable drawable);

        ColorFilter getColorFilter(Drawable drawable);
    }

    /**
     * Keeps all Lollipop behaviour and only stops wrapping.
     */
    static class MDrawableImpl extends LollipopDrawableImpl {
        @Override
        public Drawable wrap(Drawable drawable) {
            return drawable;
        }
    }

    /**
     * Adds hotspot, tint, theme, inflate and colour-filter support through DrawableCompatLollipop;
     * auto-mirroring and alpha still come from KitKatDrawableImpl and jumpToCurrentState from
     * HoneycombDrawableImpl.
     */
    static class LollipopDrawableImpl extends KitKatDrawableImpl {
        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
            DrawableCompatLollipop.setHotspot(drawable, x, y);
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            DrawableCompatLollipop.setTint(drawable, tint);
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            DrawableCompatLollipop.setHotspotBounds(drawable, left, top, right, bottom);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList tint) {
            DrawableCompatLollipop.setTintList(drawable, tint);
        }

        @Override
        public void applyTheme(Drawable drawable, Resources.Theme t) {
            DrawableCompatLollipop.applyTheme(drawable, t);
        }

        @Override
        public void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
            DrawableCompatLollipop.inflate(drawable, res, parser, attrs, t);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            DrawableCompatLollipop.setTintMode(drawable, tintMode);
        }

        @Override
        public boolean canApplyTheme(Drawable drawable) {
            return DrawableCompatLollipop.canApplyTheme(drawable);
        }

        @Override
        public ColorFilter getColorFilter(Drawable drawable) {
            return DrawableCompatLollipop.getColorFilter(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // Reached on API 21 and 22 only, since MDrawableImpl overrides wrap.
            return DrawableCompatLollipop.wrapForTinting(drawable);
        }
    }

    /**
     * Adds auto-mirroring, alpha and a KitKat wrap; tint, theme and hotspot calls still use the
     * base versions.
     */
    static class KitKatDrawableImpl extends JellybeanMr1DrawableImpl {
        @Override
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
            DrawableCompatKitKat.setAutoMirrored(drawable, mirrored);
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return DrawableCompatKitKat.isAutoMirrored(drawable);
        }

        @Override
        public int getAlpha(Drawable drawable) {
            return DrawableCompatKitKat.getAlpha(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // Reached on API 19 and 20.
            return DrawableCompatKitKat.wrapForTinting(drawable);
        }
    }

    /**
     * Declares nothing, so API 17 and 18 behave exactly like HoneycombDrawableImpl.
     */
    static class JellybeanMr1DrawableImpl extends HoneycombDrawableImpl {
    }

    /**
     * Adds jumpToCurrentState and a Honeycomb wrap on top of the base behaviour.
     */
    static class HoneycombDrawableImpl extends BaseDrawableImpl {
        @Override
        public void jumpToCurrentState(Drawable drawable) {
            DrawableCompatHoneycomb.jumpToCurrentState(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // Reached on API 11 to 18.
            return DrawableCompatHoneycomb.wrapForTinting(drawable);
        }
    }

    /**
     * Fallback for every method: tint, tint mode, inflate and wrap go to DrawableCompatBase, the
     * hotspot, theme and mirroring setters do nothing, and the getters return false, 0 or null.
     */
    static class BaseDrawableImpl implements DrawableImpl {
        @Override
        public void setTintList(Drawable drawable, ColorStateList tint) {
            DrawableCompatBase.setTintList(drawable, tint);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            DrawableCompatBase.setTintMode(drawable, tintMode);
        }

        @Override
        public void jumpToCurrentState(Drawable drawable) {
        }

        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            DrawableCompatBase.setTint(drawable, tint);
        }

        @Override
        public void applyTheme(Drawable drawable, Resources.Theme t) {
        }

        @Override
        public void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
            DrawableCompatBase.inflate(drawable, res, parser, attrs, t);
        }

        @Override
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return false;
        }

        @Override
        public int getAlpha(Drawable drawable) {
            return 0;
        }

        @Override
        public boolean canApplyTheme(Drawable drawable) {
            return false;
        }

        @Override
        public ColorFilter getColorFilter(Drawable drawable) {
            return null;
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // Used only below API 11.
            return DrawableCompatBase.wrapForTinting(drawable);
        }
    }
}
