// Stand-in for the libGDX engine: com.badlogic.gdx.maps.objects.PolylineMapObject (PolylineMapObject extends it).
package unnamed;

public class PolylineObject extends MapObject {
    private final Polyline polyline;

    public PolylineObject(Polyline polyline) { this.polyline = polyline; }

    public Polyline getPolyline() { return polyline; }
    public Polyline c() { return polyline; }
}
