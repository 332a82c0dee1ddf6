/*
 * Runs one networked match on the planets array: it draws the map, takes touch and key input, and
 * keeps every player in step by trading per-turn command buffers through a ProxyConnection. update
 * drives a loop of fixed 16 ms steps. In each step receiveCommands queues incoming TurnPackets on
 * the session, tryAdvanceTurn applies the packet due for the current turn and sends the local
 * orders, and then planets, scores and the end check run. Orders from taps, drags and the build
 * button are never applied to planets directly: they are appended to turnCommands, and
 * processCommands applies orders only from received TurnPackets. render draws the world,
 * optionally through a frame buffer, and then the HUD, whose routes and build button follow
 * selectedPlanet. The constructor must run startGame before initUi, and setSession defers the
 * restart to the next update through the reloaded flag.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soldevia.game.quantum.game.GameObject;

import java.util.ArrayList;

/**
 * The gesture overrides below only receive input after render, during the intro, builds a
 * GestureDetector around this screen.
 */
public class GameScreen3 implements GestureDetector.GestureListener {
    private Stage stage;
    private BitmapFont font;
    private Label statusLabel;
    private Label planetIdLabel;
    private Label strengthLabel;
    private Label healthLabel;
    private Label speedLabel;
    private Label friendlyLabel;
    private Label treesLabel;
    private Label resourcesLabel;
    private Label enemiesLabel;
    private Label routeLabel;
    private boolean resultShown;
    private int exitCode;
    private int gameState;
    private boolean panelOpen;
    private float panelX;
    private boolean musicOn;
    private boolean soundOn;
    /**
     * Filled by Assets.loadSoundEffects in initUi. Index 0 plays when a build order is queued, 1
     * when an attack is queued and 2 when a flow is queued.
     */
    private Sound[] soundEffects = new Sound[4];
    private Vector2 lastTouchPos = new Vector2();
    private Button treeButton = null;
    /**
     * Holds one Route for each link of selectedPlanet. It is rebuilt whenever the selection
     * changes and is emptied by setSession.
     */
    private ArrayList<Route> routes = new ArrayList<>();
    private Rectangle leftBounds = new Rectangle();
    private Rectangle rightBounds = new Rectangle();
    private Batch batcher;
    private FrameBuffer frameBuffer;
    private TextureRegion frameTexture;
    private ImmediateModeRenderer20 shapeRenderer;
    private TextureRegion creatureTexture;
    private TextureRegion planetTexture;
    private TextureRegion smokeTexture;
    private TextureRegion markTexture;
    /**
     * Supplies the player list and the local id to startGame, and carries every outgoing and
     * incoming packet.
     */
    private final ProxyConnection commandQueue;
    /**
     * Orders the local player issues in the current turn. Its version is the turn the orders are
     * stamped for, and tryAdvanceTurn raises it by one turn length at each send.
     */
    CommandBuffer turnCommands = new CommandBuffer(60);
    private LatencyPing frameStats = new LatencyPing();
    /**
     * Simulation time not yet spent. update adds the frame time and removes 16 for each step it
     * runs.
     */
    private double accumulatedMs = 0;
    private Stopwatch frameTimer = new Stopwatch();
    private final float startZoom = 0.2f;
    /**
     * When camera.m is above this value, units are drawn as tinted creature sprites. At or below
     * it, they are drawn as rotated ship textures and fleet smoke is drawn as well.
     */
    private final float zoomThreshold = 0.1f;
    /**
     * minZoom and maxZoom bound camera.m in both the key handler and the pinch handler.
     */
    private final float minZoom = 0.05f;
    private final float maxZoom = 1f;
    private final Vector3 cameraTarget = new Vector3();
    private float introProgress = 0f;
    float pinchDistance;//pinch to zoom
    /**
     * pinchDistance holds the initialDistance of the pinch in progress, and pinchStartZoom holds
     * camera.m as it was when that pinch began.
     */
    float pinchStartZoom;
    private boolean failed = false;
    private boolean paused;
    private int[] playerScores;
    /**
     * Indexed by player id, with the same eight slots as shipTextures, so ids must stay below 8.
     * loadShipTextures reorders this array in place at each start.
     */
    private Color[] playerColors = {Color.z, Color.n,
            new Color(6750207),
            Color.s, Color.l, Color.E, Color.c, Color.v};
    private static final Vector2 tempVecA = new Vector2();
    private static final Vector2 tempVecB = new Vector2();
    /**
     * Static, so it is shared by every instance. It holds the tap count that handleSelection
     * consumes, and 0 means there is nothing to handle.
     */
    private static int touchState = 0;
    /**
     * Static as well. It holds the route grabbed on touch down until a tap or touch up releases
     * it, and setSession clears it.
     */
    private static Route dragRoute = null;

    // Core components
    private OrthographicCamera camera = new OrthographicCamera(Config.logicalWidth, 640.0f);
    ArrayList<Player> players;
    private boolean introActive = false;
    private boolean reloaded;
    private Session session;
    /**
     * Replaced in startGame by the id the server connection reports.
     */
    private int localPlayerId = 0;
    private BotPlayer[] playerDefs;
    int turn;
    /**
     * nextTurnAt is the turn at which tryAdvanceTurn next exchanges commands, and turnLength is
     * the number of turns between exchanges.
     */
    private int nextTurnAt;
    private int turnLength;

    // Rendering resources
    private Planet[] planets;
    /**
     * A flat list of segments with four floats each (x1, y1, x2, y2), drawn by drawBackgroundGrid.
     */
    private float[] gridLines;
    /**
     * Indexed by planet.getType(). initUi fills all six slots from the skin.
     */
    private TextureRegion[] planetIcons = new TextureRegion[6];
    private TextureRegion[] shipTextures = new TextureRegion[8];

    // Input state
    private static final Vector3 projected = new Vector3();
    private boolean glowEnabled;
    private boolean showAllLinks;
    private boolean planetHovered;
    private Planet selectedPlanet;
    /**
     * The planet that was selected before the latest single-tap selection. A later double tap
     * queues a flow from it.
     */
    private int previousPlanetId;


