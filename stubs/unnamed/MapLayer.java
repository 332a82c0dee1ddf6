// Stand-in for the libGDX engine: com.badlogic.gdx.maps.MapLayer.
package unnamed;

public class MapLayer {
    private final MapObjects objects = new MapObjects();

    public MapObjects getObjects() { return objects; }
    public MapObjects a() { return objects; }
}
