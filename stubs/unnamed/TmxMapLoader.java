// Stand-in for the libGDX engine: com.badlogic.gdx.maps.tiled.TmxMapLoader; parses .tmx files with the JDK's XML parser.
package unnamed;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * As libGDX: layers in file order; map width/height/tilewidth/tileheight are Integers and custom properties
 * Strings; objects get name, "type", and Floats "x", "y" (Y flipped: map pixel height - y - height), "width",
 * "height"; polyline vertices are relative to the object with Y negated.
 */
public class TmxMapLoader {
    public TiledMap load(String fileName) {
        FileHandle file = new Files().internal(fileName);
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.read()).getDocumentElement();
        } catch (Exception e) {
            throw new RuntimeException("Cannot load map " + file, e);
        }
        TiledMap map = new TiledMap();
        for (String key : new String[] {"width", "height", "tilewidth", "tileheight"}) {
            map.getProperties().put(key, Integer.valueOf(root.getAttribute(key)));
        }
        loadProperties(map.getProperties(), root);
        float mapHeight = Integer.parseInt(root.getAttribute("height")) * Integer.parseInt(root.getAttribute("tileheight"));
        for (Element group : children(root, null)) {
            if (!group.getTagName().matches("layer|objectgroup|imagelayer")) continue;
            // Each layer becomes a plain, unnamed MapLayer holding only objects, whereas libGDX
            // reads layer names and visibility and builds tile layers with their cells.
            MapLayer layer = new MapLayer();
            map.getLayers().add(layer);
            for (Element o : children(group, "object")) {
                float x = number(o, "x"), y = mapHeight - number(o, "y"), width = number(o, "width"), height = number(o, "height");
                // Objects without a polyline stay plain MapObjects here, whereas libGDX makes
                // rectangle, ellipse, polygon or tile objects.
                MapObject object = new MapObject();
                for (Element polyline : children(o, "polyline")) {
                    String[] points = polyline.getAttribute("points").trim().split("\\s+");
                    float[] vertices = new float[points.length * 2];
                    for (int i = 0; i < points.length; i++) {
                        String[] p = points[i].split(",");
                        vertices[i * 2] = Float.parseFloat(p[0]);
                        vertices[i * 2 + 1] = -Float.parseFloat(p[1]);
                    }
                    object = new PolylineMapObject(new Polyline(vertices));
                }
                object.setName(o.hasAttribute("name") ? o.getAttribute("name") : null);
                if (o.hasAttribute("type")) object.getProperties().put("type", o.getAttribute("type"));
                object.getProperties().put("x", x);
                object.getProperties().put("y", y - height);
                object.getProperties().put("width", width);
                object.getProperties().put("height", height);
                loadProperties(object.getProperties(), o);
                layer.getObjects().add(object);
            }
        }
        return map;
    }

    public TiledMap b(String fileName) { return load(fileName); }

    private static float number(Element e, String name) {
        return e.hasAttribute(name) ? Float.parseFloat(e.getAttribute(name)) : 0;
    }

    /** The custom properties, as Strings. */
    private static void loadProperties(MapProperties properties, Element owner) {
        for (Element list : children(owner, "properties")) {
            for (Element p : children(list, "property")) {
                // Typed properties stay Strings here, whereas libGDX converts int, float and bool
                // properties to Integer, Float and Boolean.
                properties.put(p.getAttribute("name"), p.hasAttribute("value") ? p.getAttribute("value") : p.getTextContent());
            }
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) list.add((Element) n);
        }
        return list;
    }
}
