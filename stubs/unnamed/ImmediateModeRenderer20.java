// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20. Draws nothing.
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

/**
 * Every method here is empty and draws nothing, unlike libGDX, where end() flushes the vertices to
 * the GPU.
 */
public class ImmediateModeRenderer20 {
    public ImmediateModeRenderer20(int maxVertices, boolean hasNormals, boolean hasColors, int numTexCoords) {}

    public void begin(Matrix4 projection, int primitiveType) {}
    public void a(Matrix4 projection, int primitiveType) { begin(projection, primitiveType); }
    public void color(float r, float g, float b, float a) {}
    public void a(float r, float g, float b, float a) { color(r, g, b, a); }
    public void color(Color c) { color(c.I, c.J, c.K, c.L); }
    public void a(Color c) { color(c); }
    public void vertex(float x, float y, float z) {}
    public void a(float x, float y, float z) { vertex(x, y, z); }
    public void end() {}
    public void a() { end(); }
    public void dispose() {}
    public void d() { dispose(); }
}
