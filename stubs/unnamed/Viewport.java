// Stand-in for the libGDX engine: com.badlogic.gdx.graphics.OrthographicCamera under its other name (all members in OrthographicCamera).
package unnamed;

public class Viewport extends OrthographicCamera {
    public Viewport(float viewportWidth, float viewportHeight) { super(viewportWidth, viewportHeight); }
}