    public GameScreen3(boolean isHost, Session session, BotPlayer[] playerDefs, ProxyConnection server, Stage uiStage) {
        this.commandQueue = server;
        this.exitCode = -1;
        this.session = session;
        this.turn = 0;
        // Turns 0 to 29 run without waiting. The exchange at turn 30 sends orders stamped 60, and
        // turn 60 is the first turn that must pop a packet.
        this.nextTurnAt = 30;
        this.turnLength = 30;
        turnCommands.setVersion(60);
        gridLines = session.pathPoints;
        this.playerDefs = playerDefs;
        // Only the array reference is stored, so this screen updates and resets the planets held
        // in GameObject.templates itself.
        this.planets = GameObject.templates;

        frameTimer.start();
        
        // main game batcher !!
        this.batcher = new SpriteBatch(2048);
        
		this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, Gdx.b.a(), Gdx.b.b(), false);
		

        frameTexture = new TextureRegion((Texture) frameBuffer.k());
        frameTexture.a(false, true);
        shapeRenderer = new ImmediateModeRenderer20(10000, false, true, 0);

        creatureTexture = Assets.getInstance().getTexture("creature");
        planetTexture = Assets.getInstance().getTexture("planet");
        smokeTexture = Assets.getInstance().getTexture("smoke");
        smokeTexture.a(true, false);

        // This must come before initUi, because startGame fills players, and initUi sizes
        // playerScores and builds the name list from it.
        startGame();
        
