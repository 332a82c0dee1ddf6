// Stand-in for the libGDX engine: com.badlogic.gdx.maps.tiled.TmxMapLoader under its other name (all members in TmxMapLoader).
package unnamed;

public class TmxLoader extends TmxMapLoader {
}
