// Stand-in for the libGDX engine: com.badlogic.gdx.utils.Pools (one ObjectPool per class).
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PoolRegistry {
    private static final Map<Class<?>, ObjectPool<?>> pools = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static <T> ObjectPool<T> get(Class<T> type) {
        return (ObjectPool<T>) pools.computeIfAbsent(type, ObjectPool::new);
    }

    public static <T> T obtain(Class<T> type) { return get(type).obtain(); }

    @SuppressWarnings("unchecked")
    public static <T> void free(T object) { get((Class<T>) object.getClass()).free(object); }
}
