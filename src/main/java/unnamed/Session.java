/*
 * Holds the match setup: the random seed, the planet templates kept in GameObject.templates, the
 * next object id and a flat array of path segment coordinates. loadMap builds that setup from a
 * tiled map file and write serializes it. read restores it and reseeds MathUtils.random, so the
 * reader ends with the writer's templates and restarts the random sequence from the same seed.
 * read and write keep one order: seed, template count and states, next id, point count and points.
 */
package unnamed;

import com.soldevia.game.quantum.game.GameObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public strictfp class Session {


    LinkedList<TurnPacket> entities = new LinkedList<>();
    float[] pathPoints;
    long seed;

    public Session() {
    }

    /**
     * Seeds the shared generator from the clock, so each reset starts a new random sequence, and
     * empties entities.
     */
    public void reset() {
        this.seed = System.nanoTime();
        MathUtils.random.setSeed(seed);
        entities.clear();
    }

    public void read(DataInputStream ds) throws IOException {
        seed = ds.readLong();
        MathUtils.random.setSeed(seed);
        int templateSize = ds.readInt();
        if (templateSize < 0) {
            throw new IOException("Invalid template count: " + templateSize);
        }
        if (GameObject.templates == null || GameObject.templates.length != templateSize) {//don't need to create new ones over and over
            GameObject.templates = new Planet[templateSize];
            for (int i = 0; i < templateSize; i++) {
                GameObject.templates[i] = new Planet(0, 0, 0);//need this initial template list
            }
        }
        // Each planet read is stored at the index of its own object id, not in read order, and ids
        // outside 0..templateSize-1 throw IOException.
        for (int i = 0; i < templateSize; i++) {
            Planet temp = new Planet(0, 0, 0);
            temp.readState(ds);
            int objectId = temp.getObjectId();
            if (objectId < 0 || objectId >= GameObject.templates.length) {
                throw new IOException("Invalid template id: " + objectId);
            }
            GameObject.templates[objectId] = temp;
        }
        // Restored so objects created after loading carry on from the writer's id counter.
        GameObject.nextId = ds.readInt();

        int pointCount = ds.readInt();
        if (pointCount < 0) {
            throw new IOException("Invalid path point count: " + pointCount);
        }
        FloatArray points = new FloatArray();
        for (int i = 0; i < pointCount; i++) {
            points.add(ds.readFloat());
        }
        pathPoints = points.toArray();
    }

    /**
     * Needs GameObject.templates and pathPoints already set by loadMap or read, and each template
     * writes itself through Planet.writeState.
     */
    public void write(DataOutputStream ds) throws IOException {
        ds.writeLong(seed);
        ds.writeInt(GameObject.templates.length);
        for (int g = 0; g < GameObject.templates.length; g++) {
            GameObject.templates[g].writeState(ds);
        }
        ds.writeInt(GameObject.nextId);
        ds.writeInt(pathPoints.length);
        for (int i = 0; i < pathPoints.length; i++) {
            ds.writeFloat(pathPoints[i]);
        }
    }

    /**
     * Layer 1 holds planets and layer 0 holds path polylines. The map property planets_size sets
     * the template array length, and each planet object's name is its id, which must fall in
     * 0..size-1.
     */
    public void loadMap(String mapName) {
        TiledMap map = new TmxMapLoader().load(mapName + ".tmx");

        MapObjects planetlayers = map.getLayers().get(1).getObjects();

        if (GameObject.templates != null) {
            GameObject.clearAll();
        }
        int size = Integer.parseInt(map.getProperties().get("planets_size", String.class));

        GameObject.templates = new Planet[size];
        for (MapObject object : planetlayers) {
            // Map object x and y mark a corner, so half the width is added to centre the planet: x
            // 100 with width 40 gives centre x 120.
            float radius = object.getProperties().get("width", Float.class) / 2f;

            Planet temp = new Planet(Integer.parseInt(object.getName()),
                    object.getProperties().get("x", Float.class) + radius,
                    object.getProperties().get("y", Float.class) + radius);

            temp.setLinkedIds(object.getProperties().get("path", String.class));
            // A missing type property yields the empty preset.
            temp.applyPreset(object.getProperties().get("type", "", String.class));
            GameObject.templates[temp.getObjectId()] = temp;
        }

        // path polylines are stored as consecutive line segments (x1, y1, x2, y2)
        MapObjects pathlayers = map.getLayers().get(0).getObjects();
        FloatArray path = new FloatArray();
        for (MapObject object : pathlayers) {
            float[] pts = ((PolylineMapObject) object).getPolyline().getVertices();
            // Each pass adds the segment from one vertex to the next. For x0,y0,x1,y1,x2,y2 the
            // loop adds (x0,y0,x1,y1) at i=0, then (x1,y1,x2,y2) at i=2, and stops because i + 4
            // equals the length 6.
            for (int i = 0; i < pts.length; i += 2) {
                path.add(pts[i]);
                path.add(pts[i + 1]);
                path.add(pts[i + 2]);
                path.add(pts[i + 3]);
                if (i + 2 + 2 == pts.length) {
                    break;
                }
            }
        }
        pathPoints = path.toArray();
        path.clear();

    }

}
