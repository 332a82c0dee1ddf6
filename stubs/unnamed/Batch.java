// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.g2d.Batch. Drawing does nothing.
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public interface Batch {
    void begin();
    default void a() { begin(); }
    void end();
    default void b() { end(); }
    void dispose();
    default void c() { dispose(); }
    void setColor(Color color);
    default void a(Color color) { setColor(color); }
    void setBlendFunction(int src, int dst);
    default void a(int src, int dst) { setBlendFunction(src, dst); }
    void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation);
    default void a(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
    void draw(TextureRegion region, float x, float y, float width, float height);
    default void a(TextureRegion region, float x, float y, float width, float height) { draw(region, x, y, width, height); }
    Matrix4 getProjectionMatrix();
    default Matrix4 g() { return getProjectionMatrix(); }
    void setProjectionMatrix(Matrix4 projection);
    default void a(Matrix4 projection) { setProjectionMatrix(projection); }
}
