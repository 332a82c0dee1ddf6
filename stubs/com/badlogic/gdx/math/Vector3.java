// Stand-in for the libGDX engine: com.badlogic.gdx.math.Vector3.
package com.badlogic.gdx.math;

public class Vector3 {
    public float x, y, z;

    public Vector3 a(float x, float y, float z) { this.x = x; this.y = y; this.z = z; return this; }
    public Vector3 a(Vector2 v, float z) { return a(v.x, v.y, z); }
    public Vector3 b(float x, float y, float z) { return a(this.x + x, this.y + y, this.z + z); }
    /** lerp towards target by alpha */
    public Vector3 a(Vector3 t, float alpha) { return a(x + alpha * (t.x - x), y + alpha * (t.y - y), z + alpha * (t.z - z)); }
}
