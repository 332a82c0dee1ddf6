// Stand-in for the libGDX engine: com.badlogic.gdx.maps.MapObject.
package unnamed;

public class MapObject {
    private final MapProperties properties = new MapProperties();
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public MapProperties getProperties() { return properties; }
    public MapProperties b() { return properties; }
}
