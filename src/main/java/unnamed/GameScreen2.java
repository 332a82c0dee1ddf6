/*
 * Runs one networked match: it steps a shared simulation in fixed 16 ms slices, trades command
 * batches with a server at set turn steps, and draws planets, units, lanes and a sidebar UI. Each
 * step, update() reads one packet through receiveCommands, and advanceTurn applies the server
 * batch due at that turn and sends this client's own commandBuffer. Planets then update, scores
 * are rebuilt and the win or loss check runs. Gesture and UI handlers only queue commands or set
 * clickState and dragLane; queued commands reach the planets only when applyCommands runs them
 * from batches taken off gameState.entities. render() draws the world, directly or through a frame
 * buffer, and then the UI, which needs selectedPlanet to be set.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class GameScreen2 implements GestureDetector.GestureListener {
    /**
     * Scratch vectors shared by drawArrow and drawRouteArrowsFrom; each call overwrites them
     * before reading, so they carry nothing from one call to the next.
     */
    private static final Vector2 v2 = new Vector2();
    private static final Vector2 d1 = new Vector2();
    /**
     * Tap count from the last tap gesture. handleSelection consumes it once and resets it to 0,
     * and any pan also resets it, so a drag never turns into a selection.
     */
    private static int clickState = 0;
    /**
     * Lane grabbed at touch-down. The pan handler moves its marker, pan stop turns it into an
     * AttackCommand, and a tap drops it without sending anything.
     */
    private static Lane dragLane = null;
    /**
     * Holds the unprojected world point of the current gesture; each handler fills it before it
     * reads x or y.
     */
    private static final Vector3 v3 = new Vector3();
    private TextureRegion markRegion;
    private boolean glowEnabled;
    private boolean showAllRoutes;
    private boolean planetHovered;
    private Planet selectedPlanet;
    private int lastSelectedId;
    private Stage stage;
    private BitmapFont font;
    private Label hoverLabel;
    private Label planetIdLabel;
    private Label strengthLabel;
    private Label healthLabel;
    private Label speedLabel;
    private Label friendlyLabel;
    private Label treesLabel;
    private Label resourcesLabel;
    private Label enemiesLabel;
    private Label routeLabel;
    private boolean gameOver;
    private int gameResult;
    private boolean menuOpen;
    private float scoreLeftX;
    private boolean musicOn;
    private boolean soundOn;
    private boolean reinitPending;
    /**
     * Refreshed from the connection's session by startRound and updatePlanetScores; its order also
     * sets the row order of names and score bars.
     */
    ArrayList<Player> players;
    /**
     * Initial finger distance of the current pinch; when the pinch handler sees a new value it
     * treats the input as a fresh pinch and captures dragStartZoom.
     */
    float pinchDistance;
    float dragStartZoom;
    /**
     * Score per player id, rebuilt each simulated turn. drawScoreBars and checkWinLoss unbox
     * entries directly, so every id in players needs an entry.
     */
    private Hashtable<Integer, Integer> planetScores;
    /**
     * This client's id, taken from the server in startRound; it picks which planets, lanes and
     * rally arrows belong to the local player.
     */
    private int playerId = 0;
    /**
     * Commands this client issues between exchanges. Its version is the turn the server should
     * apply them at, so it starts two exchanges ahead.
     */
    CommandBuffer commandBuffer = new CommandBuffer(60);
    private LatencyPing latencyPing = new LatencyPing();
    /**
     * Unsimulated time in milliseconds; update() caps it at 250 and spends it in 16 ms steps.
     */
    private double accumulator = 0.0;
    private double lastFrameTime = 0.0;
    private Stopwatch frameTimer = new Stopwatch();
    private boolean disconnected = false;
    private Stopwatch idleTimer = new Stopwatch();
    /**
     * Colour per player id. initShips reorders these eight entries in step with shipRegions, so
     * index i keeps its colour and ship sprite paired.
     */
    private Color[] playerColors = {Color.z, Color.n, new Color(6750207), Color.s, Color.l, Color.E, Color.c, Color.v};
    /**
     * Indexed by planet.getType(); buildUi fills slots 0 to 5.
     */
    private TextureRegion[] planetRegions = new TextureRegion[6];
    private TextureRegion[] shipRegions = new TextureRegion[8];
    /**
     * Viewport of Config.logicalWidth by 640 world units; render, the key listener and the gesture
     * handlers all change its m value and position.
     */
    private OrthographicCamera camera = new OrthographicCamera(Config.logicalWidth, 640.0F);
    private boolean introActive = false;
    private final float routeFadeRate = 0.2F;
    private final float routeSpacing = 0.1F;
    private final float routeStep = 0.05F;
    private final float routeScale = 1.0F;
    /**
     * End point of the intro camera move, set to the home planet's position in startRound.
     */
    private final Vector3 tmpPosition = new Vector3();
    private float introProgress = 0.0F;
    private Rectangle fleetAnimationRect = new Rectangle();
    private Rectangle dragTargetRect = new Rectangle();
    /**
     * One Lane per planet linked to the selected planet, rebuilt whenever the selection changes
     * and cleared by attachGameState.
     */
    private ArrayList<Lane> routes = new ArrayList<>();
    private Button treeButton = null;
    private Vector2 touchPosition = new Vector2();
    private Sound[] sounds = new Sound[4];
    private final ServerConnection connection;
    /**
     * Stays -1 while playing; the quit and result dialogs set it to 0, and the owner reads it
     * through getExitCode.
     */
    private int exitCode;
    private Session gameState;
    /**
     * turnId counts simulation steps. turnStep is the step at which the next batch exchange
     * happens, and turnLength is the step gap the server's last batch gave.
     */
    int turnId;
    private int turnStep;
    private int turnLength;
    /**
     * Flat x1, y1, x2, y2 segment list; drawGridLines reads four values per segment, so its length
     * must be a multiple of four.
     */
    private float[] gridLines;
    private BotPlayer[] updaters;
    private Planet[] planets;
    private Batch spriteBatch;
    private FrameBuffer frameBuffer;
    private TextureRegion sceneTexture;
    private ImmediateModeRenderer20 lineMesh;
    private TextureRegion creatureRegion;
    private TextureRegion planetRegion;
    private TextureRegion smokeRegion;

    /**
     * startRound must run before buildUi, because buildUi sizes planetScores from players and
     * builds the name list from it, and players is first set in startRound.
     */
    public GameScreen2(Session gameState, ArrayList<BotPlayer> updaters, ServerConnection connection, Stage stage) {
        this.connection = connection;
        this.exitCode = -1;
        this.gameState = gameState;
        this.turnId = 0;
        // The first exchange happens at step 30, and the gap stays 30 until a server batch sets
        // turnLength.
        this.turnStep = 30;
        this.turnLength = 30;
        // Trace of the first exchanges: at step 30 the buffer is sent stamped 60, its version
        // moves to 90 and turnStep to 60. At step 60 the batch stamped 60 is applied and the
        // buffer stamped 90 is sent.
        this.commandBuffer.setVersion(60);
        this.gridLines = gameState.pathPoints;
        this.updaters = new BotPlayer[updaters.size()];

        // Copies the bot list into an array so the step loop can iterate it directly.
        for (int i = 0; i < this.updaters.length; ++i) {
            this.updaters[i] = updaters.get(i);
        }

        this.planets = GameObject.templates;
        this.frameTimer.start();
        this.idleTimer.start();
        this.spriteBatch = new SpriteBatch(2048);
        // Off-screen target for the glow pass in render; sceneTexture wraps its texture so the
        // stage batch can draw it back.
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, Gdx.graphics.a(), Gdx.graphics.b(), false);
        this.sceneTexture = new TextureRegion((Texture) this.frameBuffer.k());
        this.sceneTexture.a(false, true);
        this.lineMesh = new ImmediateModeRenderer20(10000, false, true, 0);
        // Regions shared by every planet and unit; getShipRegion falls back to creatureRegion for
        // a negative owner.
        this.creatureRegion = Assets.getInstance().getTexture("creature");
        this.planetRegion = Assets.getInstance().getTexture("planet");
        this.smokeRegion = Assets.getInstance().getTexture("smoke");
        this.smokeRegion.a(true, false);
        this.startRound();
        this.buildUi(stage);
        this.lastFrameTime = System.nanoTime() - 8.4E11D;
    }

    /**
     * A negative id marks an unowned object and gets Color.c; other ids index playerColors
     * directly, so they must be below 8.
     */
    private strictfp Color getPlayerColor(int playerId) {
        return playerId < 0 ? Color.c : this.playerColors[playerId];
    }

    /**
     * Draws three chevrons from just outside the source planet toward the target. v2 starts at the
     * source position moved along d1 by radius plus 5.3333335; each chevron runs from the tip v2 +
     * d1 back to v2 plus and minus the perpendicular (-d1.y, d1.x), and v2 then moves one d1
     * forward.
     */
    private strictfp void drawArrow(Planet source, Planet target) {
        d1.a(target.getPosition()).b(source.getPosition()).c();
        v2.a(source.getPosition()).c(d1.x * (source.getRadius() + 5.3333335F), d1.y * (source.getRadius() + 5.3333335F));
        this.lineMesh.a(this.camera.f, 1);

        for (int i = 0; i < 3; ++i) {
            this.lineMesh.a(1.0F, 1.0F, 1.0F, 1.0F);
            this.lineMesh.a(v2.x + d1.x * 1.0F, v2.y + d1.y * 1.0F, 0.0F);
            this.lineMesh.a(1.0F, 1.0F, 1.0F, 1.0F);
            this.lineMesh.a(v2.x - d1.y * 1.0F, v2.y + d1.x * 1.0F, 0.0F);
            this.lineMesh.a(1.0F, 1.0F, 1.0F, 1.0F);
            this.lineMesh.a(v2.x + d1.x * 1.0F, v2.y + d1.y * 1.0F, 0.0F);
            this.lineMesh.a(1.0F, 1.0F, 1.0F, 1.0F);
            this.lineMesh.a(v2.x + d1.y * 1.0F, v2.y - d1.x * 1.0F, 0.0F);
            v2.x += d1.x;
            v2.y += d1.y;
        }

        this.lineMesh.a();
    }

    /**
     * Runs one server batch against the planets. Each command type re-checks the planet id range
     * and the sender's rights before acting, so an invalid command does nothing, and unknown types
     * fall to the default case.
     */
    private strictfp void applyCommands(CommandBuffer recordList) {
        for (Command record : recordList) {
            int playerId;
            Planet planet;
            switch (record.getType()) {
                case 0:
                    // Type 0 moves up to getUnitCount() of the sender's ready, unfinished units that
                    // are orbiting or attacking to the linked planet getTargetPlanetId(); fewer move if
                    // fewer qualify.
                    AttackCommand quadRecord = (AttackCommand) record;
                    int count = 0;
                    if (!this.isValidPlanetId(quadRecord.getPlanetId())) {
                        break;
                    }
                    planet = this.getPlanet(quadRecord.getPlanetId());
                    // Units only travel along existing links; an unlinked target moves nothing.
                    if (planet.isLinkedTo(quadRecord.getTargetPlanetId())) {
                        for (Soldier soldier : planet.getUnits()) {
                            if (soldier.getOwner() == quadRecord.getPlayerId() && soldier.isReady() && !soldier.isFinished() && (soldier.isOrbiting() || soldier.isAttacking())) {
                                soldier.moveTo(quadRecord.getTargetPlanetId());
                                ++count;
                            }

                            if (count == quadRecord.getUnitCount()) {
                                break;
                            }
                        }
                    }
                    break;

                // Type 1 builds a fleet. It needs the sender to own the planet and have at least
                // 10 ready units; after spawnFleet it sets health 0 on the first ten of the
                // sender's units that are not dead.
                case 1:
                    BuildCommand pairRecord = (BuildCommand) record;
                    int spawned = 0;
                    if (!this.isValidPlanetId(pairRecord.getPlanetId())) {
                        break;
                    }
                    planet = this.getPlanet(pairRecord.getPlanetId());
                    playerId = pairRecord.getPlayerId();
                    if (planet.getOwner() == playerId) {
                        int total = planet.countReady(planet.getOwner());
                        // Same threshold of 10 as the tree button in renderUi and its click
                        // handler.
                        if (total >= 10) {
                            planet.spawnFleet();

                            for (Soldier soldier : planet.getUnits()) {
                                if (soldier.getOwner() == playerId && !soldier.isDead()) {
                                    soldier.setHealth(0.0F);
                                    ++spawned;
                                }

                                if (spawned == 10) {
                                    break;
                                }
                            }
                        }
                    }
                    break;

                // Type 2 sets or clears a planet's rally target. Only the owner may change it; -1
                // clears it, and any other target must be linked.
                case 2:
                    ReassignCommand tripleRecord = (ReassignCommand) record;
                    playerId = tripleRecord.getPlayerId();
                    if (!this.isValidPlanetId(tripleRecord.getPlanetId())) {
                        break;
                    }
                    planet = this.getPlanet(tripleRecord.getPlanetId());
                    if (planet.getOwner() != playerId) {
                        break;
                    }
                    if (tripleRecord.getTargetPlanetId() == -1) {
                        planet.setRallyTarget(-1);
                    } else {
                        int targetId = tripleRecord.getTargetPlanetId();
                        if (planet.isLinkedTo(targetId)) {
                            planet.setRallyTarget(targetId);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private strictfp TextureRegion getShipRegion(int playerId) {
        return playerId < 0 ? this.creatureRegion : this.shipRegions[playerId];
    }

    /**
     * Returns the first lane, in getLinkedIds order, whose contains() accepts the point, or null
     * when none does.
     */
    private strictfp Lane findLaneAt(float x, float y) {
        Iterator<Lane> iterator = this.routes.iterator();

        Lane lane;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            lane = iterator.next();
        } while (!lane.contains(x, y));

        return lane;
    }

    private strictfp Planet getPlanet(int planetId) {
        return this.planets[planetId];
    }

    /**
     * Guards every planet lookup made with an id from the network or from a command, since
     * getPlanet indexes the array directly.
     */
    private strictfp boolean isValidPlanetId(int planetId) {
        return planetId >= 0 && planetId < this.planets.length;
    }

    /**
     * Three passes: lines for the grid and routes, then sprites for planets, fleets, units and
     * marks, then fleet lines drawn by each Smoke when camera.m is at most 0.1.
     */
    private strictfp void renderWorld(float delta) {
        this.lineMesh.a(this.camera.f, 1);
        this.drawGridLines();

        for (Planet planet : this.planets) {
            // With showAllRoutes set, the selected planet's routes are drawn by both branches.
            if (planet == this.selectedPlanet) {
                this.drawRouteArrowsFrom(this.gameState, this.selectedPlanet);
            }

            if (this.showAllRoutes) {
                this.drawRouteArrowsFrom(this.gameState, planet);
            }
        }

        this.lineMesh.a();
        this.spriteBatch.a();

        for (Planet planet : this.planets) {
            this.spriteBatch.a(Color.c);
            Vector2 vector = planet.getPosition();
            // Planets are 16×16 sprites centred on their position with origin 8,8, scaled by
            // planet.fill in both axes.
            this.spriteBatch.a(this.planetRegions[planet.getType()], vector.x - 8.0F, vector.y - 8.0F, 8.0F, 8.0F, 16.0F, 16.0F, planet.fill, planet.fill, 0.0F);
            // The colour set here tints the overlay region; unowned planets keep Color.c from the
            // start of the loop.
            if (planet.getOwner() >= 0) {
                this.spriteBatch.a(this.getPlayerColor(planet.getOwner()));
            }

            this.spriteBatch.a(this.planetRegion, vector.x - 8.0F, vector.y - 8.0F, 8.0F, 8.0F, 16.0F, 16.0F, planet.fill, planet.fill, 0.0F);
            if (planet.getOwner() >= 0) {
                this.spriteBatch.a(this.getPlayerColor(planet.getOwner()));

                // Fleets are drawn only for owned planets, in the owner's colour set just above.
                for (Smoke shot : planet.getFleets()) {
                    this.spriteBatch.a(this.smokeRegion, shot.getPosition().x, shot.getPosition().y, 0.0F, 1.0F, 8.0F, 2.0F, 1.0F, 1.0F, shot.getAngle());
                }
            }

            for (Soldier soldier : planet.getUnits()) {
                Vector2 pos = soldier.getPosition();
                // zoomed out: plain dots in the owner's colour; zoomed in: ship sprites
                if (this.camera.m > 0.1F) {
                    this.spriteBatch.a(this.getPlayerColor(soldier.getOwner()));
                    this.spriteBatch.a(this.creatureRegion, pos.x - 1.0F, pos.y - 1.0F, 1.0F, 1.0F, 2.0F, 2.0F, soldier.getProgress(), soldier.getProgress(), 0.0F);
                } else {
                    this.spriteBatch.a(Color.c);
                    this.spriteBatch.a(this.getShipRegion(soldier.getOwner()), pos.x - 1.0F, pos.y - 1.0F, 1.0F, 1.0F, 2.0F, 2.0F, soldier.getProgress() * 0.3F, soldier.getProgress() * 0.3F, soldier.getHeadingDegrees());
                }
            }

            // The mark sits at the planet's top-right corner once its production left reaches 0,
            // and only on the local player's planets.
            if (planet.getProductionLeft() == 0 && planet.getOwner() == this.playerId) {
                this.spriteBatch.a(Color.c);
                this.spriteBatch.a(this.markRegion, vector.x + 8.0F, vector.y + 8.0F, 8.0F, 8.0F);
            }
        }

        this.spriteBatch.a(Color.c);
        this.spriteBatch.b();
        // Uses the same 0.1 cut as the unit branch, so fleet lines appear in the same range as
        // ship sprites.
        if (this.camera.m <= 0.1F) {
            this.lineMesh.a(this.camera.f, 1);

            for (Planet planet : this.planets) {
                for (Smoke shot : planet.getFleets()) {
                    shot.draw(this.lineMesh);
                }
            }

            this.lineMesh.a();
        }

    }

    /**
     * Expects selectedPlanet to be set; after attachGameState clears it, update sets it again.
     */
    private strictfp void renderUi(float delta) {
        // Labels and score bars are refreshed only while the sidebar is open.
        if (this.menuOpen) {
            this.updateLabels();
            this.drawScoreBars();
        }

        this.drawArrows();
        // Lanes scale their counts from the selected planet's idle owned units, so a lane shows 0
        // when there are none to send.
        int soldierCount = this.selectedPlanet.countIdleOwned(this.playerId);
        this.lineMesh.a(this.camera.f, 4);

        for (Lane lane : this.routes) {
            lane.draw(soldierCount);
        }

        this.lineMesh.a();
        float buttonX;
        float buttonY;
        // The tree button sits above and right of the selected planet, offset by 1.2 × radius on
        // both axes and mapped to stage coordinates. It is shown only when the local player owns
        // the planet and has at least 10 idle units there.
        if (this.selectedPlanet.ownerId == this.playerId && this.selectedPlanet.countIdleOwned(this.playerId) >= 10) {
            float offset = this.selectedPlanet.getRadius() * 1.2F;
            buttonX = this.worldToStageX(this.selectedPlanet.getPosition().x + offset);
            buttonY = this.worldToStageY(offset + this.selectedPlanet.getPosition().y);
            this.treeButton.a(buttonX, buttonY);
            if (!this.treeButton.j()) {
                this.treeButton.a(true);
            }
        } else if (this.treeButton.j()) {
            this.treeButton.a(false);
        }

        // The stage acts and draws last, so its widgets sit over the world.
        this.stage.a(delta);
        this.stage.a();
    }

    /**
     * A single tap selects the planet whose d() from the tap point is below 19.2, keeps the old id
     * in lastSelectedId and rebuilds lanes. A later tap count routes that old planet's rally to
     * the current one. Example: with planet 3 selected, a double tap on planet 7 first selects 7,
     * then queues ReassignCommand 3→7, clearing 7's rally to 3 beforehand.
     */
    private strictfp void handleSelection() {
        if (clickState > 0) {
            if (clickState == 1) {
                this.planetHovered = false;

                for (Planet planet : this.planets) {
                    float dist = planet.getPosition().d(this.touchPosition.x, this.touchPosition.y);
                    if (dist - 19.2F < 0.0F) {
                        this.planetHovered = true;
                        // Tapping the already selected planet sets planetHovered but keeps
                        // lastSelectedId and the lanes as they are.
                        if (planet != this.selectedPlanet) {
                            this.lastSelectedId = this.selectedPlanet.getObjectId();
                            this.selectedPlanet = planet;
                            this.planetIdLabel.a("Planet ID: " + this.selectedPlanet.getObjectId());
                            this.routes.clear();

                            for (int id : planet.getLinkedIds()) {
                                this.routes.add(new Lane(this.selectedPlanet, this.getPlanet(id)));
                            }
                            break;
                        }
                    }
                }
            } else if (this.planetHovered && this.getPlanet(this.lastSelectedId).getOwner() == this.playerId && this.selectedPlanet.isLinkedTo(this.lastSelectedId)) {
                // a second tap sends the previously selected planet's units to the current one
                if (this.selectedPlanet.getRallyTarget() == this.lastSelectedId) {
                    this.commandBuffer.add(new ReassignCommand(this.playerId, this.selectedPlanet.getObjectId(), -1));
                }

                this.commandBuffer.add(new ReassignCommand(this.playerId, this.lastSelectedId, this.selectedPlanet.getObjectId()));
                if (this.soundOn) {
                    this.sounds[2].a();
                }
            }

            // Resetting here makes each tap gesture count once.
            clickState = 0;
        }

    }

    /**
     * Draws a rally arrow for each of the local player's planets whose rally target is not -1.
     */
    private strictfp void drawArrows() {
        for (Planet planet : this.planets) {
            if (planet != null && planet.getOwner() == this.playerId && planet.getRallyTarget() != -1) {
                this.drawArrow(planet, this.getPlanet(planet.getRallyTarget()));
            }
        }

    }

    /**
     * One bar per row of the player list, scaled so the top score spans 50 pixels from scoreLeftX.
     * Example: scores 40 and 20 give bars of 50 and 25. A zero score draws nothing but still drops
     * a row, so bars stay beside their names.
     */
    private strictfp void drawScoreBars() {
        Gdx.gl.glLineWidth(this.font.h() / 2.0F);
        float maxScore = 0.0F;

        for (Integer score : this.planetScores.values()) {
            maxScore = Math.max(maxScore, score.intValue());
        }

        float barY = this.stage.k() - 10.0F - this.font.h() / 2.0F;

        for (int i = 0; i < this.players.size(); ++i) {
            int score = this.planetScores.get(this.players.get(i).getId()).intValue();
            if (score == 0) {
                barY -= this.font.f();
            } else {
                Color color = this.playerColors[this.players.get(i).getId()];
                // With every score 0, maxScore stays 0 and no bar is drawn, which also avoids
                // dividing by zero.
                if (maxScore != 0.0F) {
                    this.lineMesh.a(this.stage.i().g(), 1);
                    this.lineMesh.a(color.I, color.J, color.K, 1.0F);
                    this.lineMesh.a(this.scoreLeftX, barY, 0.0F);
                    this.lineMesh.a(color.I, color.J, color.K, 1.0F);
                    this.lineMesh.a(score / maxScore * 50.0F + this.scoreLeftX, barY, 0.0F);
                    this.lineMesh.a();
                }

                barY -= this.font.f();
            }
        }

        Gdx.gl.glLineWidth(1.0F);
    }

    /**
     * Shows the selected planet's stats. Speed is decay × 3000 / 0.8, cut to an int; e.g. a decay
     * of 0.0004 gives 1.5 and shows 1.
     */
    private strictfp void updateLabels() {
        this.strengthLabel.a("[GOLD]Strength: []" + (int) this.selectedPlanet.getSpawnRate());
        this.healthLabel.a("[MAGENTA]Health: []" + (int) this.selectedPlanet.getStrength());
        this.speedLabel.a("[CYAN]Speed: []" + (int) (this.selectedPlanet.getDecay() * 3000.0F / 0.8F));
        this.friendlyLabel.a("[YELLOW]Friendly: []" + this.selectedPlanet.countReady(this.playerId));
        this.enemiesLabel.a("[RED]Enemies: []" + this.selectedPlanet.countNotOwnedBy(this.playerId));
        this.treesLabel.a("[CHARTREUSE]Trees: []" + this.selectedPlanet.getFleets().size());
        this.resourcesLabel.a("[ORANGE]Resources: []" + this.selectedPlanet.getProductionLeft() + "/" + this.selectedPlanet.getCapacity());
    }

    /**
     * Reloads ship_0 to ship_7, then reorders. startRound calls this every round, so colours are
     * reordered from their current order each time.
     */
    private strictfp void initShips() {
        for (int i = 0; i < this.playerColors.length; ++i) {
            this.shipRegions[i] = Assets.getInstance().getTexture("ship_" + i);
        }

        // shuffle colours and ship sprites together
        for (int i = this.playerColors.length - 1; i >= 0; --i) {
            // The same newSlot swap is applied to both arrays, so colour i and ship sprite i stay
            // paired after the loop.
            int newSlot = MathUtils.a(i);
            Color temp = this.playerColors[i];
            this.playerColors[i] = this.playerColors[newSlot];
            this.playerColors[newSlot] = temp;
            TextureRegion tempRegion = this.shipRegions[i];
            this.shipRegions[i] = this.shipRegions[newSlot];
            this.shipRegions[newSlot] = tempRegion;
        }

    }

    /**
     * Selects the first planet the local player owns and aims the intro at it. With no owned
     * planet, selectedPlanet and tmpPosition keep their old values. introActive holds back
     * simulation until render finishes the intro.
     */
    private strictfp void startRound() {
        this.players = this.connection.getSession().getPlayers();
        this.playerId = this.connection.getServer().getId();
        this.initShips();

        for (Planet planet : this.planets) {
            if (planet.getOwner() == this.playerId) {
                this.tmpPosition.a(planet.getPosition(), 0.0F);
                this.selectedPlanet = planet;
                this.routes.clear();

                for (int linkedId : this.selectedPlanet.getLinkedIds()) {
                    this.routes.add(new Lane(this.selectedPlanet, this.getPlanet(linkedId)));
                }
                break;
            }
        }
        this.introActive = true;
        this.introProgress = 0.0F;
    }

    /**
     * Only exchange steps do work; any other step returns true at once. Returning false makes
     * update skip the planet step, so turnId waits until the server's batch has arrived.
     */
    private strictfp boolean advanceTurn() throws Exception {
        if (this.turnId == this.turnStep) {
            int previousTurnLength = this.turnLength;
            TurnPacket entity;
            // from turn step 60 on, each step needs the next command batch from the server
            if (this.turnStep >= 60) {
                if (this.gameState.entities.isEmpty()) {
                    return false;
                }
                entity = this.gameState.entities.pop();
                // A batch stamped for another turn throws; update catches it and marks the game
                // disconnected.
                if (entity.getCommands().getVersion() != this.turnId) {
                    throw new Exception("SEVERE ERROR!!! command buffer turn id invalid! current turn: " + this.turnId + ", received turn: " + entity.getCommands().getVersion());
                }

                this.applyCommands(entity.getCommands());
                this.turnLength = entity.getDuration();
            }
            entity = new TurnPacket(this.playerId, this.commandBuffer);
            this.connection.send(entity);
            // Once a result is set, every later exchange also sends an EndNotice.
            if (this.gameResult != 0) {
                this.connection.send(new EndNotice());
            }

            this.commandBuffer.setVersion(this.commandBuffer.getVersion() + this.turnLength);
            this.commandBuffer.clear();
            // turnStep moves by the gap in force before this batch, while the buffer version
            // already uses the new turnLength.
            this.turnStep += previousTurnLength;
        }

        return true;
    }

    /**
     * Score is the sum of a player's ready units over all planets, plus 10 per fleet on planets
     * they own. Example: 5 ready units and 2 fleets on an owned planet, plus 3 ready units
     * elsewhere, gives 5 + 20 + 3 = 28.
     */
    private strictfp void updatePlanetScores() {
        this.players = this.connection.getSession().getPlayers();

        for (int i = 0; i < this.players.size(); ++i) {
            int score = 0;

            for (Planet planet : this.planets) {
                int strength = score + planet.countReady(this.players.get(i).getId());
                score = planet.ownerId == this.players.get(i).getId() ? planet.getFleets().size() * 10 + strength : strength;
            }

            this.planetScores.put(this.players.get(i).getId(), score);
        }

    }

    /**
     * Each segment is drawn in 0.2 grey; it runs inside renderWorld's open line batch.
     */
    private strictfp void drawGridLines() {
        if (this.gridLines != null && this.gridLines.length > 0) {
            int i = 0;

            while (i < this.gridLines.length) {
                this.lineMesh.a(0.2F, 0.2F, 0.2F, 1.0F);
                this.lineMesh.a(this.gridLines[i], this.gridLines[i + 1], 0.0F);
                this.lineMesh.a(0.2F, 0.2F, 0.2F, 1.0F);
                this.lineMesh.a(this.gridLines[i + 2], this.gridLines[i + 3], 0.0F);
                i += 4;
            }
        }

    }

    @Override
    public strictfp void a() {
    }

    /**
     * Starts the round again first, so a state from attachGameState is in place before any step
     * runs.
     */
    public strictfp void update(float delta) {
        if (this.reinitPending) {
            this.reinitPending = false;
            this.startRound();
        }
        if (!this.introActive) {
            // frameTimer keeps running during the intro, so the first frame after it adds a large
            // amount; the 250 cap limits that catch-up to 15 steps.
            this.accumulator += this.frameTimer.getTime() * 1000.0D;
            this.accumulator = Math.min(this.accumulator, 250.0D);
            this.frameTimer.reset();
            this.frameTimer.start();

            // fixed 16 ms simulation steps
            while (this.accumulator > 16.0D) {
                try {
                    this.receiveCommands();
                    if (this.advanceTurn()) {
                        for (Planet planet : this.planets) {
                            planet.update(this.turnId);
                        }

                        this.updatePlanetScores();
                        this.checkWinLoss();
                        ++this.turnId;
                    }

                    // Bots plan on every step, even when the turn is waiting, and write into the
                    // same commandBuffer as local input.
                    if (this.updaters != null) {
                        for (BotPlayer updater : this.updaters) {
                            updater.selectAndPlan(this.turnId, this.turnStep, this.commandBuffer);
                        }
                    }

                    if (this.turnId % 30 == 0) {
                        this.latencyPing.reset();
                        this.connection.send(this.latencyPing);
                    }

                    // idleTimer restarts on each TurnPacket, so more than 10 on it without a batch
                    // marks the game disconnected; the loop keeps running.
                    if (this.idleTimer.getTime() > 10.0D) {
                        this.disconnected = true;
                        Gdx.app.b("GameLoop", "Lost connetion!");
                    }
                } catch (Exception e) {
                    Gdx.app.a("GameLoop", " error in update: ", e);
                    this.disconnected = true;
                }

                this.accumulator -= 16.0D;
            }

            // Runs once per frame after the steps, so a tap is handled on the selection the last
            // step left.
            this.handleSelection();
        }
    }

    /**
     * Queues a fleet build; planets change only when the server's batch carrying it is applied.
     */
    public strictfp void sendFleet(int playerId, int planetId) {
        this.commandBuffer.add(new BuildCommand(playerId, planetId));
    }

    /**
     * The loop moves the camera to this player's planet, but the selection it sets is cleared
     * again straight after; the next update starts the round on the new state.
     */
    public strictfp void attachGameState(Session gameState) {
        this.gameState = gameState;

        for (Planet planet : this.planets) {
            if (planet.getOwner() == this.playerId) {
                this.camera.m = 1.0F;
                this.camera.a.a(planet.getPosition().x, planet.getPosition().y, 0.0F);
                this.selectedPlanet = planet;
                break;
            }
        }

        // dragLane is static, so it is cleared here as well; reinitPending lets the next update
        // call startRound.
        dragLane = null;
        this.selectedPlanet = null;
        this.routes.clear();
        this.reinitPending = true;
    }

    /**
     * Draws one line per link, from the planet's edge to the target's edge along v2. It emits
     * vertices only, so the caller must have the line batch open, as renderWorld does.
     */
    public strictfp void drawRouteArrowsFrom(Session gameState, Planet planet) {
        if (planet != null) {
            for (int targetId : planet.getLinkedIds()) {
                Planet target = this.getPlanet(targetId);
                v2.a(target.getPosition()).b(planet.getPosition()).c();
                this.lineMesh.a(0.3F, 0.3F, 0.7F, 1.0F);
                this.lineMesh.a(planet.getPosition().x + v2.x * planet.getRadius(), planet.getPosition().y + v2.y * planet.getRadius(), 0.0F);
                this.lineMesh.a(0.3F, 0.3F, 0.7F, 1.0F);
                this.lineMesh.a(target.getPosition().x + v2.x * -target.getRadius(), -target.getRadius() * v2.y + target.getPosition().y, 0.0F);
            }
        }

    }

    public strictfp void buildUi(final Stage stage) {
        this.stage = stage;
        final Skin skin = Assets.getInstance().getSkin();

        // Maps planet.getType() values 0 to 5 to skin regions.
        this.planetRegions[0] = skin.b("base");
        this.planetRegions[5] = skin.b("start");
        this.planetRegions[2] = skin.b("defend");
        this.planetRegions[1] = skin.b("strength");
        this.planetRegions[3] = skin.b("speed");
        this.planetRegions[4] = skin.b("dangerous");
        // updatePlanetScores fills the table at once, so renderUi and drawScoreBars find an entry
        // for every player from the first frame.
        this.planetScores = new Hashtable<>(this.players.size());
        this.updatePlanetScores();

        // up/down keys zoom the camera
        stage.a(new InputListener() {
            @Override
            public boolean a(InputEvent event, int keycode) {
                // Each key press steps camera.m by 0.01, clamped to 0.05..1, the same range as the
                // pinch handler; the sprite batch is updated so it draws with the new camera.
                if (keycode == 19) {
                    GameScreen2.this.camera.m += 0.01F;
                    if (GameScreen2.this.camera.m > 1.0F) {
                        GameScreen2.this.camera.m = 1.0F;
                    }

                    GameScreen2.this.camera.a();
                    GameScreen2.this.spriteBatch.g().a(GameScreen2.this.camera.f);
                } else if (keycode == 20) {
                    GameScreen2.this.camera.m -= 0.01F;
                    if (GameScreen2.this.camera.m < 0.05F) {
                        GameScreen2.this.camera.m = 0.05F;
                    }

                    GameScreen2.this.camera.a();
                    GameScreen2.this.spriteBatch.g().a(GameScreen2.this.camera.f);
                }

                return super.b(event, keycode);
            }
        });
        // The same preference file holds music, sound and glow; the defaults are music on, sound
        // on and glow off.
        final Preferences prefs = Gdx.app.a("quantum1");
        this.musicOn = prefs.b("music", true);

        if (this.musicOn) {
            Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
        }

        this.soundOn = prefs.b("sound", true);
        Assets.getInstance().loadSoundEffects(this.sounds);
        this.glowEnabled = prefs.b("glow", false);
        // Glow picks a second blend pair for the sprite batch; render's glow pass uses the same
        // pair and restores the default afterwards.
        if (this.glowEnabled) {
            this.spriteBatch.a(770, 1);
        } else {
            this.spriteBatch.a(770, 771);
        }

        final CheckBox glowBox = new CheckBox("Glow", skin);
        glowBox.d(this.glowEnabled);
        // Each toggle updates the field at once and writes the preference back straight away.
        glowBox.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                GameScreen2.this.glowEnabled = glowBox.H();
                if (GameScreen2.this.glowEnabled) {
                    GameScreen2.this.spriteBatch.a(770, 1);
                } else {
                    GameScreen2.this.spriteBatch.a(770, 771);
                }

                prefs.a("glow", GameScreen2.this.glowEnabled).a();
            }
        });
        final CheckBox musicBox = new CheckBox("Music", skin);
        musicBox.d(this.musicOn);
        musicBox.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                if (musicBox.H()) {
                    GameScreen2.this.musicOn = true;
                    Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
                } else {
                    GameScreen2.this.musicOn = false;
                    Assets.getInstance().pauseMusic();
                }

                prefs.a("music", GameScreen2.this.musicOn).a();
            }
        });
        final CheckBox soundBox = new CheckBox("Sound", skin);
        soundBox.d(this.soundOn);
        soundBox.a(new ChangeListener() {
            @Override
            public void a(ChangeListener.ChangeEvent event, Actor actor) {
                if (soundBox.H()) {
                    GameScreen2.this.soundOn = true;
                } else {
                    GameScreen2.this.soundOn = false;
                }

                prefs.a("sound", GameScreen2.this.soundOn).a();
            }
        });
        this.font = skin.a("default");
        this.markRegion = Assets.getInstance().getTexture("mark");
        this.hoverLabel = new Label("", skin);
        this.routeLabel = new Label("", skin);
        stage.b(this.routeLabel);
        this.strengthLabel = new Label("", skin);
        this.healthLabel = new Label("", skin);
        this.speedLabel = new Label("", skin);
        this.friendlyLabel = new Label("", skin);
        this.treesLabel = new Label("", skin);
        // Placeholder text; updateLabels replaces it with the selected planet's values while the
        // menu is open.
        this.resourcesLabel = new Label("Resources: 100/100 ", skin);
        this.enemiesLabel = new Label("", skin);
        final Table table = new Table(skin);
        table.S().i().e().n();
        table.a("rec3");
        table.e(this.strengthLabel);
        table.R();
        table.e(this.healthLabel);
        table.R();
        table.e(this.speedLabel);
        table.R();
        table.e(this.friendlyLabel);
        table.R();
        table.e(this.enemiesLabel);
        table.R();
        table.e(this.treesLabel);
        table.R();
        table.e(this.resourcesLabel);
        TextButton quitButton = new TextButton("Quit", Assets.getInstance().getSkin());
        // Confirming the dialog sets exitCode to 0 for the owner to read; choosing No leaves the
        // game running.
        quitButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                (new GameDialog("", skin) {
                    @Override
                    protected void setResult(Object object) {
                        if (object.equals(true)) {
                            GameScreen2.this.exitCode = 0;
                        }

                    }
                }).addDefaultLabel("\n[YELLOW]Quit game?\n\n").addTextButton(" No ", Boolean.valueOf(false)).addTextButton(" yes ", Boolean.valueOf(true)).showCentered(stage);
            }
        });
        final Table sidebar = new Table();
        sidebar.a(skin.f("rec3"));
        // Names are listed in players order, the same order drawScoreBars uses, so each bar lines
        // up with its name.
        StringBuilder playerList = new StringBuilder();
        Iterator iterator = this.players.iterator();

        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            playerList.append(player.getName() + "\n");
        }

        Label playersLabel = new Label(playerList, skin);
        // scoreLeftX puts the bars in the column after the names; the player cell is made
        // scoreLeftX + 60 wide to fit them.
        this.scoreLeftX = playersLabel.L() + this.font.g() * 2.0F;
        sidebar.e(playersLabel).e().a(this.scoreLeftX + 60.0F);
        sidebar.R();
        this.planetIdLabel = new Label("Planet ID: 0", skin);
        sidebar.e(this.planetIdLabel).g(50.0F);
        sidebar.R();
        sidebar.e(table).i();
        sidebar.R();
        sidebar.e(this.hoverLabel).l().e().h(10.0F);
        sidebar.R();
        sidebar.e(glowBox).l().e().h(10.0F).g(20.0F);
        sidebar.R();
        sidebar.e(musicBox).l().e().h(10.0F).g(20.0F);
        sidebar.R();
        sidebar.e(soundBox).l().e().d().m().h(10.0F).g(20.0F);
        sidebar.R();
        sidebar.e(quitButton).i().g(20.0F);
        final Button menuButton = new TextButton("Menu", skin);
        final Table menuRoot = new Table();
        sidebar.f(false);
        menuRoot.e(sidebar).a(sidebar.L(), stage.k());
        menuRoot.e(menuButton).d().g(20.0F);
        // the menu button slides the sidebar in and out
        menuButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                if (GameScreen2.this.menuOpen) {
                    GameScreen2.this.menuOpen = false;
                    menuRoot.a(new SequenceAction(Actions.a(-sidebar.m(), 0.0F, 0.5F), new Action() {
                        @Override
                        public boolean a(float delta) {
                            sidebar.a(false);
                            return true;
                        }
                    }));
                } else {
                    GameScreen2.this.menuOpen = true;
                    menuRoot.a(new SequenceAction(new Action() {
                        @Override
                        public boolean a(float delta) {
                            sidebar.a(true);
                            return true;
                        }
                    }, Actions.a(0.0F, 0.0F, 0.5F)));
                }

                super.b(event, x, y);
            }
        });
        menuRoot.f_();
        // The sidebar starts moved left by its own size and hidden, matching menuOpen's initial
        // false.
        menuRoot.a(-sidebar.m(), 0.0F);
        sidebar.a(false);
        stage.b(menuRoot);
        ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
        buttonStyle.imageUp = new TextureRegionDrawable(Assets.getInstance().getTexture("tree"));
        this.treeButton = new ImageButton(buttonStyle);
        this.treeButton.a(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // The threshold is checked again at click time, because the idle count may have
                // changed since renderUi showed the button.
                if (GameScreen2.this.selectedPlanet.countIdleOwned(GameScreen2.this.playerId) >= 10) {
                    if (GameScreen2.this.soundOn) {
                        GameScreen2.this.sounds[0].a();
                    }

                    GameScreen2.this.sendFleet(GameScreen2.this.playerId, GameScreen2.this.selectedPlanet.getObjectId());
                }

                super.b(event, x, y);
            }
        });
        // Hidden until renderUi decides to show it.
        this.treeButton.a(false);
        stage.b(this.treeButton);
    }

    @Override
    public strictfp boolean a(float x, float y) {
        return false;
    }

    /**
     * A pan first cancels any pending tap. With a lane grabbed it drags the lane's marker;
     * otherwise it moves the camera by the finger delta scaled by camera.m / Config.scaleFactor,
     * with the y axis inverted.
     */
    @Override
    public strictfp boolean a(float x, float y, float dx, float dy) {
        clickState = 0;
        this.camera.a(v3.a(x, y, 0.0F));
        if (dragLane != null) {
            dragLane.updateDragPosition(v3.x, v3.y);
        } else {
            this.camera.a.b(-dx * this.camera.m / Config.scaleFactor, this.camera.m * dy / Config.scaleFactor, 0.0F);
            this.camera.a();
            this.spriteBatch.g().a(this.camera.f);
        }

        return true;
    }

    @Override
    public strictfp boolean a(float x, float y, int amount) {
        return false;
    }

    /**
     * Unprojects the touch and grabs the lane whose marker is near it, showing that lane's count
     * label.
     */
    @Override
    public strictfp boolean a(float x, float y, int pointer, int button) {
        this.camera.a(v3.a(x, y, 0.0F));
        dragLane = this.findLaneAt(v3.x, v3.y);
        if (dragLane != null) {
            dragLane.showLabel();
        }

        return true;
    }

    @Override
    public strictfp boolean a(Vector2 point1, Vector2 point2, Vector2 initialDistance, Vector2 distance) {
        return false;
    }

    /**
     * Runs only while gameResult is 0, so each result dialog appears once. The local player wins
     * when they have a nonzero score and all other players score 0, and loses as soon as their own
     * score is 0.
     */
    public strictfp void checkWinLoss() {
        if (this.gameResult == 0) {
            // Unboxes directly, so the local id must already be in planetScores.
            if (this.planetScores.get(this.playerId) != 0) {
                for (int i = 0; i < this.players.size(); ++i) {
                    if (this.players.get(i).getId() != this.playerId && this.planetScores.get(this.players.get(i).getId()) > 0) {
                        return;
                    }
                }

                this.gameResult = 1;
                (new GameDialog("", Assets.getInstance().getSkin()) {
                    @Override
                    protected void setResult(Object object) {
                        if (object.equals(true)) {
                            for (Planet planet : GameScreen2.this.planets) {
                                planet.reset();
                            }

                            GameScreen2.this.startRound();
                        } else {
                            GameScreen2.this.exitCode = 0;
                        }
                    }
                }).addDefaultLabel("[CYAN]You have won!\n\n").addTextButton("Exit", Boolean.valueOf(false)).showCentered(this.stage);
            } else {
                this.gameResult = -1;
                this.gameOver = true;
                (new GameDialog("", Assets.getInstance().getSkin()) {
                    @Override
                    protected void setResult(Object object) {
                        if (object.equals(true)) {
                            for (Planet planet : GameScreen2.this.planets) {
                                planet.reset();
                            }

                            GameScreen2.this.startRound();
                        } else {
                            GameScreen2.this.exitCode = 0;
                        }
                    }
                }).addDefaultLabel("[RED]You have lost!\n\n").addTextButton("Exit", Boolean.valueOf(false)).showCentered(this.stage);
            }

        }
    }

    /**
     * The intro advances by delta × 0.5, so it lasts two seconds, and camera.m falls from 1.0 to
     * 0.2. Input is attached to the stage first and the gesture detector second, every intro
     * frame.
     */
    public strictfp void render(float delta) {
        // intro: zoom from the map centre towards the player's home planet
        if (this.introActive) {
            this.introProgress += 1.0F * delta * 0.5F;
            if (this.introProgress >= 1.0F) {
                this.introProgress = 1.0F;
                this.introActive = false;
                this.gameOver = false;
            }

            this.camera.m = -0.8F * this.introProgress + 1.0F;
            this.camera.a.a(this.camera.j / 2.0F, this.camera.k / 2.0F, 0.0F).a(this.tmpPosition, this.introProgress);
            this.camera.a();
            this.spriteBatch.g().a(this.camera.f);
            Gdx.input.a(new InputMultiplexer(this.stage, new GestureDetector(20.0F, 0.6F, 1.1F, 0.15F, this)));
        }

        if (!this.glowEnabled) {
            this.renderWorld(delta);
        } else {
            // glow: render the world off-screen and draw it twice with additive blending
            this.frameBuffer.h();
            // The frame buffer is cleared before drawing, so the glow pass does not reuse the
            // previous frame's image.
            Gdx.gl.glClear(16384);
            this.renderWorld(delta);
            this.frameBuffer.j();
            this.stage.i().a();
            this.stage.i().a(770, 1);
            // Drawn twice with the second blend pair to build the glow, then the default pair is
            // restored for the UI.
            this.stage.i().a(this.sceneTexture, 0.0F, 0.0F, this.stage.j(), this.stage.k());
            this.stage.i().a(this.sceneTexture, 0.0F, 0.0F, this.stage.j(), this.stage.k());
            this.stage.i().b();
            this.stage.i().a(770, 771);
        }

        this.renderUi(delta);
    }

    /**
     * New pinch detection: a changed initialDistance starts a new gesture and captures the current
     * camera.m. The value is baseline + (initial − current) × scaleFactor × 0.001, clamped to
     * 0.05..1. Example: fingers spreading from 200 to 300 with scaleFactor 1 lower it by 0.1.
     */
    @Override
    public strictfp boolean b(float initialDistance, float distance) {
        if (this.pinchDistance != initialDistance) {
            this.pinchDistance = initialDistance;
            this.dragStartZoom = this.camera.m;
        }

        this.camera.m = this.dragStartZoom + (initialDistance - distance) * Config.scaleFactor * 0.001F;
        if (this.camera.m > 1.0F) {
            this.camera.m = 1.0F;
        } else if (this.camera.m < 0.05F) {
            this.camera.m = 0.05F;
        }

        this.camera.a();
        this.spriteBatch.g().a(this.camera.f);
        return true;
    }

    /**
     * Stores the tap count and world point for handleSelection, and drops any grabbed lane without
     * sending units.
     */
    @Override
    public strictfp boolean b(float x, float y, int count, int button) {
        this.camera.a(v3.a(x, y, 0.0F));
        clickState = count;
        this.touchPosition.a(v3.x, v3.y);
        if (dragLane != null) {
            dragLane.hideLabel();
            dragLane = null;
        }

        return true;
    }

    public strictfp int getExitCode() {
        return this.exitCode;
    }

    /**
     * Example: with camera.j 800, m 0.5, camera.a.x 100 and x 150, this gives (200 + 150 − 100) /
     * 0.5 = 500.
     */
    public strictfp int worldToStageX(float x) {
        return (int) ((this.camera.j * this.camera.m / 2.0F + x - this.camera.a.x) / this.camera.m);
    }

    /**
     * Ends a drag. A lane with a nonzero unitCount queues an AttackCommand for that many units
     * along it; a lane showing 0 sends nothing.
     */
    @Override
    public strictfp boolean c(float x, float y, int pointer, int button) {
        if (dragLane != null) {
            this.routeLabel.a(false);
            dragLane.hideLabel();
            if (dragLane.unitCount != 0) {
                if (this.soundOn) {
                    this.sounds[1].a();
                }

                this.commandBuffer.add(new AttackCommand(this.playerId, dragLane.fromPlanet.getObjectId(), dragLane.toPlanet.getObjectId(), dragLane.unitCount));
            }
        }

        dragLane = null;
        return true;
    }

    /**
     * Turns a world Y into a screen Y with the same camera terms as worldToStageX.
     */
    public strictfp int worldToStageY(float y) {
        // Reduces to (y − camera.a.y + k·m/2) / m; e.g. k 640, m 0.5, a.y 0 and y 20 give (20 +
        // 160) / 0.5 = 360.
        return (int) (-(-y + this.camera.k * this.camera.m / 2.0F + this.camera.a.y - this.camera.k * this.camera.m) / this.camera.m);
    }

    public strictfp boolean isDisconnected() {
        return this.disconnected;
    }

    /**
     * Reads at most one packet per simulation step. Packets read after a disconnect are dropped.
     */
    protected strictfp void receiveCommands() throws IOException {
        Packet packet = this.connection.receive();
        if (!this.disconnected && packet != null) {
            if (packet.getType() == 5) {
                TurnPacket entity = (TurnPacket) packet;
                this.gameState.entities.addLast(entity);
                this.idleTimer.reset();
                this.idleTimer.start();
            } else if (packet.getType() == 6) {
                // Round-trip time in milliseconds from the ping's send timestamp.
                this.latencyPing.addSample((float) ((System.nanoTime() - ((LatencyPing) packet).getSentTime()) / 1E06));
            } else if (packet.getType() == 7) {
                // Sets a result of -1, which makes the next exchange send an EndNotice.
                this.gameResult = -1;
            }
        }

    }

    /**
     * Drops references, pauses music if it was playing, releases the frame buffer, batch and line
     * mesh, and clears ConnectionManager's queues; the screen must not render after this.
     */
    public strictfp void dispose() {
        this.stage = null;
        this.creatureRegion = null;
        this.sceneTexture = null;
        this.smokeRegion = null;
        this.planetRegion = null;
        this.markRegion = null;
        if (this.musicOn) {
            Assets.getInstance().pauseMusic();
        }

        if (this.frameBuffer != null) {
            this.frameBuffer.c();
        }

        for (int i = 0; i < this.planetRegions.length; ++i) {
            this.planetRegions[i] = null;
        }

        for (int i = 0; i < this.shipRegions.length; ++i) {
            this.shipRegions[i] = null;
        }

        this.spriteBatch.c();
        this.lineMesh.d();
        ConnectionManager.getInstance().clearQueues();
    }

    /**
     * Draggable marker on the route from the selected planet to one linked planet. It starts at
     * the midpoint and slides toward toPlanet, and its position sets how many units a drag sends.
     */
    strictfp class Lane {
        Vector2 start = new Vector2();
        Vector2 current = new Vector2();
        Vector2 direction = new Vector2();
        float length = 0.0F;
        boolean labelVisible = false;
        int unitCount;
        Planet fromPlanet;
        Planet toPlanet;

        public Lane(Planet fromPlanet, Planet toPlanet) {
            this.direction.a(toPlanet.getPosition()).b(fromPlanet.getPosition());
            // start is the midpoint: fromPlanet plus half the vector to toPlanet.
            this.start.a(fromPlanet.getPosition()).c(this.direction.x / 2.0F, this.direction.y / 2.0F);
            this.current.a(this.start);
            this.direction.c();
            // Set from ready units here, then recomputed from idle units on every draw.
            this.unitCount = fromPlanet.countReady(GameScreen2.this.playerId);
            this.fromPlanet = fromPlanet;
            this.toPlanet = toPlanet;
            // Measured from the midpoint to toPlanet with the same e() that draw divides by.
            this.length = this.start.e(toPlanet.getPosition());
        }

        public void showLabel() {
            this.labelVisible = true;
            // The label goes 10 world units above the midpoint.
            GameScreen2.this.routeLabel.a(GameScreen2.this.worldToStageX(this.start.x), GameScreen2.this.worldToStageY(this.start.y + 10.0F));
            GameScreen2.this.routeLabel.a(true);
        }

        public void hideLabel() {
            // Returning the marker to the midpoint means the next grab starts from zero units.
            this.current.a(this.start);
            this.labelVisible = false;
            GameScreen2.this.routeLabel.a(false);
        }

        public void updateDragPosition(float x, float y) {
            float dx = x - this.start.x;
            float dy = y - this.start.y;
            // distance of the touch point along the lane from its midpoint
            float projectedDist = dx * this.direction.x + dy * this.direction.y;
            // Dragging behind the midpoint pins the marker there and leaves the label where it
            // was; past the lane's length it pins to toPlanet.
            if (projectedDist < 0.0F) {
                this.current.a(this.start);
            } else {
                if (projectedDist > this.length) {
                    this.current.a(this.toPlanet.getPosition());
                } else {
                    this.current.a(this.start.x + this.direction.x * projectedDist, projectedDist * this.direction.y + this.start.y);
                }
                GameScreen2.this.routeLabel.a(GameScreen2.this.worldToStageX(this.current.x), GameScreen2.this.worldToStageY(this.current.y + 10.0F));
            }

        }

        public boolean contains(float x, float y) {
            // A lane can be grabbed only when its source planet has ready units and the touch's
            // d() from the marker is below 9.6.
            return this.fromPlanet.countReady(GameScreen2.this.playerId) != 0 && this.current.d(x, y) < 9.6F;
        }

        public void draw(int idleUnits) {
            if (idleUnits != 0) {
                float currX = this.current.x;
                float currY = this.current.y;
                GameScreen2.this.lineMesh.a(Color.c);
                // Three vertices: one unit either side of the marker, perpendicular to direction,
                // and a tip one unit ahead.
                GameScreen2.this.lineMesh.a(currX - this.direction.y * 1.0F, this.direction.x * 1.0F + currY, 0.0F);
                GameScreen2.this.lineMesh.a(Color.c);
                GameScreen2.this.lineMesh.a(this.direction.y * 1.0F + currX, currY - this.direction.x * 1.0F, 0.0F);
                GameScreen2.this.lineMesh.a(Color.c);
                GameScreen2.this.lineMesh.a(currX + this.direction.x * 1.0F, currY + this.direction.y * 1.0F, 0.0F);
                // At the midpoint the e() term equals length, so the count is 0. Example: 20 idle
                // units and a ratio of 0.5 give 10.
                this.unitCount = (int) (idleUnits * (1.0F - this.current.e(this.toPlanet.getPosition()) / this.length));
                if (this.labelVisible) {
                    GameScreen2.this.routeLabel.a(this.unitCount + "/" + idleUnits);
                }
            }

        }
    }
}
