// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.OrthographicCamera.
package unnamed;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Both field name sets of the build: readable (zoom, viewportWidth, viewportHeight, position, combined) and
 * obfuscated (m, j, k, a, f). The float fields cannot be shared, so update() and unproject(..) read the readable
 * ones and a() and a(Vector3) the obfuscated ones; each caller file keeps to one set.
 */
public class OrthographicCamera {
    public float zoom = 1, m = 1, viewportWidth, j, viewportHeight, k;
    public final Vector3 position = new Vector3(), a = position;
    public final Matrix4 combined = new Matrix4(), f = combined;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = j = viewportWidth;
        this.viewportHeight = k = viewportHeight;
        update();
    }

    private void update(float zoom, float width, float height) {
        combined.a(position.x - width * zoom / 2, position.y - height * zoom / 2, width * zoom, height * zoom);
    }
    public void update() { update(zoom, viewportWidth, viewportHeight); }
    public void a() { update(m, j, k); }

    /** Screen pixels (origin top left, screen size from Gdx.graphics) to world coordinates. */
    private Vector3 unproject(Vector3 v, float zoom, float width, float height) {
        float sw = Gdx.graphics.getWidth(), sh = Gdx.graphics.getHeight();
        float nx = 2 * v.x / sw - 1, ny = 2 * (sh - v.y - 1) / sh - 1;
        // Ignores direction, up vector and near/far planes; libGDX unprojects through the inverse
        // combined matrix.
        return v.a(position.x + nx * width * zoom / 2, position.y + ny * height * zoom / 2, v.z);
    }
    public Vector3 unproject(Vector3 v) { return unproject(v, zoom, viewportWidth, viewportHeight); }
    public Vector3 a(Vector3 v) { return unproject(v, m, j, k); }
}
