/*
 * Loads each map named in GameConfig.MAP_NAMES into a fresh Session. It checks the planets left in
 * the static GameObject.templates and the route left in pathPoints. Maps are checked one after
 * another, and the run stops at the first failure, whose message names the map and the planet,
 * link or route point.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soldevia.game.quantum.game.GameObject;

import org.junit.Test;

/**
 * Every shipped map loads through Session.loadMap with all planet ids present, links both ways,
 * room for four players on start planets, and routes that end on planet centres inside the view.
 */
public class MapDataTest {

    @Test
    public void everyMapIsPlayable() {
        for (String name : GameConfig.MAP_NAMES) {
            Session session = new Session();
            session.loadMap("maps/" + name);
            // Read after each load, since the test expects loadMap to fill templates with that
            // map's planets.
            Planet[] planets = GameObject.templates;
            int starts = 0;
            for (int id = 0; id < planets.length; id++) {
                Planet p = planets[id];
                assertNotNull(name + " planet " + id, p);
                // A planet at a y of 0 or below, or 640 or above, counts as outside the view.
                assertTrue(name + " planet " + id + " in view", p.getPosition().y > 0 && p.getPosition().y < 640);
                if (p.isStarted())
                    starts++;
                assertTrue(name + " planet " + id + " has links", p.getLinkedIds().length > 0);
                for (int other : p.getLinkedIds()) {
                    assertNotEquals(name + " planet " + id + " links itself", id, other);
                    // Links must go both ways: if planet 3 lists 5, planet 5 must list 3.
                    assertTrue(name + " link " + other + "->" + id, planets[other].isLinkedTo(id));
                }
            }
            assertTrue(name + " start planets", starts >= 4);
            float[] route = session.pathPoints;
            // Each segment takes four floats: x and y of its start and of its end.
            assertEquals(name + " route segments", 0, route.length % 4);
            for (int i = 0; i < route.length; i += 2)
                assertTrue(name + " route point " + i / 2 + " on a planet", onPlanet(planets, route[i], route[i + 1]));
        }
    }

    private static boolean onPlanet(Planet[] planets, float x, float y) {
        for (Planet p : planets)
            if (Math.abs(p.getPosition().x - x) < 0.5f && Math.abs(p.getPosition().y - y) < 0.5f)
                return true;
        return false;
    }
}
