// Stand-in for the libGDX engine: com.badlogic.gdx.maps.objects.PolylineMapObject under its readable name (all members in PolylineObject).
package unnamed;

public class PolylineMapObject extends PolylineObject {
    public PolylineMapObject(Polyline polyline) { super(polyline); }
}
