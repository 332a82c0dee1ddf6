/*
 * Holds shared simulation constants; TIME_STEP, drawScale and TICK_RATE are computed once from
 * BASE_SCALE when the class initialises.
 */
package unnamed;

public strictfp class GameConfig {

    private static float BASE_SCALE = 1f;

    /**
     * Scaled by BASE_SCALE.
     */
    public static final float TIME_STEP = 0.001f * BASE_SCALE;


    public static float drawScale = 0.002f * BASE_SCALE;

    /**
     * With BASE_SCALE at 1, TICK_RATE is 100 and HALF_TICK_RATE is 50.
     */
    public static final int TICK_RATE = (int)(100f * BASE_SCALE);

    public static final int HALF_TICK_RATE = TICK_RATE / 2;

    public static final String[] MAP_NAMES = {"map2", "map3", "map4"};

    public static final String[] PLANET_NAMES = {"Mars", "Venus", "Jupiter"};

    public static int MAX_TICKS = 2000;

    public static float MIN_SPEED = 0.01f;

}
