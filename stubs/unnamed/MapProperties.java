// Stand-in for the libGDX engine: com.badlogic.gdx.maps.MapProperties.
package unnamed;

import java.util.HashMap;

public class MapProperties {
    private final HashMap<String, Object> properties = new HashMap<>();

    public void put(String key, Object value) { properties.put(key, value); }
    /**
     * A value of the wrong type throws here; libGDX casts unchecked.
     */
    public <T> T get(String key, Class<T> type) { return type.cast(properties.get(key)); }
    public <T> T a(String key, Class<T> type) { return get(key, type); }
    public <T> T get(String key, T defaultValue, Class<T> type) { Object v = properties.get(key); return v == null ? defaultValue : type.cast(v); }
}
