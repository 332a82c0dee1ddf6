/*
 * Holds layout sizes and settings as static fields that initialize fills in. It reads the mute
 * flags from stored preferences and derives every spacing value from tileSize, so initialize must
 * run before any of the derived fields are read.
 */
package unnamed;

public class Config {
    /* scale relative to 640 */
    public static float scaleFactor;
    public static int cellSize;
    public static float padding;
    public static float wideGap;
    public static float gapLarge;
    public static float halfTile;
    public static int cellOffset;
    public static int buttonHeight;
    public static int iconSize;
    public static float logicalWidth;
    public static String gameMode;
    public static String ip = "";
    public static int startLevel = 1;
    public static int tileSize = 64;

    public static boolean musicMuted = false;
    public static boolean soundMuted = false;
    
    public static void initialize() {
        Preferences settings = Gdx.a.a("quantum");
        // Both flags default to false, so sound and music stay on when no preference has been
        // stored yet.
        musicMuted = settings.b("muteMusic", false);
        soundMuted = settings.b("muteSound", false);

        scaleFactor = Gdx.b.b()/640f;
        logicalWidth = Gdx.b.a()  / scaleFactor;
        iconSize = 32;
        buttonHeight = 40;
        // With tileSize at 64 this gives cellSize 128, padding 8, wideGap 16, gapLarge 24,
        // halfTile 32 and cellOffset 80 (64 + 16).
        cellSize = tileSize * 2;
        padding = tileSize /8f;
        wideGap = padding * 2;
        gapLarge = padding * 3;
        halfTile = 0.5f * tileSize;
        cellOffset = (int) (tileSize + wideGap);
    }
}
