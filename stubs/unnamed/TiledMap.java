// Stand-in for the libGDX engine: com.badlogic.gdx.maps.tiled.TiledMap.
package unnamed;

public class TiledMap {
    private final MapLayers layers = new MapLayers();
    private final MapProperties properties = new MapProperties();

    public MapLayers getLayers() { return layers; }
    public MapLayers a() { return layers; }
    public MapProperties getProperties() { return properties; }
    public MapProperties b() { return properties; }
    /**
     * Unlike libGDX, owned resources are not disposed.
     */
    public void dispose() {}
}
