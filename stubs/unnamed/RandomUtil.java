// Stand-in for the libGDX engine: com.badlogic.gdx.math.MathUtils under its other name.
package unnamed;

public class RandomUtil extends MathUtil {
}
