// Stand-in for the libGDX engine: com.badlogic.gdx.math.MathUtils.
package unnamed;

import java.util.Random;

/** One seeded generator; StrictMath trigonometry gives the same bits on every peer. */
public class MathUtils {
    public static final Random random = new Random();

    /**
     * Exact values here; libGDX's MathUtils approximates with a table.
     */
    public static float sin(float radians) { return (float) StrictMath.sin(radians); }
    public static float cos(float radians) { return (float) StrictMath.cos(radians); }
    public static float atan2(float y, float x) { return (float) StrictMath.atan2(y, x); }

    /** 0..range inclusive */
    public static int random(int range) { return random.nextInt(range + 1); }
    public static int a(int range) { return random(range); }
    /** start..end inclusive */
    public static int random(int start, int end) { return start + random.nextInt(end - start + 1); }
    public static float random() { return random.nextFloat(); }
    public static float random(float start, float end) { return start + random.nextFloat() * (end - start); }
}
