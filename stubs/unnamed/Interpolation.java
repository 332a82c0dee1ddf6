// Stand-in for the libGDX engine: com.badlogic.gdx.math.Interpolation (only the fade constant is named; nothing reads its curve).
package unnamed;

public class Interpolation {
    /** fade */
    public static final Interpolation e = new Interpolation();
}
