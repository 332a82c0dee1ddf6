// Stand-in for the libGDX engine: com.badlogic.gdx.math.Polyline (vertices as read, relative to the object).
package unnamed;

public class Polyline {
    private final float[] vertices;

    public Polyline(float[] vertices) { this.vertices = vertices; }

    public float[] getVertices() { return vertices; }
    public float[] a() { return vertices; }
}
