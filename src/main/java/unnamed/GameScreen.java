/*
 * Runs one match of a planet-conquest game: it seeds the players onto planets, advances a lockstep
 * turn loop, and draws the world, overlays and a slide-out menu. Gesture callbacks and stage
 * listeners only record state or append commands to commandBuffer. update() later exchanges that
 * buffer through the session's entity queue and applies popped buffers in execute, so orders take
 * effect several turns after they are issued. Rendering draws the scene, directly or through a
 * frame buffer for glow, then the overlay and the stage. Static scratch vectors and the static
 * tapCount and selectedLine fields link the input callbacks with update and rendering.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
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
import java.util.Collections;

/**
 * strictfp makes every float and double operation in this class, and in its inner class, follow
 * strict IEEE 754 semantics.
 */
public strictfp class GameScreen implements GestureDetector.GestureListener
{
    /**
     * Scratch vectors overwritten by drawArrow and drawLinks on every call, so their values never
     * carry over between calls; being static, all instances share them.
     */
    private static final Vector2 tmpPos = new Vector2();
    private static final Vector2 tmpDir = new Vector2();
    // actual state
    private boolean glowEnabled, showLinks, tapHitPlanet;
    private Planet selectedPlanet;
    /**
     * Object id of the planet selected before the current one; a double tap uses it as the rally
     * source.
     */
    private int previousPlanetId;
    private Stage stage;
    private BitmapFont font;
    private Label hintLabel, planetIdLabel, strengthLabel, healthLabel, speedLabel, friendlyLabel, treesLabel, resourcesLabel, enemiesLabel, dragLabel;
    private boolean paused;
    /**
     * Set to 1 on a win and -1 on a loss. checkEndGame acts only while it is 0, and the pause
     * button works only while it is 0.
     */
    private int gameOver;
    private boolean menuOpen;
    /**
     * Stage x where the strength bars start, placed past the player-name label so the bars sit to
     * the right of the names.
     */
    private float barX;
    private boolean musicOn, soundOn;
    /**
     * Holds the local Player plus one Player per bot, shuffled in startGame; this order sets both
     * the name list and the strength-bar rows.
     */
    ArrayList<Player> players;
    /**
     * Baseline of the current pinch: zoom() resets both values whenever a gesture reports a new
     * initial distance.
     */
    float pinchDistance, zoomStartZoom;
    /**
     * Strength per player id, rebuilt every turn by computeStrengths; sized to players.size(), so
     * player ids must stay below that count.
     */
    private int[] strengths;
    private TextureRegion mark;
    /**
     * Matches the id 0 that startGame gives the local Player.
     */
    private int localPlayer = 0;
    /**
     * Collects the orders issued during the current exchange window; its version is the turn whose
     * packet will carry them into execute.
     */
    CommandBuffer commandBuffer = new CommandBuffer(60);
    /**
     * Holds a System.nanoTime() value; update clears the connection queues when more than 900
     * seconds have passed since it.
     */
    private double lastPingTimer = 0.0;
    private boolean ready = false;
    /**
     * Indexed by player id, with negative owners mapped elsewhere by playerColor. It is reshuffled
     * together with shipTextures, so both arrays must keep the same length of eight.
     */
    private Color[] playerColors = new Color[]
    {
        Color.z,
        Color.n,
        new Color(0x0066ffff),
        Color.s,
        Color.l,
        Color.E,
        Color.c,
        Color.v,
    };

    /**
     * tap sets tapCount and pan clears it; touchDown sets selectedLine, and tap and panStop clear
     * it.
     */
    private static int tapCount = 0;
    private static AttackLine selectedLine = null;
    private static final Vector3 unprojected = new Vector3();
    private TextureRegion[] planetTextures = new TextureRegion[6];
    private TextureRegion[] shipTextures = new TextureRegion[8];

    /**
     * The world viewport is Config.logicalWidth wide and 640 units high; zoom scales it.
     */
    private OrthographicCamera camera = new OrthographicCamera(Config.logicalWidth, 640.0f);

    private boolean introPlaying = false;

    private final float moveSpeedMin = 0.2f;
    private final float unitDetailZoom = 0.1f;
    /**
     * Bounds for keyboard and pinch zoom. Keys clamp to them, while pinch values outside them are
     * ignored.
     */
    private final float zoomMax = 1.f;
    private final float zoomMin = 0.05f;
    /**
     * World point where the intro flight ends: the first planet owned by the local player.
     */
    private final Vector3 moveTarget = new Vector3();
    /**
     * Intro progress from 0 to 1, advanced by render.
     */
    private float moveTime = 0.f;

    /**
     * One AttackLine per link of the selected planet; rebuilt whenever the selection changes.
     */
    private ArrayList<AttackLine> lines = new ArrayList<>();

    private Button button = null;
    /**
     * World coordinates of the last tap, read by handleTap.
     */
    private Vector2 downPosition = new Vector2();
    /**
     * The play sites use slot 0 for builds, slot 1 for attacks and slot 2 for rally changes.
     */
    private Sound[] actionSounds = new Sound[4];
    /**
     * Stays -1 while playing; set to 0 when the player quits or exits after a result, and returned
     * by getResult.
     */
    private int nextScreen = -1;
    private Session game;
    /**
     * currentTurn counts simulation ticks. nextTurn is the tick of the next buffer exchange, and
     * nextDuration is the number of ticks until the exchange after it.
     */
    int currentTurn;
    private int nextTurn;
    private int nextDuration;
    /**
     * Flat segment list from the session, four floats (x1, y1, x2, y2) per segment, drawn by
     * drawGrid.
     */
    private float[] lines1;
    private BotPlayer[] players2;
    private Planet[] planets;
    private Batch batch;
    private FrameBuffer fb;
    private TextureRegion fbTex;
    private ImmediateModeRenderer20 mesh;
    private TextureRegion unit;
    private TextureRegion planet;
    private TextureRegion smoke;

    /**
     * startGame must run before buildUi, because buildUi sizes strengths from the players list
     * that startGame builds.
     */
    public GameScreen(Session game, BotPlayer[] players, Stage stage)
    {
        this.game = game;
        this.currentTurn = 0;
        // The first exchange happens at turn 30. The buffer gathered until then is versioned 60,
        // so those orders run at turn 60.
        this.nextTurn = 30;
        this.nextDuration = 30;
        commandBuffer.setVersion(60);

        lines1 = game.pathPoints;
        this.players2 = players;
        this.planets = GameObject.templates;

        this.batch = new SpriteBatch(2048);
        this.fb = new FrameBuffer(Pixmap.Format.RGBA4444, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        // The frame buffer matches the window size at construction time; its color texture is
        // flipped vertically so the captured image is drawn upright.
        this.fbTex = new TextureRegion((Texture) fb.getColorBufferTexture());
        fbTex.flip(false, true);
        this.mesh = new ImmediateModeRenderer20(10000, false, true, 0);

        this.unit = Assets.getInstance().getTexture("creature");
        this.planet = Assets.getInstance().getTexture("planet");
        this.smoke = Assets.getInstance().getTexture("smoke");
        smoke.flip(true, false);
        startGame();
        buildUi(stage);
        // Sets the timer 840 seconds in the past, so with update's 900-second threshold the first
        // queue clear comes about 60 seconds after play starts.
        lastPingTimer = System.nanoTime() - 8.4E11;
    }

    private Color playerColor(int owner)
    {
        // A negative owner marks an unowned planet or unit, which gets the fixed color Color.c
        // instead of a player color.
        return owner < 0 ? Color.c : playerColors[owner];
    }

    private void drawArrow(Planet p1, Planet p2)
    {
        // Builds a direction from p1 toward p2 in tmpDir, then starts tmpPos beyond p1's rim at
        // radius plus 5.3333335 along that direction.
        tmpDir.a(p2.getPosition()).b(p1.getPosition()).c();
        tmpPos.a(p1.getPosition()).c(tmpDir.x * (p1.getRadius() + 5.3333335f), tmpDir.y * (p1.getRadius() + 5.3333335f));
        // Opens its own mesh batch, so callers must not be inside another begin/end; drawFlows
        // calls it after the scene's batches have closed.
        mesh.begin(camera.combined, 1);
        // Emits three chevrons, each a pair of segments from a tip one step ahead to the two
        // perpendicular sides. Each pass then moves one step toward p2, so the chevrons are spaced
        // by tmpDir.
        for (int i = 0; i < 3; i++)
        {
            mesh.color(1.f, 1.f, 1.f, 1.f);
            mesh.vertex(tmpPos.x + tmpDir.x * 1.f, tmpPos.y + tmpDir.y * 1.f, 0.f);

            mesh.color(1.f, 1.f, 1.f, 1.f);
            mesh.vertex(tmpPos.x - tmpDir.y * 1.f, tmpPos.y + tmpDir.x * 1.f, 0.f);

            mesh.color(1.f, 1.f, 1.f, 1.f);
            mesh.vertex(tmpPos.x + tmpDir.x * 1.f, tmpPos.y + tmpDir.y * 1.f, 0.f);

            mesh.color(1.f, 1.f, 1.f, 1.f);
            mesh.vertex(tmpPos.x + tmpDir.y * 1.f, tmpPos.y - tmpDir.x * 1.f, 0.f);
            tmpPos.x += tmpDir.x;
            tmpPos.y += tmpDir.y;
        }
        mesh.end();
    }

    private void execute(CommandBuffer buffer)
    {
        for (Command cmd : buffer)
            switch (cmd.getType())
            {
                // Attack: runs only while the source planet links to the target. It then moves the
                // issuer's ready, unfinished, orbiting or attacking units in getUnits order,
                // stopping once getUnitCount of them are sent; a count of 3 moves the first three
                // that qualify.
                case 0:
                {
                    AttackCommand c = (AttackCommand) cmd;
                    Planet p1 = planetAt(c.getPlanetId());

                    if (p1.isLinkedTo(c.getTargetPlanetId()))
                    {
                        int count = 0;

                        for (Soldier u : p1.getUnits())
                        {
                            if (u.getOwner() == c.getPlayerId() && u.isReady() && !u.isFinished() && (u.isOrbiting() || u.isAttacking()))
                            {
                                u.moveTo(c.getTargetPlanetId());
                                ++count;
                            }
                            if (count == c.getUnitCount()) break;
                        }
                    }
                    break;
                }
                // Build: the planet must belong to the issuer and hold at least 10 ready units of
                // that owner. A fleet is spawned, then the first 10 living units of the issuer are
                // set to zero health as its cost.
                case 1:
                {
                    BuildCommand c = (BuildCommand) cmd;
                    Planet p = planetAt(c.getPlanetId());
                    if (p.getOwner() == c.getPlayerId() && p.countReady(p.getOwner()) >= 10)
                    {
                        p.spawnFleet();
                        int count = 0;
                        for (Soldier u : p.getUnits())
                        {
                            if (u.getOwner() == c.getPlayerId() && !u.isDead())
                            {
                                u.setHealth(0.f);
                                ++count;
                            }
                            if (count == 10) break;
                        }
                    }
                    break;
                }
                case 2:
                {
                    ReassignCommand c = (ReassignCommand) cmd;
                    int owner = c.getPlayerId();
                    Planet p = planetAt(c.getPlanetId());
                    // A target of -1 clears the rally point, but only when the issuer owns the
                    // planet.
                    if (c.getTargetPlanetId() == -1 && p.getOwner() == owner)
                    {
                        //clear
                        p.setRallyTarget(-1);
                    }
                    else
                    {
                        // Any other target is set if linked, again only on the issuer's planet.
                        int targetId = c.getTargetPlanetId();
                        if (p.getOwner() == owner && p.isLinkedTo(targetId))
                            p.setRallyTarget(targetId);
                    }
                    break;
                }
            }

    }

    private TextureRegion shipTexture(int owner)
    {
        // Unowned units fall back to the plain unit texture; owned ones use the ship texture
        // paired with their color.
        return owner < 0 ? unit : shipTextures[owner];
    }

    private AttackLine findAttackLine(float x, float y)
    {
        // Returns the first line in list order whose handle contains the point, or null.
        for (AttackLine l : lines)
            if (l.containsPoint(x, y))
                return l;
        return null;
    }

    private Planet planetAt(int index)
    {
        // Callers also pass object ids here, so a planet's object id must equal its index in
        // planets.
        return planets[index];
    }

    private void renderScene(float dt)
    {
        // First pass is line geometry only: the grid, the links of the selected planet, and every
        // planet's links when showLinks is set; drawGrid and drawLinks add vertices into this open
        // batch.
        mesh.begin(camera.combined, 1);
        drawGrid();
        for (Planet p : planets)
        {
            if (p == selectedPlanet)
                drawLinks(game, selectedPlanet);
            if (showLinks)
                drawLinks(game, p);
        }
        mesh.end();

        // skyline
        batch.begin();
        for (Planet p : planets)
        {

            batch.setColor(Color.c);
            Vector2 v = p.getPosition();
            // Each planet is drawn as its type texture, then as the shared planet sprite tinted
            // with the owner color, both scaled by p.fill around a 16-unit box.
            batch.draw(planetTextures[p.getType()], v.x - 8.f, v.y - 8.f, 8.f, 8.f, 16.f, 16.f, p.fill, p.fill, 0);
            if(p.getOwner()>=0)
                batch.setColor(playerColor(p.getOwner()));
            batch.draw(this.planet, v.x - 8.f, v.y - 8.f, 8.f, 8.f, 16.f, 16.f, p.fill, p.fill, 0);
            if(p.getOwner()>=0)
            {
                batch.setColor(playerColor(p.getOwner()));

                // Smoke sprites for fleets appear only on owned planets, tinted with the owner
                // color.
                for (Smoke s : p.getFleets())
                    batch.draw(smoke, s.getPosition().x, s.getPosition().y, 0.f, 1.f, 8.f, 2.f, 1.f, 1.f, s.getAngle());
            }

            for (Soldier u : p.getUnits())
            {
                final Vector2 upos = u.getPosition();
                // Zoomed out above 0.1, units are small tinted dots scaled by their progress. At
                // 0.1 or below they become per-owner ship sprites at 0.3 of that scale, rotated to
                // their heading.
                if(camera.zoom>0.1f)
                {
                    batch.setColor(playerColor(u.getOwner()));
                    batch.draw(unit, upos.x - 1.f, upos.y - 1.f, 1.f, 1.f, 2.f, 2.f, u.getProgress(), u.getProgress(), 0);
                }
                else
                {
                    batch.setColor(Color.c);
                    batch.draw(shipTexture(u.getOwner()), upos.x - 1.f, upos.y - 1.f, 1.f, 1.f, 2.f, 2.f, u.getProgress()*0.3f, u.getProgress()*0.3f, u.getHeadingDegrees());
                }
            }

            // A mark appears beside each local planet whose production has run out.
            if (p.getProductionLeft() == 0 && p.getOwner() == localPlayer)
            {
                batch.setColor(Color.c);
                batch.draw(mark, v.x + 8, v.y + 8, 8.f, 8.f);
            }
        }

        // Resets the tint before ending so the next frame's draws start from Color.c.
        batch.setColor(Color.c);
        batch.end();


        // Fleet geometry is drawn with the mesh only at the detailed zoom level, matching the
        // ship-sprite threshold above.
        if(camera.zoom<=0.1f)
        {
            mesh.begin(camera.combined, 1);
            for (Planet p : planets)
                for (Smoke s : p.getFleets())
                    s.draw(mesh);

            mesh.end();
        }
    }

    private void drawDynamicOverlay(float dt)
    {
        // Stat labels and strength bars are refreshed only while the side menu is open.
        if (menuOpen)
        {
            updateLabels();
            drawStrengthBars();
        }

        drawFlows();

        // Every trail uses the idle local units on the selected planet as its total;
        // selectedPlanet must already be set, which startGame does when the local player owns a
        // planet.
        int total = selectedPlanet.countIdleOwned(localPlayer);
        mesh.begin(camera.combined, 4);
        for (AttackLine line : lines)
            line.drawTrail(total);
        mesh.end();

        // The build button follows the selected planet's upper-right, at 1.2 times its radius
        // converted to stage pixels. It is offered only on a local planet with at least 10 idle
        // local units, the same threshold the build command checks.
        if (selectedPlanet.ownerId == localPlayer && (selectedPlanet.countIdleOwned(localPlayer) >= 10))
        {
            float r2 = selectedPlanet.getRadius() * 1.2f;
            float x1 = worldToStageX(selectedPlanet.getPosition().x + r2);
            float y1 = worldToStageY(selectedPlanet.getPosition().y + r2);
            button.a(x1, y1);
            if (!button.j())
                button.a(true);
        }
        else
        {
            if (button.j())
                button.a(false);
        }

        // The stage is acted and drawn last so the menu, labels and button sit above the world.
        stage.act(dt);
        stage.draw();
    }

    private void handleTap()
    {
        // tapCount is set by tap and cleared by pan, so only a release without a drag
        // reaches here.
        if (tapCount > 0)
        {
            // A single tap selects the planet within 19.2 world units of the release point and
            // remembers the previous selection.
            if (tapCount == 1)
            {
                // Tapping empty space leaves the selection unchanged, and tapping the already
                // selected planet does not touch previousPlanetId.
                tapHitPlanet = false;
                for (Planet p : planets)
                    if (p.getPosition().d(downPosition.x, downPosition.y) - 19.2f < 0)
                    {
                        tapHitPlanet = true;
                        if (p != selectedPlanet)
                        {
                            previousPlanetId = selectedPlanet.getObjectId();
                            selectedPlanet = p;

                            planetIdLabel.a("Planet ID: " + selectedPlanet.getObjectId());
                            lines.clear();
                            // Rebuilds the attack lines for the newly selected planet, one per
                            // link.
                            for (Integer i : p.getLinkedIds())
                                lines.add(new AttackLine(selectedPlanet, planetAt(i)));

                            break;
                        }
                    }
            }
            else if (tapHitPlanet && planetAt(previousPlanetId).getOwner() == localPlayer)
            {
                if (selectedPlanet.isLinkedTo(previousPlanetId))
                {
                    // If B already rallies to A, that rally is cleared first so the two planets do
                    // not send units back and forth; execute applies the clear only when the
                    // issuer owns B.
                    if (selectedPlanet.getRallyTarget() == previousPlanetId)
                        commandBuffer.add(new ReassignCommand(localPlayer, selectedPlanet.getObjectId(), -1));

                    commandBuffer.add(new ReassignCommand(localPlayer, previousPlanetId, selectedPlanet.getObjectId()));
                    if (soundOn)
                        actionSounds[2].play();
                }
            }
            // Consumes the tap so it is handled once, even though handleTap runs on every unpaused
            // tick.
            tapCount = 0;
        }
    }

    private void drawFlows()
    {
        // Draws a chevron arrow from each local planet to its rally target.
        for (Planet p : planets)
            if (p != null && p.getOwner() == localPlayer && p.getRallyTarget() != -1)
                drawArrow(p, planetAt(p.getRallyTarget()));
    }

    private void drawStrengthBars()
    {
        float max = 0;
        // The bars are drawn as segments whose thickness is half of font.h(); the width is reset
        // to 1 at the end so later line drawing is unaffected.
        Gdx.gl.glLineWidth(font.h() / 2.f);

        // Bars are scaled to the strongest player: with strengths 30 and 15, the bars are 50 and
        // 25 units long.
        for (int m : strengths)
            max = Math.max(max, m);

        float y = stage.getHeight() - 10.f - font.h() / 2.f;

        // Rows follow the players order to line up with the names label, and a player with zero
        // strength still moves y down one row.
        for (int i = 0; i < players.size(); ++i)
        {
            int strength = strengths[players.get(i).getId()];
            if (strength == 0)
            {
                y -= font.f();
            }
            else
            {
                Color color = playerColors[players.get(i).getId()];

                // Skips drawing when every strength is zero, which also avoids dividing by zero.
                if (max != 0)
                {
                    mesh.begin(stage.getBatch().getProjectionMatrix(), 1);
                    mesh.color(color.I, color.J, color.K, 1.f);
                    mesh.vertex(barX, y, 0.f);

                    mesh.color(color.I, color.J, color.K, 1.f);
                    mesh.vertex(strength / max * 50.f + barX, y, 0.f);
                    mesh.end();
                }
                y -= font.f();
            }
        }
        Gdx.gl.glLineWidth(1.f);
    }

    private void updateLabels()
    {
        strengthLabel.a("[GOLD]Strength: []" + (int) selectedPlanet.getSpawnRate());
        healthLabel.a("[MAGENTA]Health: []" + (int) selectedPlanet.getStrength());
        // Shows decay rescaled and truncated: a decay of 0.0004 gives 0.0004 × 3000 / 0.8 = 1.5,
        // displayed as 1.
        speedLabel.a("[CYAN]Speed: []" + (int) (selectedPlanet.getDecay() * 3000.f / 0.8f));
        friendlyLabel.a("[YELLOW]Friendly: []" + selectedPlanet.countReady(localPlayer));
        enemiesLabel.a("[RED]Enemies: []" + selectedPlanet.countNotOwnedBy(localPlayer));
        treesLabel.a("[CHARTREUSE]Trees: []" + selectedPlanet.getFleets().size());
        resourcesLabel.a("[ORANGE]Resources: []" + selectedPlanet.getProductionLeft() + "/" + selectedPlanet.getCapacity());
    }

    private void loadShipTextures()
    {
        final TextureRegion[] shipTextures_ = shipTextures;

        // Loads ship_0 to ship_7, one per color slot.
        for (int i = 0; i < playerColors.length; i++)
            shipTextures_[i] = Assets.getInstance().getTexture("ship_" + i);

        // shuffle colors and ship textures together
        for (int i = playerColors.length - 1; i >= 0; i--)
        {
            int index = MathUtils.random(i);
            Color ptmp = playerColors[i];
            playerColors[i] = playerColors[index];
            playerColors[index] = ptmp;
            TextureRegion ttmp = shipTextures_[i];
            shipTextures_[i] = shipTextures_[index];
            shipTextures_[index] = ttmp;
        }
    }

    private void startGame()
    {
        // The local player gets id 0 and bots get ids 1 to n. Shuffling changes only the seeding
        // order and list order, not the ids.
        Player localPlayerDetails = new Player("Player", 0);
        ArrayList<Planet> tempList = new ArrayList<>();
        for (Planet p : planets)
            tempList.add(p);

        players = new ArrayList<>();
        players.add(localPlayerDetails);

        for (int i = 0; i < players2.length; ++i)
            players.add(new Player("Bot " + (i + 1), i + 1));

        Collections.shuffle(players);

        for (int i = 0; i < players.size(); ++i)
        {
            Planet planet = null;

            // Each player takes the first unowned planet flagged as started, or failing that the
            // first unowned planet; there must be at least as many unowned planets as players.
            for (Planet p : tempList)
                if (p.isStarted() && p.getOwner() < 0)
                {
                    planet = p;
                    break;
                }

            if (planet == null)
                for (Planet p : tempList)
                    if (p.getOwner() < 0)
                    {
                        planet = p;
                        break;
                    }

            planet.setOwnerId(players.get(i).getId());
            planet.spawnFleet();
            // The loop bound is read once, so a planet with 20 production left spawns 10 units
            // even if spawnUnit changes that value.
            for (int n = 0, s = planet.getProductionLeft() / 2; n < s; ++n)
                planet.spawnUnit();
        }

        loadShipTextures();

        // Points the intro camera at the local player's first planet, selects it and builds its
        // attack lines.
        for (Planet p : planets)
            if (p.getOwner() == localPlayer)
            {
                moveTarget.a(p.getPosition(), 0.f);
                selectedPlanet = p;
                lines.clear();
                for (Integer i : selectedPlanet.getLinkedIds())
                    lines.add(new AttackLine(selectedPlanet, planetAt(i)));
                break;
            }

        // Play starts paused with the intro running; render clears both when the intro ends.
        paused = true;
        gameOver = 0;

        // turn on animation
        introPlaying = true;
        moveTime = 0.f;
    }

    private boolean advanceTurn() throws Exception
    {
        // Exchanges happen only on nextTurn. From turn 60 on, each exchange first pops a packet
        // whose version must equal currentTurn and executes it. It then queues a copy of the
        // gathered buffer and advances the buffer's version by the new duration.
        if (currentTurn == nextTurn)
        {
            // The old duration is kept because nextDuration is replaced by the popped packet. The
            // outgoing packet and the nextTurn step use the old value; only the buffer version
            // uses the new one.
            final int duration = nextDuration;                                                                       // save the old duration for reuse

            if (nextTurn >= 60)
            {
                // Returning false makes update return before any planet update or turn increment,
                // so the simulation stalls until a packet is available.
                if(game.entities.isEmpty())
                    return false;                           // no entities to process, defer
                final TurnPacket e = game.entities.pop();

                if (e.getCommands().getVersion() != currentTurn)
                    throw new Exception("SEVERE ERROR!!! command buffer turn id invalid! current turn: " + currentTurn + ", received turn: " + e.getCommands().getVersion());
                execute(e.getCommands());
                nextDuration = e.getDuration();							// retrieve the new duration
            }

            final CommandBuffer next = new CommandBuffer(commandBuffer.getVersion());                                      // copy buffer
            next.addAll(commandBuffer);
            final TurnPacket entity = new TurnPacket(0, next);
            entity.setDuration(duration);
            game.entities.addLast(entity);                           // add entity to queue
            // Trace: at turn 30 the packet versioned 60 is queued and the buffer becomes 90. At
            // turn 60 packet 60 is executed, packet 90 is queued, and the buffer becomes 120.
            commandBuffer.setVersion(commandBuffer.getVersion() + nextDuration);                                     // update buffer turn id, and clear
            commandBuffer.clear();

            nextTurn += duration;                                                                                   // next turn occurs after the end of the current duration
        }
        return true;
    }

    private void computeStrengths()
    {
        // Strength is every ready unit of a player across all planets, plus 10 per fleet on
        // planets that player owns: 12 ready units and 2 fleets give 32.
        for (int i = 0; i < strengths.length; ++i)
            strengths[i] = 0;

        for (int p = 0; p < strengths.length; p++)
            for (Planet planet : planets)
            {
                strengths[p] += planet.countReady(p);

                if (planet.ownerId == p)
                    strengths[p] += 10 * planet.getFleets().size();
            }
    }

    private void drawGrid()
    {
        // Adds vertices only, so the caller must have begun the mesh; a missing or empty segment
        // list draws nothing.
        if (lines1 == null || lines1.length<=0)
            return;
        for (int i = 0; i < lines1.length; i += 4)
        {
            mesh.color(0.2f, 0.2f, 0.2f, 1.f);
            mesh.vertex(lines1[i], lines1[i + 1], 0.f);
            mesh.color(0.2f, 0.2f, 0.2f, 1.f);
            mesh.vertex(lines1[i + 2], lines1[i + 3], 0.f);
        }
    }

    @Override
    public void pinchStop()
    {
    }

    public void update(float delta)
    {
        // The simulation advances only when not paused and after the intro, one tick per call.
        if (!paused && !introPlaying)
        {
            if ((System.nanoTime() - lastPingTimer) / 1e9 > 900.0)
            {
                lastPingTimer = System.nanoTime();
                ConnectionManager.getInstance().clearQueues();
            }

            try
            {
                // A failed version check is printed, and the tick still goes on to update the
                // planets.
                if (!advanceTurn())
                    return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            for (Planet p : planets)
                p.update(currentTurn);

            // The turn is advanced before the bots plan, so they see the tick just completed along
            // with the next exchange turn.
            currentTurn++;

            // let AIs make decisions
            for (BotPlayer p : players2)
                p.selectAndPlan(currentTurn, nextTurn, commandBuffer);

            // update the list of strengths
            computeStrengths();
            checkEndGame();

            // actions
            handleTap();
        }
    }

    public void queueBuild(int index, int count)
    {
        // The command only joins the buffer being gathered; it runs when that buffer's packet is
        // executed turns later.
        commandBuffer.add(new BuildCommand(index, count));
    }

    public void drawLinks(Session g, Planet sel)
    {
        // For each link, adds a segment between the two rims: the endpoints are offset from each
        // center along tmpPos, scaled by that planet's radius, in opposite directions. The caller
        // must have begun the mesh.
        if (sel != null)
            for (int link : sel.getLinkedIds())
            {
                Planet p2 = planetAt(link);
                tmpPos.a(p2.getPosition()).b(sel.getPosition()).c();
                mesh.color(0.3f, 0.3f, 0.7f, 1.f);
                mesh.vertex(sel.getPosition().x + tmpPos.x * sel.getRadius(), sel.getPosition().y + tmpPos.y * sel.getRadius(), 0.f);
                mesh.color(0.3f, 0.3f, 0.7f, 1.f);
                mesh.vertex(p2.getPosition().x + tmpPos.x * -p2.getRadius(), p2.getPosition().y + tmpPos.y * -p2.getRadius(), 0.f);
            }
    }

    public void buildUi(Stage stage)
    {
        this.stage = stage;
        final Skin skin = Assets.getInstance().getSkin();

        // Indexed by Planet.getType(), so planet types must stay within 0 to 5.
        planetTextures[0] = skin.getRegion("base");
        planetTextures[5] = skin.getRegion("start");
        planetTextures[2] = skin.getRegion("defend");
        planetTextures[1] = skin.getRegion("strength");
        planetTextures[3] = skin.getRegion("speed");
        planetTextures[4] = skin.getRegion("dangerous");

        strengths = new int[players.size()];

        // Each handled key moves zoom by 0.01 within the bounds, then copies the camera matrix
        // into the batch, which keeps its own projection.
        stage.addListener(new InputListener()
        {
            @Override
            public boolean keyDown(InputEvent event, int keycode)
            {
                // arrow up / arrow down
                if (keycode == 19)
                {
                    camera.zoom += 0.01f;
                    if (camera.zoom > zoomMax)
                        camera.zoom = zoomMax;

                    camera.update();
                    batch.getProjectionMatrix().a(camera.combined);
                }
                else if (keycode == 20)
                {
                    camera.zoom -= 0.01f;
                    if (camera.zoom < zoomMin)
                        camera.zoom = zoomMin;

                    camera.update();
                    batch.getProjectionMatrix().a(camera.combined);
                }

                return super.keyUp(event, keycode);
            }
        });

        final Preferences prefs = Gdx.app.getPreferences("quantum1");
        musicOn = prefs.getBoolean("music", true);
        if (musicOn)
            Assets.getInstance().playMusic("sounds/bgsound.mp3", true);

        soundOn = prefs.getBoolean("sound", true);
        Assets.getInstance().loadSoundEffects(actionSounds);

        glowEnabled = prefs.getBoolean("glow", false);
        if (glowEnabled)
            batch.setBlendFunction(770, 1);
        else
            batch.setBlendFunction(770, 771);

        final CheckBox glowBox = new CheckBox("Glow", skin);
        glowBox.d(glowEnabled);
        glowBox.a(new ChangeListener()
        {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor)
            {
                glowEnabled = glowBox.H();
                if (glowEnabled)
                    batch.setBlendFunction(770, 1);
                else
                    batch.setBlendFunction(770, 771);
                prefs.putBoolean("glow", glowEnabled).flush();
            }
        });

        final CheckBox musicBox = new CheckBox("Music", skin);
        musicBox.d(musicOn);
        musicBox.a(new ChangeListener()
        {

            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor)
            {
                if (musicBox.H())
                {
                    musicOn = true;
                    Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
                }
                else
                {
                    musicOn = false;
                    Assets.getInstance().pauseMusic();
                }

                prefs.putBoolean("music", musicOn).flush();
            }
        });

        final CheckBox soundBox = new CheckBox("Sound", skin);
        soundBox.d(soundOn);
        soundBox.a(new ChangeListener()
        {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor)
            {
                if (soundBox.H())
                    soundOn = true;
                else
                    soundOn = false;
                prefs.putBoolean("sound", soundOn).flush();
            }
        });

        font = skin.getFont("default");
        mark = Assets.getInstance().getTexture("mark");

        hintLabel = new Label("", skin);
        dragLabel = new Label("", skin);
        stage.addActor(dragLabel);
        strengthLabel = new Label("", skin);
        healthLabel = new Label("", skin);
        speedLabel = new Label("", skin);
        friendlyLabel = new Label("", skin);
        treesLabel = new Label("", skin);
        resourcesLabel = new Label("Resources: 100/100 ", skin);
        enemiesLabel = new Label("", skin);

        // Stat rows, one label per row, filled by updateLabels while the menu is open.
        final Table stats = new Table(skin);
        stats.S().i().e().n();
        stats.a("rec3");

        stats.e(strengthLabel);
        stats.R();
        stats.e(healthLabel);
        stats.R();
        stats.e(speedLabel);
        stats.R();
        stats.e(friendlyLabel);
        stats.R();
        stats.e(enemiesLabel);
        stats.R();
        stats.e(treesLabel);
        stats.R();
        stats.e(resourcesLabel);

        final TextButton pauseButton = new TextButton("Pause", Assets.getInstance().getSkin());
        pauseButton.a(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (gameOver == 0)
                {
                    showPauseMenu();
                    super.clicked(event, x, y);
                }
            }
        });

        TextButton quitButton = new TextButton("Quit", Assets.getInstance().getSkin());
        quitButton.a(new ClickListener()
        {

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                new GameDialog("", skin)
                {
                    @Override
                    protected void setResult(Object result)
                    {
                        // Choosing yes sets nextScreen to 0, which getResult reports to the
                        // caller.
                        if (result.equals(true))
                            nextScreen = 0;
                    }
                }.addDefaultLabel("\n[YELLOW]Quit game?\n\n").addTextButton(" No ", false).addTextButton(" yes ", true).showCentered(stage);
            }
        });

        final Table t = new Table();
        t.a(skin.getDrawable("rec3"));

        StringBuilder names = new StringBuilder();
        for (Player s : players)
            names.append(s.getName() + "\n");

        final Label label = new Label(names, skin);

        // Puts the bars past the width of the names label.
        barX = label.L() + font.g() * 2.f;
        t.e(label).e().a(barX + 60);
        t.R();

        planetIdLabel = new Label("Planet ID: 0", skin);
        t.e(planetIdLabel).g(50);
        t.R();
        t.e(stats).i();
        t.R();
        t.e(hintLabel).l().e().h(10);
        t.R();
        t.e(glowBox).l().e().h(10).g(20);
        t.R();
        t.e(musicBox).l().e().h(10).g(20);
        t.R();
        t.e(soundBox).l().e().d().m().h(10).g(20);
        t.R();
        t.e(pauseButton).i().f();
        t.R();
        t.e(quitButton).i().g(20);

        final Button menuButton = new TextButton("Menu", skin);
        final Table wrapper = new Table();
        t.f(false);
        wrapper.e(t).a(t.L(), stage.getHeight());
        wrapper.e(menuButton).d().g(20);

        menuButton.a(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Closing slides the panel out before hiding it; opening shows it before sliding
                // it in, so it stays visible for the whole animation. Each TemporalAction returns
                // true from act and so finishes at once.
                if (menuOpen)
                {
                    menuOpen = false;
                    wrapper.a(new SequenceAction(
                            Actions.moveTo(-t.m(), 0, 0.5f),
                            new TemporalAction()
                            {
                                @Override
                                public boolean act(float percent)
                                {
                                    t.a(false);
                                    return true;
                                }
                            }));
                }
                else
                {
                    menuOpen = true;
                    wrapper.a(new SequenceAction(
                            new TemporalAction()
                            {
                                @Override
                                public boolean act(float percent)
                                {
                                    t.a(true);
                                    return true;
                                }
                            },
                            Actions.moveTo(0, 0, 0.5f)));
                }
                super.clicked(event, x, y);
            }
        });

        wrapper.f_();
        // The menu starts closed: shifted left by t.m() with the panel hidden, matching menuOpen
        // being false.
        wrapper.a(-t.m(), 0);
        t.a(false);
        stage.addActor(wrapper);

        ImageButton.ImageButtonStyle buildButtonStyle = new ImageButton.ImageButtonStyle();
        buildButtonStyle.imageUp = new TextureRegionDrawable(Assets.getInstance().getTexture("tree"));
        button = new ImageButton(buildButtonStyle);
        button.a(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Checks the same threshold of 10 idle local units that controls the button's
                // visibility.
                if (selectedPlanet.countIdleOwned(localPlayer) >= 10)
                {
                    if (soundOn)
                        actionSounds[0].play();

                    queueBuild(localPlayer, selectedPlanet.getObjectId());
                }
                super.clicked(event, x, y);
            }
        });
        // Stays hidden until drawDynamicOverlay decides to show it.
        button.a(false);
        stage.addActor(button);
    }

    @Override
    public boolean longPress(float x, float y)
    {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
    {
        // Any drag cancels a pending tap, so handleTap never treats a drag as a selection.
        tapCount = 0;
        camera.unproject(unprojected.a(x, y, 0));

        // A grabbed attack handle follows the finger; otherwise the camera pans. Screen deltas are
        // scaled by zoom over Config.scaleFactor, and y is inverted because screen y grows
        // downward.
        if (selectedLine != null)
            selectedLine.dragTo(unprojected.x, unprojected.y);
        else
        {
            camera.position.b(-deltaX * camera.zoom / Config.scaleFactor, camera.zoom * deltaY / Config.scaleFactor, 0.f);
            camera.update();
            // The batch keeps its own projection, so every camera change must be copied into it;
            // the mesh reads camera.combined on each begin.
            batch.getProjectionMatrix().a(camera.combined);
        }

        return true;
    }

    @Override
    public boolean fling(float x, float y, int button)
    {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button)
    {
        camera.unproject(unprojected.a(x, y, 0));
        // Picks the attack handle under the finger before pan events arrive, so the drag can be
        // routed to it.
        selectedLine = findAttackLine(unprojected.x, unprojected.y);
        if (selectedLine != null)
            selectedLine.select();
        return true;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
    {
        return false;
    }

    public void checkEndGame()
    {
        if (gameOver == 0)
        {
            // Win: the local player has strength and every other id has none. Loss: the local
            // player's strength is zero, whatever the others hold.
            if (strengths[localPlayer] != 0)
            {
                for (int p = 0; p < strengths.length; p++)
                    if (p != localPlayer && strengths[p] > 0)
                        return;

                gameOver = 1;

                GameDialog d = new GameDialog("", Assets.getInstance().getSkin())
                {
                    @Override
                    protected void setResult(Object result)
                    {
                        if (result.equals(true))
                        {
                            // Play again resets every planet and reruns startGame, which reseeds
                            // players and restarts the intro.
                            for (Planet p : planets)
                                p.reset();
                            startGame();
                        }
                        else
                            nextScreen = 0;
                    }
                }.addDefaultLabel("[CYAN]You have won!\n\n").addTextButton("Exit", false);
                d.addTextButton("Play again", true);
                d.showCentered(stage);
                return;
            }

            //over
            gameOver = -1;
            paused = true;

            GameDialog d = new GameDialog("", Assets.getInstance().getSkin())
            {
                @Override
                protected void setResult(Object result)
                {
                    if (result.equals(true))
                    {
                        for (Planet p : planets)
                            p.reset();
                        startGame();
                    }
                    else
                        nextScreen = 0;
                }
            }.addDefaultLabel("[RED]You have lost!\n\n").addTextButton("Exit", false);
            d.addTextButton("Play again", true);
            d.showCentered(stage);
        }
    }

    public void render(float totalTime)
    {
        if (introPlaying)
        {
            // The argument is used as a frame step: progress gains half of it per frame, so the
            // intro is complete once the arguments add up to 2.
            moveTime += 1.f * totalTime * 0.5f;
            if (moveTime >= 1f)
            {
                moveTime = 1f;
                introPlaying = false;
                paused = false;
            }

            // Zoom runs from 1 down to 0.2 as moveTime goes from 0 to 1, while the position is
            // derived from the viewport center and moveTarget by moveTime.
            camera.zoom = -0.8f * moveTime + 1.f;
            camera.position.a(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0).a(moveTarget, moveTime);
            camera.update();
            batch.getProjectionMatrix().a(camera.combined);

            // The stage comes first in the multiplexer so UI widgets get input before the gesture
            // detector.
            Gdx.input.setInputProcessor(new InputMultiplexer(stage, new GestureDetector(20, 0.6f, 1.1f, 0.15f, this)));
        }

        if (!glowEnabled)
            renderScene(totalTime);
        else
        {
            // Glow renders the scene into the cleared frame buffer, then draws that image twice
            // with the stage batch's blend function changed. Afterwards the function is restored
            // to the pair the stage uses otherwise.
            fb.begin();
            Gdx.gl.glClear(16384);
            renderScene(totalTime);
            fb.end();
            stage.getBatch().begin();
            stage.getBatch().setBlendFunction(770, 1);
            stage.getBatch().draw(fbTex, 0, 0, stage.getWidth(), stage.getHeight());
            stage.getBatch().draw(fbTex, 0, 0, stage.getWidth(), stage.getHeight());
            stage.getBatch().end();
            stage.getBatch().setBlendFunction(770, 771);
        }
        drawDynamicOverlay(totalTime);
    }

    @Override
    public boolean zoom(float initialDistance, float distance)
    {
        // A new initial distance marks a new pinch, so the zoom at its start is captured once per
        // gesture.
        if (pinchDistance != initialDistance)
        {
            pinchDistance = initialDistance;
            zoomStartZoom = camera.zoom;
        }
        // Spreading fingers lowers zoom, so the view comes closer; out-of-range results are
        // ignored rather than clamped.
        float newz = zoomStartZoom + (initialDistance - distance) * Config.scaleFactor * 0.001f;
        if (newz < zoomMax && newz > zoomMin)
        {
            camera.zoom = newz;
            camera.update();
            batch.getProjectionMatrix().a(camera.combined);
        }

        return true;
    }

    @Override
    public boolean tap(float x, float y, int count, int button)
    {
        camera.unproject(unprojected.a(x, y, 0));

        // set the new world coordinates
        tapCount = count;
        downPosition.a(unprojected.x, unprojected.y);
        // A tap is never a drag, so any handle grabbed in touchDown is released without issuing a
        // command.
        if (selectedLine != null)
        {
            selectedLine.cancel();
            selectedLine = null;
        }
        return true;
    }

    public int getResult()
    {
        return nextScreen;
    }

    public int worldToStageX(float x)
    {
        // Converts world x to stage pixels: with the camera centered on x the result is half the
        // viewport width, and at zoom 1 with the camera at the viewport center it equals x.
        return (int) ((camera.viewportWidth * camera.zoom / 2 + x - camera.position.x) / camera.zoom);
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button)
    {
        if (selectedLine != null)
        {
            dragLabel.a(false);
            selectedLine.cancel();
            // count was last set by drawTrail from how far the handle was dragged, so a drag that
            // ends at the source issues no command.
            if (selectedLine.count != 0)
            {
                if (soundOn)
                    actionSounds[1].play();
                commandBuffer.add(new AttackCommand(localPlayer, selectedLine.fromPlanet.getObjectId(), selectedLine.toPlanet.getObjectId(), selectedLine.count));
            }
        }
        selectedLine = null;
        return true;
    }

    public int worldToStageY(float y)
    {
        // Works out to (y − position.y + viewportHeight × zoom / 2) / zoom, so the camera's own y
        // maps to half the viewport height.
        return (int) (-(-y + camera.viewportHeight * camera.zoom / 2 + camera.position.y - (camera.viewportHeight) * camera.zoom) / camera.zoom);
    }

    public void showPauseMenu()
    {
        // Any result from the dialog resumes play, restarting the music if it is enabled.
        new GameDialog("", Assets.getInstance().getSkin())
        {
            @Override
            protected void setResult(Object obj)
            {
                paused = false;
                if (musicOn)
                    Assets.getInstance().playMusic("sounds/bgsound.mp3", true);
            }
        }.addDefaultTextButton("Resume").showCentered(stage);

        paused = true;
        if (musicOn)
            Assets.getInstance().pauseMusic();
    }

    public void resume()
    {
        paused = false;
    }

    public void dispose()
    {
        this.stage = null;
        this.unit = null;
        this.fbTex = null;
        this.smoke = null;
        this.planet = null;
        this.mark = null;

        if (musicOn)
            Assets.getInstance().pauseMusic();
        if (fb != null)
            fb.dispose();

        for (int p = 0; p < planetTextures.length; p++)
            planetTextures[p] = null;

        for (int p = 0; p < shipTextures.length; p++)
            shipTextures[p] = null;

        // Releases the GPU resources this screen created; stage and assets from Assets are only
        // dropped, not disposed.
        batch.dispose();
        mesh.dispose();
        ConnectionManager.getInstance().clearQueues();
    }

    /**
     * Draggable handle between the selected planet and one linked planet. Its position along the
     * link sets how many units an attack sends.
     */
    class AttackLine
    {
        Vector2 source = new Vector2();
        Vector2 toDrag = new Vector2();
        Vector2 dx = new Vector2();
        float length = 0.f;
        boolean selected = false;
        int count;
        Planet fromPlanet;
        Planet toPlanet;

        public AttackLine(Planet from, Planet to)
        {
            // The handle starts at the midpoint between the two planets; dx then becomes the link
            // direction for projecting drags.
            dx.a(to.getPosition()).b(from.getPosition());
            source.a(from.getPosition()).c(dx.x / 2, dx.y / 2);
            toDrag.a(source);
            dx.c();
            count = from.countReady(localPlayer);
            fromPlanet = from;
            toPlanet = to;
            // length is toPlanet's distance from the midpoint as measured by e, which drawTrail
            // uses to turn the handle position into a fraction.
            length = source.e(toPlanet.getPosition());
        }

        public void select()
        {
            selected = true;
            // Shows the count label 10 world units above the midpoint.
            dragLabel.a(worldToStageX(source.x), worldToStageY(source.y + 10));
            dragLabel.a(true);
        }

        public void drawTrail(int total)
        {
            // Draws nothing when there are no idle local units.
            if (total == 0) return;
            float endX = toDrag.x, endY = toDrag.y;

            mesh.color(Color.c);
            // Three vertices form an arrowhead at the handle, pointing along dx with sides one
            // unit to each side.
            mesh.vertex(endX - dx.y * 1.f, endY + dx.x * 1.f, 0.f);

            mesh.color(Color.c);
            mesh.vertex(endX + dx.y * 1.f, endY - dx.x * 1.f, 0.f);

            mesh.color(Color.c);
            mesh.vertex(endX + dx.x * 1.f, endY + dx.y * 1.f, 0.f);

            // The fraction rises from 0 at the midpoint to 1 at the target. With 20 idle units and
            // the handle three quarters of the way along, count is 15, and panStop sends that
            // many.
            float f = 1.f - toDrag.e(toPlanet.getPosition()) / length;
            count = (int) (total * f);
            if (selected)
                dragLabel.a(count + "/" + total);
        }

        public boolean containsPoint(float x, float y)
        {
            // A handle can be grabbed only while its source has ready local units, and only within
            // 9.6 world units of it.
            return fromPlanet.countReady(localPlayer) == 0 ? false : toDrag.d(x, y) < 9.6f;
        }

        public void cancel()
        {
            toDrag.a(source);
            selected = false;
            dragLabel.a(false);
        }

        public void dragTo(float x, float y)
        {
            x -= source.x;
            y -= source.y;
            // Projects the finger offset onto the link direction. Behind the midpoint the handle
            // stays at the source; past length it snaps to the target's center; otherwise it moves
            // along the line.
            float dot = x * dx.x + y * dx.y;
            if (dot < 0.f)
                toDrag.a(source);
            else
            {
                if (dot > length)
                    toDrag.a(toPlanet.getPosition());
                else
                    toDrag.a(source.x + dx.x * dot, source.y + dx.y * dot);

                dragLabel.a(worldToStageX(toDrag.x), worldToStageY(toDrag.y + 10));
            }
        }
    }
}
