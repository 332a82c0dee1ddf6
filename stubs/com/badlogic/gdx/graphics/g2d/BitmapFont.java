// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.BitmapFont (metrics from the pixel size; draws nothing).
package com.badlogic.gdx.graphics.g2d;

import unnamed.Batch;

public class BitmapFont {
    private final int size;

    /**
     * Metrics are fixed fractions of the size; libGDX reads them from font data.
     */
    public BitmapFont(int size) { this.size = size; }

    /** capHeight */
    public float h() { return size * 0.7f; }
    /** lineHeight */
    public float f() { return size * 1.2f; }
    /** spaceWidth */
    public float g() { return size * 0.3f; }
    /** draw(batch, text, x, y) */
    public void a(Batch batch, CharSequence text, float x, float y) {}
}
