// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.Color (fields I, J, K, L = r, g, b, a).
package com.badlogic.gdx.graphics;

public class Color {
    public static final Color c = new Color(1, 1, 1, 1), l = new Color(0, 1, 1, 1), n = new Color(0, 1, 0, 1),
            s = new Color(1, 1, 0, 1), v = new Color(1, 0.78f, 0, 1), z = new Color(1, 0, 0, 1), E = new Color(1, 0, 1, 1);
    public float I, J, K, L;

    public Color(float r, float g, float b, float a) { I = r; J = g; K = b; L = a; }
    /** from RGBA8888 */
    public Color(int rgba) { this((rgba >>> 24) / 255f, (rgba >>> 16 & 0xff) / 255f, (rgba >>> 8 & 0xff) / 255f, (rgba & 0xff) / 255f); }
}
