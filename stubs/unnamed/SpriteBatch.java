// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.SpriteBatch (keeps its projection; draws nothing).
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch implements Batch {
    private final Matrix4 projection = new Matrix4();

    public SpriteBatch() {}
    public SpriteBatch(int size) {}

    /**
     * Draws render nothing here, unlike libGDX SpriteBatch, which batches vertices for the GPU.
     */
    public void begin() {}
    public void end() {}
    public void dispose() {}
    public void setColor(Color c) {}
    public void setBlendFunction(int src, int dst) {}
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {}
    public void draw(TextureRegion region, float x, float y, float width, float height) {}
    public Matrix4 getProjectionMatrix() { return projection; }
    public void setProjectionMatrix(Matrix4 m) { projection.a(m); }
}
