// Stand-in for the libGDX engine: com.badlogic.gdx.maps.objects.PolylineMapObject.
package unnamed;

public class PolylineMapObject extends MapObject {
    private final Polyline polyline;

    public PolylineMapObject(Polyline polyline) { this.polyline = polyline; }

    public Polyline getPolyline() { return polyline; }
    public Polyline c() { return polyline; }
}
