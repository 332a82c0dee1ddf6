/*
 * Drives whole single-player games with no window: each test feeds a script of input commands to a
 * HeadlessApplication running a ScreenController. A '#' line in the script calls the next hook.
 * The hook can inspect or change the live game objects and can return more commands. Game state is
 * reached through GameObject.templates, which the hooks read as the planets of the current map,
 * and through private fields read by reflection. Taps and drags are aimed by turning world
 * positions into screen pixels with the game's own stage transform, and run returns the text of
 * each show for the final assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.soldevia.game.quantum.game.GameObject;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;
import org.junit.BeforeClass;
import org.junit.Test;

/** The single-player jobs run from the start with input commands, then the rules they rest on. */
public class SinglePlayerTest {
    // menu to a game on Mars against one bot, through the intro
    private static final String START = "click Singleplayer\nframes 1\nselect 1 Bot Hard\nclick Add Bot\nclick Start\nframes 130\n";

    /**
     * One controller per test instance: run hands it to a new HeadlessApplication, and game()
     * later reads its screen field.
     */
    private final ScreenController app = new ScreenController();

    @BeforeClass
    public static void preferences() throws Exception {
        // Runs once before any test of the class, so every test shares the one new temporary
        // folder named by prefs.dir.
        System.setProperty("prefs.dir", Files.createTempDirectory("prefs").toString());
    }

    /**
     * Runs the program from the start on these commands; each line "#" runs the next hook, whose
     * returned commands run next. Returns what the show commands printed, one entry per show.
     */
    @SafeVarargs
    private final List<String> run(String commands, Supplier<String>... hooks) {
        // A LinkedList, so a hook can splice its returned commands in at the front with addAll(0,
        // ...); they run before the rest of the script.
        LinkedList<String> lines = new LinkedList<>(Arrays.asList(commands.split("\n")));
        Iterator<Supplier<String>> next = Arrays.asList(hooks).iterator();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // HeadlessApplication runs the whole script inside its constructor, so when it returns
        // every line has run. The overridden readLine serves lines from the queue, and poll gives
        // null once the queue is empty, which ends the input.
        new HeadlessApplication(app, new BufferedReader(new StringReader("")) {
            @Override
            public String readLine() {
                String line = lines.poll();
                // A '#' runs the next hook in order, and the hook's commands go ahead of the
                // remaining lines. The empty string returned is a blank line, which the
                // application skips. A '#' with no hook left makes next() throw
                // NoSuchElementException.
                if ("#".equals(line)) {
                    String more = next.next().get();
                    if (more != null) lines.addAll(0, Arrays.asList(more.split("\n")));
                    return "";
                }
                return line;
            }
        }, new PrintStream(out, true));
        // Every hook must have been used by a '#' line; leftover hooks mean the script and the
        // hook list are out of step.
        assertFalse("hooks left over", next.hasNext());
        // The application prints a line starting with 'no such' when a click, select, type or key
        // target is not found, so any such line fails the test, with the whole output as the
        // message.
        assertFalse(out.toString(), out.toString().contains("no such"));
        // Each show starts with a 'screen WxH' line. Splitting on that line with limit -1 keeps
        // trailing empty pieces, and dropping the first piece, the text before the first show,
        // leaves one entry per show. Example: "A screen 1280x720\nB" splits into ["A", "B"] and
        // becomes ["B"].
        List<String> shows = new ArrayList<>(Arrays.asList(out.toString().split("screen \\d+x\\d+\n", -1)));
        shows.remove(0);
        return shows;
    }

