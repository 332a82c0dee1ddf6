// Stand-in for the libGDX engine: com.badlogic.gdx.utils.FloatArray.
package unnamed;

import java.util.Arrays;

public class FloatArray {
    private float[] items = new float[16];
    private int size;

    public void add(float value) {
        if (size == items.length) items = Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }
    public float[] toArray() { return Arrays.copyOf(items, size); }
    public void clear() { size = 0; }
}
