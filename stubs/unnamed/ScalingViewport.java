// Stand-in for the libGDX engine: com.badlogic.gdx.utils.viewport.ScalingViewport (its world size and a camera centred on it).
package unnamed;

import com.badlogic.gdx.utils.Scaling;

public class ScalingViewport {
    private final float worldWidth, worldHeight;
    private final OrthographicCamera camera;

    /**
     * Scaling unused here, unlike libGDX's ScalingViewport.
     */
    public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        camera = new OrthographicCamera(worldWidth, worldHeight);
        camera.position.a(worldWidth / 2, worldHeight / 2, 0);
        camera.update();
    }

    public float getWorldWidth() { return worldWidth; }
    public float getWorldHeight() { return worldHeight; }
    public OrthographicCamera getCamera() { return camera; }
}