    private static Object field(Class<?> type, Object of, String name) {
        try {
            // getDeclaredField finds only fields declared on that exact class, which is why the
            // owning type is passed instead of using of.getClass(); lookup failures are rethrown
            // as AssertionError.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private GameScreen game() {
        // Only valid while app.screen is a GameScreen4; Field.get on any other object throws
        // IllegalArgumentException, which is not caught here.
        return (GameScreen) field(GameScreen4.class, app.screen, "game");
    }

    private OrthographicCamera camera() {
        return (OrthographicCamera) field(GameScreen.class, game(), "camera");
    }

    /** Screen pixels of a world point: the game's own stage position, scaled to the screen. */
    private String at(float x, float y) {
        // World goes to stage through the game's own methods and is then scaled by
        // Config.scaleFactor. y is subtracted from Gdx.b.b() because touch input counts from the
        // top left. The result is "x y", as tap and drag expect.
        GameScreen g = game();
        return Math.round(g.worldToStageX(x) * Config.scaleFactor) + " "
                + Math.round(Gdx.b.b() - g.worldToStageY(y) * Config.scaleFactor);
    }

    private static Planet ownedBy(int owner) {
        // Returns the first planet with that owner, or null. In these tests owner 0 is the local
        // player, 1 is the bot, and a negative owner means neutral.
        for (Planet p : GameObject.templates) if (p.getOwner() == owner) return p;
        return null;
    }

    /** The unit that grows at the tip of the tree's first branch, on the tree's planet. */
    private static Soldier growingUnit(Planet home, Smoke tree) {
        // Matches on object id against the root's unitId; null if no unit on the planet has that
        // id.
        for (Soldier u : home.getUnits()) if (u.getObjectId() == tree.root.unitId) return u;
        return null;
    }

    private static int count(Planet p, int owner, boolean moving) {
        int n = 0;
        // Dead units are left out even if they are still in the planet's list.
        for (Soldier u : p.getUnits()) if (u.getOwner() == owner && u.isMoving() == moving && !u.isDead()) n++;
        return n;
    }

    @Test
    public void titleOpensMenuTutorialAndLan() {
        // Each show comes after enough frames for the screen change to settle: the tutorial
        // dialog, the screen once it has closed, the LAN screen, and the single-player menu
        // reached again after Back.
        List<String> s = run("click Tutorial\nframes 30\nshow\nclick Back\nframes 30\nshow\n"
                + "click Lan Game\nframes 2\nshow\nclick Back\nframes 2\nclick Singleplayer\nframes 2\nshow");
        assertTrue(s.get(0).contains("dialog") && s.get(0).contains("button \"Back\""));
        assertFalse(s.get(1).contains("dialog"));
        assertTrue(s.get(2).contains("label \"Lan Servers\"") && !s.get(2).contains("Singleplayer"));
        assertTrue(s.get(3).contains("button \"Add Bot\""));
    }

    @Test
    public void menuPicksBotsAndMapThenStarts() {
        // The first Start has no bots and must warn. Four Add Bot clicks stop at three. Removing
        // one and picking the third map changes both lists. The last Start, with one bot on Venus,
        // ends at the '#' hook.
        List<String> s = run("click Singleplayer\nframes 1\nclick Start\nframes 1\nshow\nclick Close\nframes 30\n"
                + "select 1 Bot Normal\nclick Add Bot\nclick Add Bot\nclick Add Bot\nclick Add Bot\nframes 1\nshow\nclick Close\nframes 30\n"
                + "click Remove Bot\nselect 3 Jupiter\nframes 1\nshow\nclick Back\nframes 2\nshow\n"
                + "click Singleplayer\nframes 1\nclick Add Bot\nselect 3 Venus\nclick Start\nframes 2\nshow\n#",
                () -> { // Venus is maps/map3 with 13 planets
                    assertEquals(13, GameObject.templates.length);
                    // The local player plus the one bot added.
                    assertEquals(2, game().players.size());
                    return null;
                });
        assertTrue(s.get(0).contains("You have to add at least one bot!"));
        // The asterisk marks the list's selected item, as show prints it.
        assertTrue(s.get(1).contains("Only 3 bots allowed") && s.get(1).contains("list [Bot Normal*, Bot Normal*, Bot Normal*]"));
        assertTrue(s.get(2).contains("list [Bot Normal*, Bot Normal*]") && s.get(2).contains("list [Mars, Venus, Jupiter*]"));
        assertTrue(s.get(3).contains("button \"Singleplayer\""));
        assertTrue(s.get(4).contains("button \"Menu\"") && !s.get(4).contains("Add Bot"));
    }

    @Test
    public void localGameControls() {
        Planet[] h = new Planet[2];
        int[] turn = new int[1];
        // Hooks run in order: a drag sends half the home units along a route, a tap builds a tree,
        // two taps select and rally, and a hook checks the rally. The turn is noted while paused.
        // After Resume, the last hook checks that the turn advanced and that the glow and music
        // toggles were saved.
        List<String> s = run(START + "key UP\n".repeat(80) + "#\nframes 70\n#\nframes 70\n#\nframes 70\n#\n"
                + "click Menu\nframes 40\nclick Glow\nclick Music\nshow\nclick Pause\nframes 10\n#\nframes 10\nshow\nclick Resume\nframes 10\n#\n"
                + "click Quit\nframes 1\nshow\nclick yes\nframes 2\nshow",
                () -> { // drag the handle of a route halfway from its rest to the linked planet: half the units
                    h[0] = ownedBy(0);
                    h[1] = GameObject.templates[h[0].getLinkedIds()[0]];
                    Vector2 a = h[0].getPosition(), b = h[1].getPosition();
                    // Drags the route from its midpoint to its three-quarter point, halfway across
                    // the remaining span, so about half the home units should leave.
                    return "drag " + at((a.x + b.x) / 2, (a.y + b.y) / 2) + " " + at((a.x + 3 * b.x) / 4, (a.y + 3 * b.y) / 4);
                },
                () -> { // the tree button beside the selected planet builds there
                    int moving = count(h[0], 0, true);
                    // A range rather than an exact count, because the drag points are rounded to
                    // whole pixels.
                    assertTrue("sent " + moving, moving >= 23 && moving <= 25);
                    // Aims just outside the planet, 1.2 radii right and up in world units, then 4
                    // pixels further right and up on screen, since screen y shrinks upward.
                    float r = h[0].getRadius() * 1.2f;
                    String[] xy = at(h[0].getPosition().x + r, h[0].getPosition().y + r).split(" ");
                    return "tap " + (Integer.parseInt(xy[0]) + 4) + " " + (Integer.parseInt(xy[1]) - 4);
                },
                () -> { // tap the linked planet twice: select it, then rally the first one to it
                    // The tap built a second tree beside the one the game starts with.
                    assertEquals(2, h[0].getFleets().size());
                    String p = at(h[1].getPosition().x, h[1].getPosition().y);
                    return "tap " + p + "\nframes 1\ntap " + p;
                },
                () -> {
                    assertEquals(h[1].getObjectId(), h[0].getRallyTarget());
                    return null;
                },
                () -> {
                    turn[0] = game().currentTurn;
                    return null;
                },
                () -> {
                    assertTrue(game().currentTurn > turn[0]);
                    assertTrue(Gdx.app.getPreferences("quantum1").getBoolean("glow", false));
                    assertFalse(Gdx.app.getPreferences("quantum1").getBoolean("music", true));
                    return null;
                });
        // h[1] is the planet the last taps selected, so the first show lists its id and resources.
        Planet p = h[1];
        assertTrue(s.get(0).contains("label \"Planet ID: " + p.getObjectId() + "\""));
        assertTrue(s.get(0).contains("Resources: " + p.getProductionLeft() + "/" + p.getCapacity()));
        // Glow was switched on and Music off, so only Glow prints 'checked'.
        assertTrue(s.get(0).contains("checkbox \"Glow\" checked") && s.get(0).contains("checkbox \"Music\" at"));
        assertTrue(s.get(1).contains("button \"Resume\""));
        assertTrue(s.get(2).contains("Quit game?"));
        assertTrue(s.get(3).contains("button \"Singleplayer\""));
    }

    /** Ends the game for one side through the game's own objects: its units and trees die. */
    private static Supplier<String> defeat(boolean local) {
        return () -> {
            for (Planet p : GameObject.templates) {
                // (owner == 0) == local picks the local player's units when local is true, and
                // every other owner's, neutral included, when it is false.
                for (Soldier u : p.getUnits()) if ((u.getOwner() == 0) == local) u.setHealth(0);
                // A negative update is a hit on the tree; one equal to its whole age takes the age
                // to zero and ends it.
                for (Smoke f : p.getFleets()) if ((f.getOwner() == 0) == local) f.update(-f.getAge());
            }
            return null;
        };
    }

    @Test
    public void localGamePlayedToTheEndAndBackToTitle() {
        // After the bot's side is wiped out, 200 frames give the game time to see the win and show
        // the end dialog.
        List<String> s = run(START + "#\nframes 200\nshow\nclick Exit\nframes 2\nshow", defeat(false));
        assertTrue(s.get(0).contains("You have won!") && s.get(0).contains("button \"Play again\""));
        assertTrue(s.get(1).contains("button \"Singleplayer\""));
    }

    @Test
    public void lossEndsEveryRoundAndPlayAgainRestarts() {
        // After Play again, 140 frames take the new game through its intro. The middle hook checks
        // the fresh start before the local side is beaten again.
        List<String> s = run(START + "#\nframes 200\nshow\nclick Play again\nframes 140\n#\n#\nframes 200\nshow",
                defeat(true),
                () -> {
                    int units = 0;
                    for (Planet p : GameObject.templates) units += p.countReady(0);
                    // A restarted game gives the local player 50 ready units across all planets
                    // and a single tree at home.
                    assertEquals(50, units);
                    assertEquals(1, ownedBy(0).getFleets().size());
                    return null;
                },
                defeat(true));
        assertTrue(s.get(0).contains("You have lost!"));
        assertTrue(s.get(1).contains("You have lost!"));
    }

    @Test
    public void turnCommandsAppliedOrRefused() {
        Planet[] h = new Planet[3];
        // Commands added to the game's buffer take effect over the next frames; the second hook,
        // 70 frames later, checks which ones did.
        run(START + "#\nframes 70\n#\nframes 70\n#", () -> {
            h[0] = ownedBy(0);
            h[1] = GameObject.templates[h[0].getLinkedIds()[0]];
            for (Planet p : GameObject.templates) if (p != h[0] && !h[0].isLinkedTo(p.getObjectId())) h[2] = p;
            CommandBuffer b = game().commandBuffer;
            b.add(new AttackCommand(0, h[0].getObjectId(), h[2].getObjectId(), 5)); // not linked: refused
            b.add(new AttackCommand(1, h[0].getObjectId(), h[1].getObjectId(), 5)); // no units of player 1 there
            b.add(new AttackCommand(0, h[0].getObjectId(), h[1].getObjectId(), 5)); // five units leave
            b.add(new BuildCommand(1, h[0].getObjectId()));                         // not the owner: refused
            return null;
        }, () -> {
            // Only the third attack moved units: exactly its five, all bound for the linked
            // planet.
            assertEquals(5, count(h[0], 0, true));
            for (Soldier u : h[0].getUnits()) if (u.isMoving()) assertEquals(h[1].getObjectId(), u.getTargetIndex());
            // Player 1's build was refused, so the single starting tree remains.
            assertEquals(1, h[0].getFleets().size());
            CommandBuffer b = game().commandBuffer;
            b.add(new ReassignCommand(0, h[0].getObjectId(), h[2].getObjectId())); // not linked: refused
            b.add(new ReassignCommand(0, h[0].getObjectId(), h[1].getObjectId())); // rally set
            b.add(new ReassignCommand(1, h[0].getObjectId(), -1));                 // only the owner clears it
            b.add(new ReassignCommand(1, h[0].getObjectId(), h[0].getLinkedIds()[1])); // nor sets it
            return null;
        }, () -> { // the rally sends the units orbiting there
            assertEquals(h[1].getObjectId(), h[0].getRallyTarget());
            // The rally held despite player 1's two commands, and with it set, no local unit stays
            // idle at home.
            assertEquals(0, count(h[0], 0, false));
            return null;
        });
    }

    @Test
    public void botsPlanBuildsAndExpansionAsCommands() {
        run(START + "#\nframes 70\n#", () -> {
            Planet home = ownedBy(1);
            // Buffers of their own, not the game's, so each bot's plan can be read back by itself.
            CommandBuffer hard = new CommandBuffer(0), easy = new CommandBuffer(0);
            // Both plan as player 1 and so see the real bot's home. The hard bot's only command is
            // a build there; the easy bot's only command sends 12 units to a neutral planet.
            new BotPlayer(1, "Bot Hard").selectAndPlan(1, 1, hard);
            new BotPlayer(1, "Bot Easy").selectAndPlan(1, 1, easy);
            Iterator<Command> h = hard.iterator(), e = easy.iterator();
            BuildCommand build = (BuildCommand) h.next();
            assertEquals(1, build.getPlayerId());
            assertEquals(home.getObjectId(), build.getPlanetId());
            AttackCommand move = (AttackCommand) e.next();
            assertEquals(home.getObjectId(), move.getPlanetId());
            assertEquals(-1, GameObject.templates[move.getTargetPlanetId()].getOwner());
            assertEquals(12, move.getUnitCount());
            assertFalse(h.hasNext() || e.hasNext());
            return null;
        }, () -> {
            // The bot in the running game has built its second tree by now.
            assertEquals(2, ownedBy(1).getFleets().size());
            return null;
        });
    }

    @Test
    public void productionAndCapture() {
        Planet[] h = new Planet[2];
        // 3000 frames, 50 seconds at 1/60 s each, leave time for the capture and for production.
        run(START + "#\nframes 3000\n#", () -> { // all units to a neutral planet away from the bot
            h[0] = ownedBy(0);
            // The last linked planet that is not also linked to the bot's home is chosen.
            for (int id : h[0].getLinkedIds()) if (!GameObject.templates[id].isLinkedTo(ownedBy(1).getObjectId())) h[1] = GameObject.templates[id];
            game().commandBuffer.add(new AttackCommand(0, h[0].getObjectId(), h[1].getObjectId(), 0)); // 0: all
            return null;
        }, () -> { // the planet is taken, and the tree at home turned resources into new units
            assertEquals(0, h[1].getOwner());
            assertTrue(h[0].getProductionLeft() < 100);
            assertTrue(count(h[0], 0, false) > 0);
            return null;
        });
    }

    @Test
    public void unownedUnitsDrawAndSpreadingFingersZoomsIn() {
        run(START + "#\nframes 2\n#", () -> {
            // Gives every neutral planet a unit, so the next frames draw units with no owner.
            for (Planet p : GameObject.templates) if (p.getOwner() < 0) p.spawnUnit();
            return null;
        }, () -> {
            float zoom = camera().zoom;
            // Calls the zoom gesture directly as fingers spreading from 100 to 200 apart; a
            // smaller OrthographicCamera zoom means closer in.
            game().zoom(100, 200);
            assertTrue(camera().zoom < zoom);
            return null;
        });
    }

    @Test
    public void aTreeKeepsItsGrowingUnitWhenHitAndWithersWithoutResources() {
        Smoke[] tree = new Smoke[1];
        float[] length = new float[1];
        // 1100 frames let the home tree grow a unit, another 1100 let it fork, and 60 more after
        // its resources are drained let the branch shrink.
        run(START + "frames 1100\n#\nframes 1100\n#\nframes 60\n#", () -> {
            tree[0] = ownedBy(0).getFleets().get(0);
            Soldier growing = growingUnit(ownedBy(0), tree[0]);
            assertFalse(growing.isReady());
            tree[0].update(-1); // a hit that the tree survives
            assertFalse(growing.isDead());
            return null;
        }, () -> { // the tree has forked; then its planet's resources run out
            // Keeps the first child branch's progress so the last hook can see it fall.
            length[0] = tree[0].root.children[0].progress;
            while (ownedBy(0).tickProduction());
            return null;
        }, () -> {
            assertTrue(tree[0].root.children[0].progress < length[0]);
            return null;
        });
    }

    @Test
    public void aTreeCutDownWhileItsUnitGrowsReleasesItAndFadesAway() {
        Planet[] home = new Planet[1];
        Smoke[] tree = new Smoke[1];
        run(START + "frames 1100\n#\nframes 200\n#", () -> {
            home[0] = ownedBy(0);
            tree[0] = home[0].getFleets().get(0);
            Soldier growing = growingUnit(home[0], tree[0]);
            tree[0].update(-tree[0].getAge() - 10); // cut down; forking after the release adds 8, still below 0
            assertTrue(growing.isDead());
            return null;
        }, () -> {
            // 200 frames after the cut, the tree has faded and left the planet's fleets.
            assertFalse(home[0].getFleets().contains(tree[0]));
            return null;
        });
    }
}
