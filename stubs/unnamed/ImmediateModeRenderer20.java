// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20 under this name (all members in VertexBatch).
package unnamed;

public class ImmediateModeRenderer20 extends VertexBatch {
    public ImmediateModeRenderer20(int maxVertices, boolean hasNormals, boolean hasColors, int numTexCoords) { super(maxVertices, hasNormals, hasColors, numTexCoords); }
}
