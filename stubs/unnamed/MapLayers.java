// Stand-in for the libGDX engine: com.badlogic.gdx.maps.MapLayers (layers in file order).
package unnamed;

import java.util.ArrayList;

public class MapLayers {
    private final ArrayList<MapLayer> layers = new ArrayList<>();

    public void add(MapLayer layer) { layers.add(layer); }
    public MapLayer get(int index) { return layers.get(index); }
    public MapLayer a(int index) { return layers.get(index); }
}
