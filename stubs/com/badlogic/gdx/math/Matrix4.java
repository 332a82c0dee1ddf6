// Stand-in for the libGDX engine: com.badlogic.gdx.math.Matrix4 (column-major 4x4, as libGDX).
package com.badlogic.gdx.math;

public class Matrix4 {
    private final float[] val = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public Matrix4 a(Matrix4 m) { System.arraycopy(m.val, 0, val, 0, 16); return this; }

    /** setToOrtho2D(x, y, width, height): near 0, far 1. */
    public Matrix4 a(float x, float y, float w, float h) {
        java.util.Arrays.fill(val, 0);
        val[0] = 2 / w; val[5] = 2 / h; val[10] = -2; val[15] = 1;
        val[12] = -(2 * x + w) / w; val[13] = -(2 * y + h) / h; val[14] = -1;
        return this;
    }
}
