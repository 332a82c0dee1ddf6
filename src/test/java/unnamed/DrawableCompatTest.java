/*
 * Checks that the DrawableCompat helpers reach a real Drawable's own methods, that
 * BaseDrawableImpl emulates tinting with a PorterDuff colour filter on a wrapper, and that
 * ResourcesCompat.getDrawable applies a given theme. RecordingDrawable logs the calls whose effect
 * is otherwise unseen and keeps alpha, mirroring, colour filter and theme in fields so the getters
 * can be checked. A Robolectric-built Activity supplies real Resources and a Theme.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class DrawableCompatTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records the framework Drawable calls that arrive. */
    private static class RecordingDrawable extends Drawable {
        /**
         * Call names in arrival order; the first test compares the whole list, so recording
         * another call changes its expectation.
         */
        final List<String> calls = new ArrayList<String>();
        private int alpha;
        private boolean mirrored;
        private ColorFilter filter;
        Resources.Theme theme;
        Resources.Theme inflateTheme;

        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { this.alpha = alpha; }
        @Override public int getAlpha() { return alpha; }
        @Override public void setColorFilter(ColorFilter filter) { this.filter = filter; }
        @Override public ColorFilter getColorFilter() { return filter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        @Override public void jumpToCurrentState() { calls.add("jump"); }
        @Override public void setHotspot(float x, float y) { calls.add("hotspot " + x + "," + y); }
        /**
         * The four values are joined with no separator, so 1, 2, 3, 4 is logged as bounds 1234.
         */
        @Override public void setHotspotBounds(int l, int t, int r, int b) { calls.add("bounds " + l + t + r + b); }
        @Override public void setTint(int tint) { calls.add("tint " + Integer.toHexString(tint)); }
        @Override public void setTintList(ColorStateList t) { calls.add("tintList " + Integer.toHexString(t.getDefaultColor())); }
        @Override public void setTintMode(PorterDuff.Mode mode) { calls.add("tintMode " + mode); }
        @Override public void setAutoMirrored(boolean mirrored) { this.mirrored = mirrored; }
        @Override public boolean isAutoMirrored() { return mirrored; }
        @Override public void applyTheme(Resources.Theme t) { theme = t; }
        /**
         * True until a theme arrives, so a test sees applyTheme take effect when this turns false.
         */
        @Override public boolean canApplyTheme() { return theme == null; }
        @Override public void inflate(Resources r, XmlPullParser p, AttributeSet a, Resources.Theme t) {
            calls.add("inflate");
            inflateTheme = t;
        }
    }

    @Test
    public void helpersReachTheFrameworkDrawable() throws Exception {
        RecordingDrawable d = new RecordingDrawable();
        Resources.Theme theme = activity.getTheme();
        // Each helper must produce exactly one recorded call, in this order.
        DrawableCompat.jumpToCurrentState(d);
        DrawableCompat.setHotspot(d, 1, 2);
        DrawableCompat.setHotspotBounds(d, 1, 2, 3, 4);
        DrawableCompat.setTint(d, Color.RED);
        DrawableCompat.setTintList(d, ColorStateList.valueOf(Color.BLUE));
        DrawableCompat.setTintMode(d, PorterDuff.Mode.MULTIPLY);
        // Null parser and attributes suffice because the recorder ignores them; only the theme
        // passed through is checked.
        DrawableCompat.inflate(d, activity.getResources(), null, null, theme);
        assertEquals(Arrays.asList("jump", "hotspot 1.0,2.0", "bounds 1234", "tint ffff0000", "tintList ff0000ff",
                "tintMode MULTIPLY", "inflate"), d.calls);
        assertSame(theme, d.inflateTheme);

        DrawableCompat.setAutoMirrored(d, true);
        assertTrue(DrawableCompat.isAutoMirrored(d));
        d.setAlpha(77);
        assertEquals(77, DrawableCompat.getAlpha(d));
        ColorFilter filter = new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        d.setColorFilter(filter);
        assertSame(filter, DrawableCompat.getColorFilter(d));
        assertTrue(DrawableCompat.canApplyTheme(d));
        DrawableCompat.applyTheme(d, theme);
        assertSame(theme, d.theme);
        assertFalse(DrawableCompat.canApplyTheme(d));
        // Here wrap hands back the same drawable instead of a wrapper.
        assertSame(d, DrawableCompat.wrap(d));
    }

    @Test
    public void olderLevelsTintThroughTheWrapper() {
        // Uses BaseDrawableImpl directly, so the fallback path runs whatever level Robolectric
        // emulates.
        DrawableCompat.DrawableImpl base = new DrawableCompat.BaseDrawableImpl();
        RecordingDrawable d = new RecordingDrawable();
        // Tinting the bare drawable does nothing; only a drawable returned by wrap turns tint into
        // a colour filter.
        base.setTint(d, Color.RED);
        assertEquals(null, d.getColorFilter());
        Drawable wrapped = base.wrap(d);
        // Wrapping a wrapper returns it as is, so repeated wrap calls never nest.
        assertSame(wrapped, base.wrap(wrapped));
        base.setTint(wrapped, Color.RED);
        // The default tint mode is SRC_IN; a new mode rebuilds the filter with the same colour.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), d.getColorFilter());
        base.setTintMode(wrapped, PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY), d.getColorFilter());
        base.setTintList(wrapped, null);
        // A null tint list removes the filter.
        assertEquals(null, d.getColorFilter());
        // The framework tint methods are never called on this path; all of it goes through
        // setColorFilter.
        assertTrue(d.calls.isEmpty());
    }

    @Test
    public void resourcesCompatThemesTheDrawableWhenGivenATheme() {
        Resources res = activity.getResources();
        // With a null theme ic_info stays themable; given the activity theme it is applied, so
        // canApplyTheme turns false.
        assertTrue(ResourcesCompat.getDrawable(res, android.R.drawable.ic_info, null).canApplyTheme());
        assertFalse(ResourcesCompat.getDrawable(res, android.R.drawable.ic_info, activity.getTheme()).canApplyTheme());
    }
}
