// Stand-in for the libGDX engine: com.badlogic.gdx.utils.Pools (one Pool per class).
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Pools {
    private static final Map<Class<?>, Pool<?>> pools = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static <T> Pool<T> get(Class<T> type) {
        // Pools grow without limit here; libGDX caps each at 100.
        return (Pool<T>) pools.computeIfAbsent(type, Pool::new);
    }

    public static <T> T obtain(Class<T> type) { return get(type).obtain(); }

    @SuppressWarnings("unchecked")
    public static <T> void free(T object) { get((Class<T>) object.getClass()).free(object); }
}