        initUi(uiStage);
    }
        
    /**
     * A draggable handle on one link from the selected planet. It rests at the midpoint of the
     * link and slides toward the target. How far it has slid sets the share of ready troops to
     * send.
     */
    class Route {
        Planet fromPlanet;
        Planet toPlanet;
        Vector2 midpoint = new Vector2(); // Base point for route
        Vector2 currentPos = new Vector2(); // Current position
        Vector2 direction = new Vector2(); // Normalized direction vector
        float length = 0; // Total route length
        int unitCount;
        boolean labelVisible = false;

        /**
         * Example: start (0,0) and end (100,0) give direction (100,0) and midpoint (50,0). After
         * normalising, direction is (1,0), and length is 50, the distance from the midpoint to the
         * target.
         */
        public Route(Planet startPlanet, Planet endPlanet) {
            // Calculate route properties
            direction.a(endPlanet.getPosition()).b(startPlanet.getPosition());
            midpoint.a(startPlanet.getPosition())
                    .c(direction.x / 2, direction.y / 2);
            currentPos.a(midpoint);
            direction.c();

            // This is only a starting value. drawTroops recomputes unitCount on every HUD frame,
            // and touch up sends whatever value was last computed.
            unitCount = startPlanet.countReady(localPlayerId);
            fromPlanet = startPlanet;
            toPlanet = endPlanet;
            length = midpoint.e(endPlanet.getPosition());
        }

        public void activate() {
            labelVisible = true;
            // The label is placed 10 world units above the midpoint, converted to stage pixels.
            routeLabel.a(worldToStageX(midpoint.x), worldToStageY(midpoint.y + 10));
            routeLabel.a(true);
        }

        /**
         * Called for each route on every HUD frame with the selected planet's idle owned count.
         * Only the route being dragged writes its count into routeLabel.
         */
        public void drawTroops(int troopCount) {
            if (troopCount == 0) return;

            // Current position
            float x = currentPos.x;
            float y = currentPos.y;

            // Draw the arrow head as one triangle
            shapeRenderer.a(Color.c);
            shapeRenderer.a(x - direction.y * 1f,
                    y + direction.x * 1f,
                    0);
            shapeRenderer.a(Color.c);
            shapeRenderer.a(x + direction.y * 1f,
                    y - direction.x * 1f,
                    0);
            shapeRenderer.a(Color.c);
            shapeRenderer.a(x + direction.x * 1f,
                    y + direction.y * 1f,
                    0);

            // Calculate displayed troop count based on progress
            float progress = currentPos.e(toPlanet.getPosition());
            float progressRatio = 1 - (progress / length);
            unitCount = (int) (troopCount * progressRatio);

            if (labelVisible) {
                routeLabel.a(unitCount + "/" + troopCount);
            }
        }

        /**
         * Routes from a planet where the local player has no ready units cannot be grabbed.
         */
        public boolean isHit(float x, float y) {
            // Check if player has units to send
            if (fromPlanet.countReady(localPlayerId) == 0) {
                return false;
            }

            // Check if point is near route position
            return currentPos.d(x, y) < 9.6f;
        }

        /**
         * Returns the handle to the midpoint, so the next grab starts with a count of 0.
         */
        public void deactivate() {
            currentPos.a(midpoint);
            labelVisible = false;
            routeLabel.a(false);
        }

        public void dragTo(float x, float y) {
            // Project touch point onto the route
            final float relX = x - midpoint.x;
            final float relY = y - midpoint.y;
            // The dot product with the unit direction gives the signed distance of the touch along
            // the route, measured from the midpoint.
            final float projection = relX * direction.x + relY * direction.y;

            // Limit projection to route boundaries
            if (projection < 0) {
                currentPos.a(midpoint);
            } else {
                if (projection > length) {
                    currentPos.a(toPlanet.getPosition());
                } else {
                    currentPos.a(midpoint.x + direction.x * projection,
                            midpoint.y + direction.y * projection);
                }
                routeLabel.a(GameScreen3.this.worldToStageX(currentPos.x), GameScreen3.this.worldToStageY(currentPos.y+10));
            }
        }
    }

    /**
     * Negative owner ids are neutral and take Color.c. Ids of 0 and above index playerColors
     * directly.
     */
    private Color playerColor(int playerId) {
        return playerId < 0 ? Color.c : playerColors[playerId];
    }

    /**
     * Draws three chevrons from the edge of the source toward the target, to show a rally flow.
     */
    private void drawArrows(Planet source, Planet target) {
        tempVecB.a(target.getPosition()).b(source.getPosition()).c();
        // Operator precedence makes the offset radius + 8/1.5, so the first chevron starts about
        // 5.3 units beyond the source radius.
        tempVecA.a(source.getPosition()).c(tempVecB.x * (source.getRadius() + 8f / 1.5f), tempVecB.y * (source.getRadius() + 8f / 1.5f));

        shapeRenderer.a(camera.f, 1);
        for (int i = 0; i < 3; i++) {
            shapeRenderer.a(1, 1, 1, 1);
            // Each pass supplies four points: one unit ahead, one unit to the left of the
            // direction, the ahead point again, and one unit to the right.
            shapeRenderer.a(tempVecA.x + 1 * tempVecB.x, tempVecA.y + 1 * tempVecB.y, 0);
            shapeRenderer.a(1, 1, 1, 1);
            shapeRenderer.a(tempVecA.x - 1 * tempVecB.y, tempVecA.y + 1 * tempVecB.x, 0);
            shapeRenderer.a(1, 1, 1, 1);
            shapeRenderer.a(tempVecA.x + 1 * tempVecB.x, tempVecA.y + 1 * tempVecB.y, 0);

            shapeRenderer.a(1, 1, 1, 1);
            shapeRenderer.a(tempVecA.x + 1 * tempVecB.y, tempVecA.y - 1 * tempVecB.x, 0);

            // Each chevron is placed one unit further along the direction than the one before.
            tempVecA.x += tempVecB.x;
            tempVecA.y += tempVecB.y;
        }
        shapeRenderer.a();
    }

    /**
     * Applies one turn's orders from every player in buffer order. Records with an unknown type
     * fall through, and a record naming a planet id that fails isPlanetId is skipped.
     */
    private void processCommands(CommandBuffer commands) {
        for (Command record : commands) {
            switch (record.getType()) {
                case 0:
                    AttackCommand quad = (AttackCommand)record;
                    if (!isPlanetId(quad.getPlanetId())) break;
                    Planet source = getPlanet(quad.getPlanetId());
                    // Attacks are only allowed along an existing link from the source planet.
                    if (source.isLinkedTo(quad.getTargetPlanetId())) {
                        int sent = 0;
                        for (final Soldier unit : source.getUnits()) {
                            // Only the sender's live, ready, unfinished units that are attacking
                            // or orbiting leave. Example: with a count of 5, the loop stops right
                            // after the fifth unit moves.
                            if (unit.getOwner() == quad.getPlayerId() && unit.isReady() && !unit.isFinished()
                                    && (unit.isAttacking() || unit.isOrbiting())) {
                                unit.moveTo(quad.getTargetPlanetId());
                                sent++;
                            }
                            if (sent == quad.getUnitCount()) break;
                        }
                    }
                    break;

                case 1:
                    BuildCommand buildCmd = (BuildCommand)record;
                    if (!isPlanetId(buildCmd.getPlanetId())) break;
                    Planet targetPlanet = getPlanet(buildCmd.getPlanetId());
                    // A fleet costs ten units. The sender must own the planet and have at least
                    // ten ready units on it.
                    if (targetPlanet.getOwner() == buildCmd.getPlayerId() && targetPlanet.countReady(targetPlanet.getOwner()) >= 10) {
                        targetPlanet.spawnFleet();
                        int built = 0;
                        for (Soldier unit : targetPlanet.getUnits()) {
                            // The ten units spent are the first ten live units of the sender on
                            // the planet. Each is removed by setting its health to 0 after
                            // spawnFleet.
                            if (unit.getOwner() != buildCmd.getPlayerId() || unit.isDead()) continue;
                            unit.setHealth(0);
                            built++;
                            if (built == 10) break;
                        }
                    }
                    break;

                case 2:
                    ReassignCommand linkCmd = (ReassignCommand)record;
                    int playerId = linkCmd.getPlayerId();
                    if (!isPlanetId(linkCmd.getPlanetId())) break;
                    Planet sourcePlanet = getPlanet(linkCmd.getPlanetId());

                    // Target -1 clears the flow, but only when the sender owns the source. Any
                    // other target needs an existing link and the sender's ownership as well.
                    if (linkCmd.getTargetPlanetId() == -1 && sourcePlanet.getOwner() == playerId) {
                        sourcePlanet.setRallyTarget(-1);
                    } else {
                        int targetId = linkCmd.getTargetPlanetId();
                        if (sourcePlanet.getOwner() == playerId && sourcePlanet.isLinkedTo(targetId)) {
                            sourcePlanet.setRallyTarget(targetId);
                        }
                    }
                    break;
            }
        }
    }

    private TextureRegion getShipTexture(int playerId) {
        return playerId < 0 ? creatureTexture : shipTextures[playerId];
    }

    /**
     * Returns the first route in list order whose handle is within reach of the point, or null
     * when there is none.
     */
    private Route findRouteAt(float screenX, float screenY) {
        for (Route r : routes) {
            if (r.isHit(screenX, screenY)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Has no bounds check. Ids that come from packets are checked with isPlanetId first.
     */
    private Planet getPlanet(int id) {
        return planets[id];
    }

    private boolean isPlanetId(int id) {
        return id >= 0 && id < planets.length && planets[id] != null;
    }

    /**
     * Draws, in order: grid and link lines, then sprites for planets, fleets, units and marks,
     * then smoke particles when camera.m is low enough.
     */
    private void drawWorld(float delta) {
        shapeRenderer.a(camera.f, 1);
        drawBackgroundGrid();

        // Render planet links
        for (Planet planet : planets) {
            // The selected planet's links are always drawn. Every planet's links are drawn when
            // showAllLinks is set.
            if (planet == selectedPlanet) {
                drawPlanetLinks(session, selectedPlanet);
            }
            if (showAllLinks) {
                drawPlanetLinks(session, planet);
            }
        }
        shapeRenderer.a();

        batcher.a();
        for (Planet planet : planets) {
            batcher.a(Color.c);
            Vector2 pos = planet.getPosition();
            batcher.a(planetIcons[planet.getType()], pos.x - 8, pos.y - 8, 8, 8, 16, 16, planet.fill, planet.fill, 0);
            if (planet.getOwner() >= 0) batcher.a(playerColor(planet.getOwner()));

            batcher.a(planetTexture, pos.x - 8, pos.y - 8, 8, 8, 16, 16, planet.fill, planet.fill, 0);

            if (planet.getOwner() >= 0) {
                batcher.a(playerColor(planet.getOwner()));
                for (Smoke smoke : planet.getFleets()) {
                    batcher.a(smokeTexture, smoke.getPosition().x, smoke.getPosition().y,
                            0, 1, 8, 2, 1, 1, smoke.getAngle());
                }
            }

            for (Soldier soldier : planet.getUnits()) {
                Vector2 p = soldier.getPosition();
                // The sprite style depends on camera.m. The ship sprite is scaled by 0.3 of the
                // unit's progress and turned to the unit's heading.
                if (camera.m > zoomThreshold) {
                    batcher.a(playerColor(soldier.getOwner()));
                    batcher.a(creatureTexture, p.x - 1, p.y - 1, 1, 1, 2, 2, soldier.getProgress(), soldier.getProgress(), 0);
                } else {
                    batcher.a(Color.c);
                    batcher.a(getShipTexture(soldier.getOwner()), p.x - 1, p.y - 1, 1, 1, 2, 2,
                            soldier.getProgress() * 0.3f, soldier.getProgress() * 0.3f, soldier.getHeadingDegrees());
                }
            }
            // The mark appears on planets the local player owns whose production left has reached
            // 0.
            if (planet.getProductionLeft() == 0 && planet.getOwner() == localPlayerId) {
                batcher.a(Color.c);
                batcher.a(markTexture, pos.x + 8, pos.y + 8, 8, 8);
            }
        }
        batcher.a(Color.c);
        batcher.b();

        // Render smoke particles (only when zoomed in)
        if (camera.m <= zoomThreshold) {
            shapeRenderer.a(camera.f, 1);
            for (Planet planet : planets) {
                for (Smoke smoke : planet.getFleets()) {
                    smoke.draw(shapeRenderer);
                }
            }
            shapeRenderer.a();
        }

    }

    /**
     * Draws the HUD layers over the world: the panel, the local flows, the route handles, and the
     * build button, and then acts and draws the stage.
     */
    private void drawHud(float delta) {
        if (panelOpen) {
            updateHud();
            drawPlayerBars();
        }

        drawOwnFlows();

        // Draw routes for selected planet
        int troopCount = selectedPlanet.countIdleOwned(localPlayerId);
        shapeRenderer.a(camera.f, 4);
        for (Route route : routes) {
            route.drawTroops(troopCount);
        }
        shapeRenderer.a();

        // The build button shows only on the local player's own planet while it has at least ten
        // idle units, the same cost processCommands charges.
        if (selectedPlanet.ownerId == localPlayerId &&
                selectedPlanet.countIdleOwned(localPlayerId) >= 10) {

            // The button sits 1.2 radii right of the planet centre and 1.2 radii above it,
            // converted to stage pixels.
            float buttonPos = selectedPlanet.getRadius() * 1.2f;
            float buttonX = worldToStageX(selectedPlanet.getPosition().x + buttonPos);
            float buttonY = worldToStageY(buttonPos + selectedPlanet.getPosition().y);
            treeButton.a(buttonX, buttonY);

            if (!treeButton.j()) {
                treeButton.a(true);
            }
        } else if (treeButton.j()) {
            treeButton.a(false);
        }

        stage.a(delta);
        stage.a();
    }

    /**
     * Consumes the tap recorded by the tap handler, once per update.
     */
    private void handleSelection() {
        if (touchState > 0) {
            if (touchState == 1) {
                planetHovered = false;
                for (Planet planet : planets) {
                    // A tap counts as a planet hit within 19.2 world units of the planet centre.
                    // The first such planet that is not already selected becomes the selection.
                    float distance = planet.getPosition().d(lastTouchPos.x, lastTouchPos.y) - 19.2f;
                    if (distance < 0) {
                        planetHovered = true;
                        // Tapping the current selection sets planetHovered but leaves routes and
                        // previousPlanetId as they are.
                        if (planet != selectedPlanet) {
                            previousPlanetId = selectedPlanet.getObjectId();
                            selectedPlanet = planet;
                            planetIdLabel.a("Planet ID: " + selectedPlanet.getObjectId());
                            routes.clear();
                            for (int linkId : planet.getLinkedIds()) {
                                routes.add(new Route(selectedPlanet, getPlanet(linkId)));
                            }
                            break;
                        }
                    }
                }
            } else {
                // A double tap (touchState > 1) on a planet queues a flow from the
                // previously selected planet to the new one. Any existing flow pointing back is
                // cleared first so the two planets do not feed each other.
                if (planetHovered && getPlanet(previousPlanetId).getOwner() == localPlayerId) {
                    if (selectedPlanet.isLinkedTo(previousPlanetId)) {
                        if (selectedPlanet.getRallyTarget() == previousPlanetId) {
                            turnCommands.add(new ReassignCommand(localPlayerId, selectedPlanet.getObjectId(), -1));
                        }
                        turnCommands.add(new ReassignCommand(localPlayerId, previousPlanetId, selectedPlanet.getObjectId()));
                        soundEffects[2].a();
                    }
                }
            }
            // Reset so that the same tap is not handled again on the next update.
            touchState = 0;
        }
    }

    /**
     * Draws arrows only for flows that start on the local player's planets.
     */
    private void drawOwnFlows() {
        for (Planet planet : planets) {
            if (planet != null && planet.getOwner() == localPlayerId && planet.getRallyTarget() != -1) {
                drawArrows(planet, getPlanet(planet.getRallyTarget()));
            }
        }
    }

    /**
     * Draws one score bar for each player, in players order, to line up with the name list in the
     * menu panel.
     */
    private void drawPlayerBars() {
        Gdx.g.glLineWidth(font.h() / 2);
        // Score bars, scaled against the leading score
        float topScore = 0;
        // Bars are scaled to the leading score. Example: scores 40 and 20 give bars 50 and 25
        // units long.
        for (int score : playerScores) topScore = Math.max(topScore, score);

        float y = stage.k() - 10 - font.h() / 2;

        for (int i = 0; i < players.size(); i++) {
            int score = playerScores[players.get(i).getId()];

            // A player with a zero score gets no bar but still uses up a row, so the rows below
            // stay aligned with their names.
            if (score == 0) {
                y -= font.f();
            } else {
                Color playerColor = playerColors[players.get(i).getId()];
                if (topScore != 0) {
                    shapeRenderer.a(stage.i().g(), 1);
                    shapeRenderer.a(playerColor.I, playerColor.J, playerColor.K, 1);
                    shapeRenderer.a(panelX, y, 0);
                    shapeRenderer.a(playerColor.I, playerColor.J, playerColor.K, 1);
                    shapeRenderer.a(score / topScore * 50 + panelX, y, 0);
                    shapeRenderer.a();
                }
                y -= font.f();
            }
        }
        Gdx.g.glLineWidth(1);
    }

    private void updateHud() {
        strengthLabel.a("[GOLD]Strength: []" + (int) selectedPlanet.getSpawnRate());
        healthLabel.a("[MAGENTA]Health: []" + (int) selectedPlanet.getStrength());
        // The speed figure is decay × 3000 / 0.8, truncated to an int. Example: a decay of 0.0004
        // gives 1.5, shown as 1.
        speedLabel.a("[CYAN]Speed: []" + (int) (selectedPlanet.getDecay() * 3000f / 0.8f));
        friendlyLabel.a("[YELLOW]Friendly: []" + selectedPlanet.countReady(localPlayerId));
        enemiesLabel.a("[RED]Enemies: []" + selectedPlanet.countNotOwnedBy(localPlayerId));
        treesLabel.a("[CHARTREUSE]Trees: []" + selectedPlanet.getFleets().size());
        resourcesLabel.a("[ORANGE]Resources: []" + selectedPlanet.getProductionLeft() + "/" + selectedPlanet.getCapacity());
    }

    /**
     * Loads one ship texture for each colour, then shuffles. Because startGame calls this, every
     * restart reshuffles.
     */
    private void loadShipTextures() {
        for (int i = 0; i < playerColors.length; i++) {
            shipTextures[i] = Assets.getInstance().getTexture("ship_" + i);
        }

        // Shuffle colors and ship textures together
        for (int i = playerColors.length - 1; i >= 0; i--) {
            int swapIdx = MathUtils.a(i);
            Color tempColor = playerColors[i];
            playerColors[i] = playerColors[swapIdx];
            playerColors[swapIdx] = tempColor;
            TextureRegion tempTexture = shipTextures[i];
            shipTextures[i] = shipTextures[swapIdx];
            shipTextures[swapIdx] = tempTexture;
        }
    }

    /**
     * Focuses the first planet the local player owns and builds its routes. The constructor, the
     * replay buttons of the result dialogs and the first update after setSession call this.
     */
    private void startGame() {
        players = commandQueue.getSession().getPlayers();
        localPlayerId = commandQueue.getServer().getId();

        loadShipTextures();

        // Only the first planet the local player owns is used. If there is none, the selection,
        // routes and camera target stay as they were.
        for (Planet planet : planets) {
            if (planet.getOwner() == localPlayerId) {
                cameraTarget.a(planet.getPosition(), 0);
                selectedPlanet = planet;
                routes.clear();
                int[] linkIds = selectedPlanet.getLinkedIds();
                for (int id : linkIds) {
                    routes.add(new Route(selectedPlanet, getPlanet(id)));
                }
                break;
            }
        }

        // Restarts the intro, which makes render zoom the camera toward cameraTarget.
        introActive = true;
        introProgress = 0;
    }

    /**
     * Returns false only when it must wait for a packet, and update then holds the turn. Example
     * with 30-turn lengths: at turn 30 orders stamped 60 are sent, and at turn 60 the packet
     * stamped 60 is applied and orders stamped 90 are sent.
     */
    private boolean tryAdvanceTurn() throws Exception {
        if (turn == nextTurnAt) {
            // The length in use is saved before a packet can change turnLength. nextTurnAt moves
            // by the old length while the buffer version moves by the new one.
            int localTurnLength = turnLength;
            if (nextTurnAt >= 60) {
                if (session.entities.isEmpty()) return false; // Stall if no commands for current turn
                TurnPacket cmd = session.entities.pop();

                // Handle sync issues:
                if (cmd.getCommands().getVersion() != turn) throw new Exception("SEVERE ERROR!!! command buffer turn id invalid! current turn: " + turn + ", received turn: " + cmd.getCommands().getVersion());

                processCommands(cmd.getCommands());
                turnLength = cmd.getDuration();
            }

            // Send commands
            CommandBuffer sent = new CommandBuffer(turnCommands.getVersion());
            sent.addAll(turnCommands);
            TurnPacket cmd = new TurnPacket(localPlayerId, sent);
            commandQueue.sendDirect(cmd);

            // Once the game is won or lost, an EndNotice goes with every exchange that follows.
            if (gameState != 0) {
                commandQueue.sendDirect(new EndNotice());
            }

            // Prepare buffers for next turn
            turnCommands.setVersion(turnCommands.getVersion() + turnLength);
            turnCommands.clear();

            nextTurnAt += localTurnLength;
        }
        return true;
    }

    /**
     * A player's score is the ready units they have on all planets plus 10 for each fleet on
     * planets they own. Example: 12 units and 2 fleets give 32. Index i is used as the player id.
     */
    private void updatePlayerScores() {
        for (int i = 0; i < playerScores.length; i++) playerScores[i] = 0;

        for (int i = 0; i < playerScores.length; i++) {
            for (Planet planet : planets) {
                playerScores[i] += planet.countReady(i);
                if (planet.ownerId == i) {
                    playerScores[i] += planet.getFleets().size() * 10;
                }
            }
        }
    }

    private void drawBackgroundGrid() {
        if (gridLines != null && gridLines.length > 0) {
            // Reads four floats per pass, so a length that is not a multiple of 4 runs past the
            // end of the array.
            for (int i = 0; i < gridLines.length; i += 4) {
                shapeRenderer.a(0.2f, 0.2f, 0.2f, 1);
                shapeRenderer.a(gridLines[i], gridLines[i + 1], 0);
                shapeRenderer.a(0.2f, 0.2f, 0.2f, 1);
                shapeRenderer.a(gridLines[i + 2], gridLines[i + 3], 0);
            }
        }
    }

    @Override
    public void a() {
    }

    /**
     * Runs fixed 16 ms steps for the time elapsed since the last call.
     */
    public void update(float delta) {
        // Completes a setSession by running startGame here rather than inside setSession.
        if (reloaded) {
            reloaded = false;
            startGame();
        }
        if (paused) return;
        accumulatedMs += frameTimer.getTime() * 1000;
        // The cap of 250 allows at most 15 steps in one call: after 15 steps, 10 ms remain, which
        // is below 16.
        accumulatedMs = Math.min(accumulatedMs, 250);
        frameTimer.reset();
        frameTimer.start();
        while (accumulatedMs > 16.0) {
            try {
                receiveCommands();
                // A stalled turn skips the planet updates and the turn increment, so the
                // simulation freezes until the packet arrives.
                if (tryAdvanceTurn()) {
                    // Update all planets game state
                    for (Planet planet : planets) {
                        planet.update(turn);
                    }
                    updatePlayerScores();
                    checkGameEnd();
                    turn++;
                }


                // This check runs on every step whether or not the turn advanced, so while the
                // turn sits on a multiple of 30, a ping is reset and sent on each step.
                if (turn % 30 == 0) {
                    frameStats.reset();
                    commandQueue.sendDirect(frameStats);
                }
            } catch (Exception ex) {
                Gdx.a.a("GameLoop", " error in update: ", ex);
                failed = true;
            }
            accumulatedMs -= 16.0;
        }

        // This runs after the steps and not at all while paused, so a tap made during a pause
        // waits in touchState until play resumes.
        handleSelection();
    }

    public void queueBuildOrder(int playerId, int planetId) {
        turnCommands.add(new BuildCommand(playerId, planetId));
    }

    /**
     * The camera moves to the player's first owned planet, and then the selection is cleared.
     * The next update starts the game on the new session, which selects that planet again.
     */
    public void setSession(Session session) {
        this.session = session;
        for (Planet planet : planets) {
            if (planet.getOwner() == localPlayerId) {
                camera.m = 1f;
                camera.a.a(planet.getPosition().x, planet.getPosition().y, 0);
                selectedPlanet = planet;
                break;
            }
        }

        // dragRoute is static, so it must be cleared here. The routes are rebuilt when startGame
        // runs on the next update.
        dragRoute = null;
        selectedPlanet = null;
        routes.clear();
        reloaded = true;
    }

    /**
     * Draws each link from the edge of one planet to the edge of the other. Example: planets at
     * (0,0) and (100,0) with radius 8 give a line from (8,0) to (92,0).
     */
    public void drawPlanetLinks(Session galaxy, Planet planet) {
        if (planet != null) {
            int[] links = planet.getLinkedIds();
            for (int linkId : links) {
                Planet link = getPlanet(linkId);
                tempVecA.a(link.getPosition()).b(planet.getPosition()).c();

                shapeRenderer.a(0.3f, 0.3f, 0.7f, 1);
                shapeRenderer.a(planet.getPosition().x + tempVecA.x * planet.getRadius(),
                        planet.getPosition().y + tempVecA.y * planet.getRadius(), 0);
                shapeRenderer.a(0.3f, 0.3f, 0.7f, 1);
                shapeRenderer.a(link.getPosition().x + tempVecA.x * -link.getRadius(),
                        link.getPosition().y + tempVecA.y * -link.getRadius(), 0);
            }
        }
    }

    /**
     * Builds the whole stage UI and reads preferences. It needs players to be filled already, and
     * it must run before any HUD frame, because drawHud uses treeButton and the labels.
     */
    public void initUi(Stage stage) {
        this.stage = stage;
        Skin skin = Assets.getInstance().getSkin();
        // The icon slots follow the values returned by planet.getType(), which drawWorld uses as
        // the index.
        planetIcons[0] = skin.b("base");
        planetIcons[5] = skin.b("start");
        planetIcons[2] = skin.b("defend");
        planetIcons[1] = skin.b("strength");
        planetIcons[3] = skin.b("speed");
        planetIcons[4] = skin.b("dangerous");

        // One score slot for each player. Scores are indexed by player id, so ids must be below
        // the number of players.
        playerScores = new int[players.size()];

        stage.a(new InputListener() {
            @Override
            public boolean a(InputEvent event, int key) {
                // up / down arrow keys zoom the camera
                if (key == 19) {
                    // Each key press changes camera.m by 0.01 within the zoom bounds. As in the
                    // pan, pinch and intro code, the batcher is updated from the camera straight
                    // afterwards.
                    camera.m += 0.01f;
                    if (camera.m > maxZoom) camera.m = maxZoom;
                    camera.a();
                    batcher.g().a(camera.f);
                } else if (key == 20) {
                    camera.m -= 0.01f;
                    if (camera.m < minZoom) camera.m = minZoom;
                    camera.a();
                    batcher.g().a(camera.f);
                }
                return super.b(event, key);
            }
        });


        // Settings are read from the "quantum1" preferences. music and sound default to true, and
        // glow defaults to false.
        Preferences prefs = Gdx.a.a("quantum1");
        musicOn = prefs.b("music", true);
        if (musicOn) {
            Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
        }
        soundOn = prefs.b("sound", true);
        Assets.getInstance().loadSoundEffects(soundEffects);

        glowEnabled = prefs.b("glow", false);
        // The batcher's mode follows the glow flag here and again in the checkbox listener, which
        // also saves the flag at once.
        if (glowEnabled) batcher.a(770, 1);
        else batcher.a(770, 771);

        final CheckBox glowBox = new CheckBox("Glow", skin);
        glowBox.d(glowEnabled);
        glowBox.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                glowEnabled = glowBox.H();
                if (glowEnabled) batcher.a(770, 1);
                else batcher.a(770, 771);
                prefs.a("glow", glowEnabled).a();
            }
        });

        final CheckBox musicBox = new CheckBox("Music", skin);
        musicBox.d(musicOn);
        musicBox.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                if (musicBox.H()) {
                    musicOn = true;
                    Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
                } else {
                    musicOn = false;
                    Assets.getInstance().pauseMusic();
                }
                prefs.a("music", musicOn).a();
            }
        });

        final CheckBox soundBox = new CheckBox("Sound", skin);
        soundBox.d(soundOn);
        soundBox.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                if (soundBox.H()) {
                    // soundOn is only read when an effect would play, so turning it off does not
                    // stop an effect already playing.
                    soundOn = true;
                } else {
                    soundOn = false;
                }
                prefs.a("sound", soundOn).a();
            }
        });

        font = skin.a("default");
        markTexture = Assets.getInstance().getTexture("mark");
        statusLabel = new Label("", skin);
        routeLabel = new Label("", skin);
        stage.b(routeLabel);

        strengthLabel = new Label("", skin);
        healthLabel = new Label("", skin);
        speedLabel = new Label("", skin);
        friendlyLabel = new Label("", skin);
        treesLabel = new Label("", skin);
        // This starting text only shows until updateHud rewrites every stat label, which happens
        // on each frame while the panel is open.
        resourcesLabel = new Label("Resources: 100/100 ", skin);
        enemiesLabel = new Label("", skin);
        Table planetStatsTable = new Table(skin);
        planetStatsTable.S().i().e().n();
        planetStatsTable.a("rec3");

        planetStatsTable.e(strengthLabel);
        planetStatsTable.R();
        planetStatsTable.e(healthLabel);
        planetStatsTable.R();
        planetStatsTable.e(speedLabel);
        planetStatsTable.R();
        planetStatsTable.e(friendlyLabel);
        planetStatsTable.R();
        planetStatsTable.e(enemiesLabel);
        planetStatsTable.R();
        planetStatsTable.e(treesLabel);
        planetStatsTable.R();
        planetStatsTable.e(resourcesLabel);

        TextButton pauseButton = new TextButton("Pause", Assets.getInstance().getSkin());
        pauseButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Pausing is only offered while the game is still running, which is gameState 0.
                if (gameState == 0) {
                    onPause();
                    super.b(event, x, y);
                }
            }
        });

        TextButton quitButton = new TextButton("Quit", Assets.getInstance().getSkin());
        quitButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                GameDialog dialog = new GameDialog("", skin) {
                    @Override
                    protected void setResult(Object object) {
                        if (object.equals(true)) {
                            // exitCode changes from -1 only here or in the end dialogs, and
                            // getExitCode reports it to the caller.
                            exitCode = 0;
                        }
                    }
                }.addDefaultLabel("\n[YELLOW]Quit game?\n\n")
                        .addTextButton(" No ", false)
                        .addTextButton(" yes ", true);
                dialog.showCentered(stage);
            }
        });

        // Set up sliding game menu
        final Table gameMenu = new Table();
        gameMenu.a(skin.f("rec3"));
        final StringBuilder sb = new StringBuilder();

        // The names are listed in players order, the same order drawPlayerBars uses for the bars.
        for (Player name : players) {
            sb.append(name.getName() + "\n");
        }

        Label playerNames = new Label(sb, skin);
        // panelX is taken from the name label and the font here, and drawPlayerBars starts each
        // bar at it.
        panelX = playerNames.L() + font.g() * 2;
        gameMenu.e(playerNames).e().a(panelX + 60);
        gameMenu.R();

        planetIdLabel = new Label("Planet ID: 0", skin);
        gameMenu.e(planetIdLabel).g(50);
        gameMenu.R();
        gameMenu.e(planetStatsTable).i();
        gameMenu.R();
        gameMenu.e(statusLabel).l().e().h(10);
        gameMenu.R();
        gameMenu.e(glowBox).l().e().h(10).g(20);
        gameMenu.R();
        gameMenu.e(musicBox).l().e().h(10).g(20);
        gameMenu.R();
        gameMenu.e(soundBox).l().e().d().m().h(10).g(20);
        gameMenu.R();
        gameMenu.e(pauseButton).i().f();
        gameMenu.R();
        gameMenu.e(quitButton).i().g(20);

        final Button menuButton = new TextButton("Menu", skin);

        final Table root = new Table();
        gameMenu.f(false);
        root.e(gameMenu).a(gameMenu.L(), stage.k());
        root.e(menuButton).d().g(20);

        // Closing runs the move action first and then the TemporalAction that calls
        // gameMenu.a(false). Opening runs them in the reverse order. panelOpen flips at once, so
        // the HUD stats appear or stop at the start of the slide.
        menuButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                if (panelOpen) {
                    panelOpen = false;
                    root.a(new SequenceAction(
                            Actions.a(-gameMenu.m(), 0, 0.5f),
                            new TemporalAction() {
                                @Override
                                public boolean a(float percent) {
                                    gameMenu.a(false);
                                    return true;
                                }
                            }));
                } else {
                    panelOpen = true;
                    root.a(new SequenceAction(
                            new TemporalAction() {
                                @Override
                                public boolean a(float percent) {
                                    gameMenu.a(true);
                                    return true;
                                }
                            }, Actions.a(0, 0, 0.5f)
                    ));
                }
                super.b(event, x, y);
            }
        });
        root.f_();
        root.a(-gameMenu.m(), 0);
        gameMenu.a(false);
        stage.b(root);

        final ImageButton.ImageButtonStyle treeStyle = new ImageButton.ImageButtonStyle();
        treeStyle.imageUp = new TextureRegionDrawable(Assets.getInstance().getTexture("tree"));

        treeButton = new ImageButton(treeStyle);
        treeButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // The idle count is checked again at click time, because it can drop after the
                // button was shown.
                if (selectedPlanet.countIdleOwned(localPlayerId) >= 10) {
                    if (soundOn) soundEffects[0].a();
                    queueBuildOrder(localPlayerId, selectedPlanet.getObjectId());
                }
                super.b(event, x, y);
            }
        });
        treeButton.a(false);
        stage.b(treeButton);
    }

    @Override
    public boolean a(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, float deltaX, float deltaY) {
        // A pan cancels a pending tap. It moves the grabbed route handle if there is one, and
        // otherwise moves the camera.
        touchState = 0;
        camera.a(projected.a(screenX, screenY, 0));
        if (dragRoute != null) {
            dragRoute.dragTo(projected.x, projected.y);
        } else {
            // The deltas are multiplied by camera.m and divided by Config.scaleFactor, with x
            // negated and y not.
            camera.a.b(-deltaX * camera.m / Config.scaleFactor,
                    deltaY * camera.m / Config.scaleFactor, 0);
            camera.a();
            batcher.g().a(camera.f);
        }
        return true;
    }

    @Override
    public boolean a(float x, float y, int button) {
        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, int pointer, int button) {
        camera.a(projected.a(screenX, screenY, 0));
        // projected holds the converted touch point, so routes are hit-tested in the same space as
        // planet positions.
        dragRoute = findRouteAt(projected.x, projected.y);
        if (dragRoute != null) {
            dragRoute.activate();
        }
        return true;
    }

    @Override
    public boolean a(Vector2 pinch1, Vector2 pinch2, Vector2 scale, Vector2 center) {
        return false;
    }

    /**
     * Runs after each applied turn while gameState is 0. A local score of 0 loses (-1). No other
     * player with a positive score wins (1).
     */
    public void checkGameEnd() {
        if (gameState == 0) {
            if (playerScores[localPlayerId] == 0) {
                gameState = -1;
                resultShown = true;
                final GameDialog dialog = new GameDialog("", Assets.getInstance().getSkin()) {
                    @Override
                    protected void setResult(Object object) {
                        if (object.equals(true)) {
                            for (Planet planet : planets) planet.reset();
                            startGame();
                        } else {
                            exitCode = 0;
                        }
                    }
                };

                dialog.addDefaultLabel("[RED]You have lost!\n\n")
                        .addTextButton("Exit", false);
                dialog.showCentered(stage);
            } else {
                boolean enemyAlive = false;
                for (int i = 0; i < playerScores.length; i++) {
                    if (i != localPlayerId && playerScores[i] > 0) {
                        enemyAlive = true;
                        break;
                    }
                }
                if (!enemyAlive) {
                    gameState = 1;
                    final GameDialog dialog = new GameDialog("", Assets.getInstance().getSkin()) {
                        @Override
                        protected void setResult(Object object) {
                            if (object.equals(true)) {
                                for (Planet planet : planets) planet.reset();
                                startGame();
                            } else {
                                exitCode = 0;
                            }
                        }
                    };
                    dialog.addDefaultLabel("[CYAN]You have won!\n\n")
                            .addTextButton("Exit", false);
                    dialog.showCentered(stage);
                }
            }
        }
    }

    public void render(float delta) {
        if (introActive) {
            // The intro lasts two seconds, since progress grows by half of delta.
            introProgress += delta * 0.5f;
            if (introProgress >= 1) {
                introProgress = 1;
                introActive = false;
                resultShown = false;
            }
            // Interpolate zoom and position
            camera.m = -0.8f * introProgress + 1f;
            camera.a.a(camera.j / 2, camera.k / 2, 0)
                    .a(cameraTarget, introProgress);
            camera.a();
            this.batcher.g().a(camera.f);
            // A new multiplexer is built on every intro frame, with the stage first so UI actors
            // see input before the gesture detector.
            Gdx.d.a(new InputMultiplexer(stage, new GestureDetector(20f, 0.6f, 1.1f, 0.15f, this)));
        }

        // With glow on, the world is drawn into frameBuffer and the captured frame is then drawn
        // twice over the full stage size. The HUD is drawn after either path.
        if (!glowEnabled) {
            drawWorld(delta);
        } else {
            frameBuffer.h();//render to buffer
            Gdx.g.glClear(16384);
            drawWorld(delta);

            // render from frame buffer with additive overlay
            frameBuffer.j();//destination: screen
            stage.i().a();
            stage.i().a(770, 1);
            stage.i().a(frameTexture, 0, 0, stage.j(), stage.k());
            stage.i().a(frameTexture, 0, 0, stage.j(), stage.k());
            stage.i().b();
            stage.i().a(770, 771);
        }
        drawHud(delta);
    }

    @Override
    public boolean b(float initialDistance, float distance) {
        // A change in initialDistance marks a new pinch, and camera.m at that moment becomes the
        // base for the zoom.
        if (pinchDistance != initialDistance) {
            pinchDistance = initialDistance;
            pinchStartZoom = camera.m;
        }
        // Spreading the fingers lowers camera.m. Example: initial 300, distance 400 and scale
        // factor 1 give base − 0.1, which is then clamped to the zoom bounds.
        camera.m = pinchStartZoom + (initialDistance - distance) * Config.scaleFactor * 0.001f;
        if (camera.m > maxZoom) camera.m = maxZoom;
        else if (camera.m < minZoom) camera.m = minZoom;
        camera.a();
        this.batcher.g().a(camera.f);
        return true;
    }

    @Override
    public boolean b(float screenX, float screenY, int count, int button) {
        camera.a(projected.a(screenX, screenY, 0));
        // The tap count is stored as the touch state. 0 leaves handleSelection idle, a single tap
        // picks a planet, and more taps queue a link.
        touchState = count;
        lastTouchPos.a(projected.x, projected.y);

        if (dragRoute != null) {
            dragRoute.deactivate();
            dragRoute = null;
        }
        return true;
    }

    public int getExitCode() {
        return exitCode;
    }

    /**
     * Converts a world x to a stage pixel. A point at camera.a.x maps to camera.j / 2, and each
     * world unit spans 1 / camera.m pixels. The result is truncated to an int.
     */
    public int worldToStageX(float worldX) {
        return (int) ((camera.j * camera.m / 2 + worldX - camera.a.x) / camera.m);
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        if (dragRoute != null) {
            statusLabel.a(false);
            dragRoute.deactivate();
            if (dragRoute.unitCount != 0) {
                if (soundOn) soundEffects[1].a();
                turnCommands.add(new AttackCommand(localPlayerId, dragRoute.fromPlanet.getObjectId(), dragRoute.toPlanet.getObjectId(), dragRoute.unitCount));
            }
        }
        dragRoute = null;
        return true;
    }

    public int worldToStageY(float worldY) {
        // Simplifies to (worldY − camera.a.y + camera.k × camera.m / 2) / camera.m, the same form
        // as the x mapping.
        return (int) (-(-worldY + (camera.k * camera.m / 2) + camera.a.y - (camera.k * camera.m)) / camera.m);
    }


    public boolean isFailed() {
        return failed;
    }

    /**
     * Reads at most one packet per simulation step. Type 5 is queued for tryAdvanceTurn, type 6
     * adds a round-trip sample in milliseconds, and type 7 ends the game as a loss.
     */
    protected void receiveCommands() {
        Packet data = commandQueue.receive();
        if (!failed && data != null) {
            if (data.getType() == 5) {
                TurnPacket command = (TurnPacket)data;
                session.entities.addLast(command);
            } else if (data.getType() == 6) {
                LatencyPing packet = (LatencyPing)data;
                frameStats.addSample((float)((System.nanoTime() - packet.getSentTime()) / 1000000.0));
            } else if (data.getType() == 7) {
                gameState = -1;
            }
        }
    }

    /**
     * Shows a dialog whose button clears paused and resumes music. While paused, update returns
     * early, so no turns advance.
     */
    public void onPause() {
        new GameDialog("", Assets.getInstance().getSkin()) {
            @Override
            protected void setResult(Object obj) {
                paused = false;
                if (musicOn) Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
            }
        }.addDefaultTextButton("Resume").showCentered(stage);
        paused = true;
        if (musicOn) Assets.getInstance().pauseMusic();
    }

    /**
     * Drops the texture references and releases the frame buffer, batcher and renderer. It then
     * calls onAbort on the ConnectionManager callback.
     */
    public void dispose() {
        stage = null;
        creatureTexture = null;
        frameTexture = null;
        smokeTexture = null;
        planetTexture = null;
        markTexture = null;
        if (musicOn) Assets.getInstance().pauseMusic();
        if (frameBuffer != null) frameBuffer.c();
        for (int i = 0; i < planetIcons.length; i++) planetIcons[i] = null;
        for (int i = 0; i < shipTextures.length; i++) shipTextures[i] = null;
        batcher.c();
        shapeRenderer.d();
        ConnectionManager.getInstance().getCallback().onAbort();
    }
}
