// Stand-in for the libGDX engine: com.badlogic.gdx.math.Vector2 (plain float maths, equal by value).
package com.badlogic.gdx.math;

public class Vector2 {
    public float x, y;

    public Vector2() {}
    public Vector2(float x, float y) { this.x = x; this.y = y; }
    public Vector2(Vector2 v) { this(v.x, v.y); }

    public Vector2 set(float x, float y) { this.x = x; this.y = y; return this; }
    public Vector2 a(float x, float y) { return set(x, y); }
    public Vector2 set(Vector2 v) { return set(v.x, v.y); }
    public Vector2 a(Vector2 v) { return set(v.x, v.y); }
    public Vector2 setZero() { return set(0, 0); }
    public Vector2 a() { return new Vector2(this); }
    public Vector2 scl(float s) { x *= s; y *= s; return this; }
    public Vector2 a(float s) { return scl(s); }
    public Vector2 sub(Vector2 v) { x -= v.x; y -= v.y; return this; }
    public Vector2 b(Vector2 v) { return sub(v); }
    public Vector2 add(float x, float y) { this.x += x; this.y += y; return this; }
    public Vector2 c(float x, float y) { return add(x, y); }
    public Vector2 add(Vector2 v) { return add(v.x, v.y); }
    public Vector2 c(Vector2 v) { return add(v.x, v.y); }
    public float len() { return (float) Math.sqrt(x * x + y * y); }
    public float dot(Vector2 v) { return x * v.x + y * v.y; }
    public float dst2(Vector2 v) { float dx = v.x - x, dy = v.y - y; return dx * dx + dy * dy; }
    public float f(Vector2 v) { return dst2(v); }
    public float d(float x, float y) { float dx = x - this.x, dy = y - this.y; return (float) Math.sqrt(dx * dx + dy * dy); }
    public float dst(Vector2 v) { return d(v.x, v.y); }
    public float e(Vector2 v) { return d(v.x, v.y); }

    public Vector2 nor() {
        float len = len();
        if (len != 0) { x /= len; y /= len; }
        return this;
    }
    public Vector2 c() { return nor(); }

    /** rotateRad: StrictMath keeps every peer on the same bits. */
    public Vector2 b(float radians) {
        float cos = (float) StrictMath.cos(radians), sin = (float) StrictMath.sin(radians);
        return set(x * cos - y * sin, x * sin + y * cos);
    }

    /**
     * Uses StrictMath; libGDX's angleRad calls Math.atan2, whose result may differ in the last
     * bit.
     */
    public float angleRad() { return (float) StrictMath.atan2(y, x); }
    public float d() { return angleRad(); }

    @Override public int hashCode() { return 31 * (31 + Float.floatToIntBits(x)) + Float.floatToIntBits(y); }
    @Override public boolean equals(Object o) {
        return o instanceof Vector2 && Float.floatToIntBits(((Vector2) o).x) == Float.floatToIntBits(x)
                && Float.floatToIntBits(((Vector2) o).y) == Float.floatToIntBits(y);
    }
}
