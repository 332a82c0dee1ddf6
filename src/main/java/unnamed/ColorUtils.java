/*
 * Blends ARGB colour ints with the source-over rule and replaces a colour's alpha byte;
 * compositeColors computes the result alpha first and feeds it to compositeComponent for each
 * channel.
 */
package unnamed;

import android.graphics.Color;

public final class ColorUtils {
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal();

    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int a = compositeAlpha(fgAlpha, bgAlpha);
        int r = compositeComponent(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, a);
        int g = compositeComponent(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, a);
        int b = compositeComponent(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, a);
        return Color.argb(a, r, g, b);
    }

    private static int compositeComponent(int fg, int fgAlpha, int bg, int bgAlpha, int a) {
        // The char constant is 255. A result alpha of 0 returns 0 rather than dividing by zero.
        return a == 0?0:(fg * '\u00ff' * fgAlpha + bg * bgAlpha * (255 - fgAlpha)) / (a * '\u00ff');
    }

    public static int setAlphaComponent(int color, int alpha) {
        if(alpha >= 0 && alpha <= 255) {
            // Keeps the low 24 colour bits and puts the new alpha in the top byte.
            return 16777215 & color | alpha << 24;
        } else {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
    }
    private static int compositeAlpha(int foregroundAlpha, int backgroundAlpha) {
        // Example: alphas 128 and 128 give 255 - 127*127/255 = 255 - 63 = 192.
        return 255 - (255 - backgroundAlpha) * (255 - foregroundAlpha) / 255;
    }
}
