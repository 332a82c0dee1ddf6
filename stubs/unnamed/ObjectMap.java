// Stand-in for the libGDX engine: com.badlogic.gdx.utils.ObjectMap.
package unnamed;

import java.util.HashMap;

public class ObjectMap<K, V> {
    /**
     * Null keys allowed here; libGDX's ObjectMap throws.
     */
    private final HashMap<K, V> map = new HashMap<>();

    /** put */
    public void a(K key, V value) { map.put(key, value); }
    /** get */
    public V a(K key) { return map.get(key); }
    /** containsKey */
    public boolean d(K key) { return map.containsKey(key); }
}
