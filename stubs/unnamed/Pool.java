// Stand-in for the libGDX engine: com.badlogic.gdx.utils.Pool.
package unnamed;

import java.util.ArrayDeque;

public class Pool<T> {
    public interface Poolable {
        void reset();
    }

    private final Class<T> type;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public Pool(Class<T> type) { this.type = type; }

    /** A freed object, or a new one made with the no-argument constructor. */
    public T obtain() {
        if (!free.isEmpty()) return free.pop();
        try {
            java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }

    public void free(T object) {
        if (object instanceof Poolable) ((Poolable) object).reset();
        // No cap on freed objects, unlike libGDX's Pool.
        free.push(object);
    }
}
