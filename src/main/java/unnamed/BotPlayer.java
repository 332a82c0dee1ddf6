/*
 * Drives a computer-controlled player that reads the shared planet templates, tallies units per
 * planet and sends build and attack commands into a CommandBuffer. selectAndPlan is the entry
 * point: on a qualifying call it allocates the per-planet count arrays once, then runs
 * updateCounts and then planMoves. updateCounts refills the three count arrays and then rebuilds
 * one centroid for each linked group of enemy-held planets. planMoves reads those counts through
 * the query helpers, and nearestTarget reads the centroids. The helpers index the count arrays, so
 * they only work after the first planning pass. Difficulty fixes two limits used by planMoves: the
 * fleet cap per planet and the unit count needed to build.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.soldevia.game.quantum.game.GameObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class BotPlayer extends GameObject {

    /**
     * Owner id compared against planet and unit owners; -1 marks an unowned planet (see
     * isNeutral).
     */
    int playerId = 0;

    /**
     * Sum of this player's units over all planets, rebuilt by updateCounts; isAtUnitCap compares
     * it to 1500.
     */
    int ownUnitTotal = 0;

    /**
     * Together with busy, this gates selectAndPlan so that planning runs only on every other
     * change of the selected index.
     */
    int lastSelected = 0;

    boolean busy = false;

    /**
     * Indexed by planet index and sized to templates.length in selectAndPlan; enemyCounts counts
     * every unit whose owner is not playerId, including units of other non-own owners alike.
     */
    int[] enemyCounts;
    int[] friendlyCounts;
    int[] readyCounts;

    /**
     * Flood-fill state for computeFlowField; flowVectors holds one pooled centroid per enemy
     * region and is cleared at the start of each rebuild.
     */
    HashSet<Integer> visited = new HashSet<>();
    LinkedList<Integer> frontierQueue = new LinkedList<>();
    HashSet<Vector2> flowVectors = new HashSet<>();

    /**
     * Incremented once per planet entered by collectRegion and reset to 0 per region, so only the
     * first three planets visited in a region expand their links.
     */
    int floodDepth = 0;

    HashSet<Planet> candidateSet = new HashSet<>();
    HashSet<Planet> reachableSet = new HashSet<>();

    HashMap<Planet, Planet> parentMap = new HashMap<>();
    HashMap<Planet, Float> costMap = new HashMap<>();
    HashMap<Planet, Float> distanceMap = new HashMap<>();

    /**
     * Planet is allowed to build only while its fleet list is smaller than this.
     */
    private final int maxAttackers;

    /**
     * Minimum own unit count on a planet before it may build.
     */
    private final int attackThreshold;

    /**
     * Set only by the network constructor; sendMessage reads its name and id.
     */
    Player profile;

    /**
     * Difficulty table: "Bot Hard" gives 2 fleets and threshold 10, "Bot Normal" gives 2 and 25,
     * and any other string gives 1 and 50.
     */
    public BotPlayer(int playerId, String difficulty) {
        this.playerId = playerId;

        if(difficulty.equals("Bot Hard")) {
            maxAttackers = 2;
            attackThreshold = 10;
        } else if(difficulty.equals("Bot Normal")) {
            maxAttackers = 2;
            attackThreshold = 25;
        } else {
            maxAttackers = 1;
            attackThreshold = 50;
        }
    }

    /**
     * Sends a ConnectPacket with the bot's name, then blocks until the server answers with a
     * ConnectPacket whose id becomes playerId; the difficulty table matches the other constructor.
     */
    public BotPlayer(String botName, String difficulty, ServerConnection s) throws IOException {
        s.send(new ConnectPacket(botName));
        Packet p = null;
        ConnectPacket cp = null;

        // Packets of other types, and null results, are discarded until a ConnectPacket arrives.
        while(cp == null) {
            p = s.receive();
            if(p != null && p instanceof ConnectPacket) {
                cp = (ConnectPacket) p;
            }
        }

        profile = new Player(cp.getName(), cp.getPlayerId());
        playerId = cp.getPlayerId();

        if(difficulty.equals("Bot Hard")) {
            maxAttackers = 2;
            attackThreshold = 10;
        } else if(difficulty.equals("Bot Normal")) {
            maxAttackers = 2;
            attackThreshold = 25;
        } else {
            maxAttackers = 1;
            attackThreshold = 50;
        }
    }

    /**
     * Recursive flood fill over linked planets that share the root's owner, adding each position
     * into accum and returning how many planets were added.
     */
    private int collectRegion(Integer root, Vector2 accum) {
        Planet current = getTemplate(root);

        accum.add(current.getPosition());

        visited.add(root);
        // root is an Integer, so this calls remove(Object) and drops the id itself rather than an
        // index; this keeps the outer loop in computeFlowField from starting a new region at a
        // planet already counted.
        frontierQueue.remove(root);

        int count = 1;

        // Because floodDepth is shared across the recursion, it counts visited planets rather than
        // tree depth; a planet entered after the third is counted but does not expand its own
        // links.
        floodDepth++;
        if(floodDepth <= 3){
            for(int link : current.getLinkedIds()) {
                if(getTemplate(link).getOwner() == current.getOwner()) {
                    if(!visited.contains(link)) {
                        count += collectRegion(link, accum);
                    }
                }
            }
        }

        return count;
    }

    /**
     * Decides one action per owned planet. It builds when the fleet and unit limits allow and no
     * enemies are present. Otherwise a producing planet that is under the unit cap and holds at
     * most 200 units scans its neighbours in order and issues the first attack that applies. Every
     * other owned planet sends all its units toward the neighbour nearest an enemy centroid.
     */
    private void planMoves(CommandBuffer moves) {
        for (int i = 0; i < templates.length; i++) {
            boolean isNode = templates[i].getOwner() == playerId;

            if(!isNode) continue;

            // Example on Hard (2 fleets, threshold 10): a planet with 1 fleet, 12 own units and 0
            // enemy units gets a BuildCommand.
            if(isNode && templates[i].getFleets().size() < maxAttackers && friendlyCounts[i] >= attackThreshold && enemyCounts[i] == 0) {
                moves.add(new BuildCommand(playerId, i));
            } else {
                // Failing any of these checks (no production left, 1500 or more own units in
                // total, or more than 200 here) leads to the send-everything branch at the end.
                if(getProduction(i) != 0 && !isAtUnitCap() && getOwnCount(i) <= 200) {

                    boolean isCount = getOwnCount(i) != 0;

                    if(!isCount) continue;

                    for (int link : getNeighbors(i)) {

                        // The first test targets an enemy planet with fewer units than ours; the
                        // second targets one of our own neighbours holding some enemy units, but
                        // fewer than ours.
                        boolean attackEnemy = isEnemy(link) && getEnemyCount(link) < getOwnCount(i);
                        boolean attackNeutral = isOwnedBy(link) && getEnemyCount(link) > 0 && getEnemyCount(link) < getOwnCount(i);

                        if (attackEnemy || attackNeutral) {
                            moves.add(new AttackCommand(playerId, i, link, getOwnCount(i)));
                            break;
                        } else {
                            // Needs at least 25 ready units here and sends a quarter of the own
                            // count, truncated: 40 own units send 10. It is skipped while units
                            // from this planet are already moving to that neighbour.
                            boolean captureNeutral = isNeutral(link) && getReadyCount(i) >= 25;
                            if (captureNeutral && !hasUnitsMovingTo(i, link)) {
                                moves.add(new AttackCommand(playerId, i, link, (int) (getOwnCount(i) * 0.25f)));
                                break;
                            }
                            // Tops up a fleetless own neighbour to 10 units: with 6 there and 7
                            // ready here, 6+7=13 is over 10, so 4 are sent.
                            boolean isGarr = isOwnedBy(link) && getFleetCount(link) == 0;
                            if (isGarr && getOwnCount(link) < 10 && getOwnCount(link)+ getReadyCount(i) > 10) {
                                moves.add(new AttackCommand(playerId, i, link, 10 - getOwnCount(link)));
                                break;
                            }
                        }
                    }
                } else {
                    // With no centroids, nearestTarget falls back to the first linked planet.
                    moves.add(new AttackCommand(playerId, i, nearestTarget(i), getOwnCount(i)));
                }
            }
        }
    }

    /**
     * Zeroes and refills the three count arrays from every planet's unit list, then rebuilds the
     * enemy centroids.
     */
    private void updateCounts(){
        for (int i = 0; i < enemyCounts.length; i++){
            enemyCounts[i] = 0;
            friendlyCounts[i] = 0;
            readyCounts[i] = 0;
        }

        ownUnitTotal = 0;

        for(int i = 0; i < templates.length; i++){
            for(Soldier unit : templates[i].getUnits()){
                if(unit.getOwner() == playerId){
                    friendlyCounts[i]++;
                    ownUnitTotal++;
                    // Ready means the unit has finished spawning, has health left, and is orbiting
                    // or fighting; units that are moving are counted as own units but not as
                    // ready.
                    if(unit.isReady() && !unit.isDead() && (unit.isOrbiting() || unit.isAttacking())){
                        readyCounts[i]++;
                    }
                } else {
                    enemyCounts[i]++;
                }
            }
        }

        computeFlowField();
    }

    // Groups enemy-held planets into linked regions and stores the centroid of each region.
    private void computeFlowField(){
        visited.clear();
        frontierQueue.clear();
        flowVectors.clear();

        for(Planet t : templates) {
            if(t.getOwner() != -1 && t.getOwner() != playerId) {
                frontierQueue.addLast(t.getObjectId());
            }
        }

        // Each pass starts a new region at the first id still queued; collectRegion removes every
        // planet it visits, so the loop ends once every enemy planet has joined some region.
        while(!frontierQueue.isEmpty()) {
            floodDepth = 0;
            int id = frontierQueue.getFirst();

            Vector2 centroid = Pools.obtain(Vector2.class);
            centroid.setZero();
            flowVectors.add(centroid);

            // collectRegion counts the root, so the divisor is at least 1. Three planets at x = 0,
            // 3 and 6 sum to 9, and scaling by 1/3 gives a centroid at x = 3.
            float inverse = 1f / collectRegion(id, centroid);
            centroid.scl(inverse);
        }
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public int getOwner() {
        return playerId;
    }

    @Override
    public int getObjectId() {
        return playerId;
    }

    /**
     * Acts only when selectedIndex differs from the last one seen and equals lastActiveIndex. busy
     * then flips, so qualifying calls alternate between planning and skipping: a first change
     * plans, the next one only clears busy, and the one after plans again.
     */
    public void selectAndPlan(int selectedIndex, int lastActiveIndex, CommandBuffer outBuf) {
        if(selectedIndex != lastSelected && selectedIndex == lastActiveIndex) {
            if(busy) {
                busy = !busy;
                lastSelected = selectedIndex;
            } else {
                lastSelected = selectedIndex;
                busy = !busy;

                // Allocated on the first planning pass only, sized from templates, before
                // updateCounts writes into the arrays.
                if(enemyCounts == null) {
                    enemyCounts = new int[templates.length];
                    friendlyCounts = new int[enemyCounts.length];
                    readyCounts = new int[enemyCounts.length];
                }

                updateCounts();
                planMoves(outBuf);
            }
        }
    }

    public void sendMessage(ServerConnection socket) {
        // The send is wrapped so that a failure is logged through Gdx.app.error and not thrown to
        // the caller.
        ConnectPacket packet = new ConnectPacket(profile.getName(), profile.getId(), true);
        try {
            socket.send(packet);
        } catch (Exception ex) {
            Gdx.app.error("Bot", "couldn't send PlayerMessage: ", ex);
        }
    }

    public boolean isAtUnitCap() {
        return ownUnitTotal >= 1500;
    }

    public boolean isOwnedBy(int index) {
        return getTemplate(index).getOwner() == playerId;
    }

    /**
     * Any owner other than this player and other than -1 counts as an enemy.
     */
    public boolean isEnemy(int index) {
        return getTemplate(index).getOwner() != playerId && getTemplate(index).getOwner() != -1;
    }

    public boolean isNeutral(int index) { return getTemplate(index).getOwner() == -1; }

    /**
     * Scans only units on the source planet, so units already transferred to the destination are
     * not counted.
     */
    public boolean hasUnitsMovingTo(int atIndex, int toIndex) {
        for(Soldier soldier : getTemplate(atIndex).getUnits()) {
            if(soldier.getOwner() == playerId && soldier.isMoving() && soldier.getTargetIndex() == toIndex) {
                return true;
            }
        }

        return false;
    }

    public int getFleetCount(int index) {
        return getTemplate(index).getFleets().size();
    }

    public int getOwnCount(int index) {
        return friendlyCounts[index];
    }

    public int getReadyCount(int index) { return readyCounts[index]; }

    public int getEnemyCount(int index) {
        return enemyCounts[index];
    }

    public int getProduction(int index) {
        return getTemplate(index).getProductionLeft();
    }

    /**
     * Static scratch vector shared by every instance; nearestTarget overwrites it on each pass
     * through its loop.
     */
    private static Vector2 scratchVector = new Vector2();

    /**
     * Over every centroid and every planet linked to fromIndex, keeps the link with the smallest
     * squared distance to any centroid. A link 2 units from one centroid (4) beats a link 3 units
     * from another (9).
     */
    public int nearestTarget(int fromIndex) {
        int best = -1;
        float min = Float.MAX_VALUE;
        for(Vector2 vec : flowVectors) {
            scratchVector.set(vec);

            for (int linkId : getTemplate(fromIndex).getLinkedIds()) {
                float dist = scratchVector.dst2(getTemplate(linkId).getPosition());
                if (min > dist) {
                    min = dist;
                    best = linkId;
                }
            }
        }

        if(best == -1) return getTemplate(fromIndex).getLinkedIds()[0];

        return best;
    }

    public int[] getNeighbors(int index) {
        return getTemplate(index).getLinkedIds();
    }
}
