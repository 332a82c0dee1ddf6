// Stand-in for the libGDX engine: com.badlogic.gdx.maps.MapObjects.
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class MapObjects implements Iterable<MapObject> {
    private final ArrayList<MapObject> objects = new ArrayList<>();

    public void add(MapObject object) { objects.add(object); }
    public Iterator<MapObject> iterator() { return objects.iterator(); }
}
