/*
 * Models one map node that holds units of several owners and grows fleets that spend its stored
 * production on new units. It changes owner when only other owners' ready units remain.
 * update(int) is the per-tick driver: it counts and steers units, applies queued unit adds and
 * removals after that loop, accrues production, advances and prunes fleets, then settles
 * ownership. Presets and setCapacity fix stats and size. readState and writeState must stay
 * field-for-field mirrors and hand nested fleets and units to their own state methods.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.soldevia.game.quantum.game.GameObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public strictfp class Planet extends GameObject {

    /**
     * One vector shared by every Planet and overwritten on each spawnFleet call.
     */
    private static Vector2 scratch = new Vector2();
    // cos/sin pairs for every whole degree from 0 to 360
    private static final float[] angleTable = buildAngleTable();

    /**
     * Degree i is stored at index 2i for cos and 2i+1 for sin, so degree 90 sits at 180 and 181.
     * 0.017453292 is π/180, converting degrees to radians.
     */
    private static float[] buildAngleTable() {
        int max = 360;
        float[] table = new float[(max + 1) * 2];
        for (int i = 0; i < max + 1; i++) {
            float angle = i * 0.017453292f;
            table[i * 2] = MathUtils.cos(angle);
            table[i * 2 + 1] = MathUtils.sin(angle);
        }
        return table;
    }

    /**
     * Both are derived by setCapacity from capacity, and both are also saved and restored directly
     * in the state stream.
     */
    float radius;
    float fill;

    private int[] linkedIds;
    private float spawnRate;
    /**
     * -1 means no owner, and both reset and a claim on an empty planet return to it.
     */
    int ownerId = -1;
    private float strength;
    private float decay;

    /**
     * Recomputed from zero at the start of each update(int), so between ticks they describe the
     * last tick.
     */
    private int enemyReadyCount, readyCount, stationaryCount, spawningCount;

    /**
     * productionLeft counts units the fleets may still create through tickProduction, and capacity
     * is the ceiling that update(int) accrues it up to.
     */
    private int productionLeft = 0;
    private int capacity = 0;

    private boolean started = false;

    /**
     * -1 disables rallying. Any other value is a planet id that orbiting own units near this
     * planet are sent to on every tick.
     */
    private int rallyTarget = -1;


    private List<Smoke> fleets = new LinkedList<>();
    private List<Soldier> units = new ArrayList<>();
    /**
     * Unit changes are staged here because units is iterated inside update(int), and both lists
     * are drained right after that loop.
     */
    private List<Soldier> pendingAdds = new LinkedList<>();
    private List<Soldier> pendingRemoves = new LinkedList<>();
    private List<Smoke> finishedFleets = new LinkedList<>();
    /**
     * Current rim degree for spawnFleet, which keeps it in 0..358.
     */
    int angleIndex = 0;
    private int type;
    private boolean producing;

    public Planet(int id, float x, float y) {
        super(id, x, y);
    }

    /**
     * Disposes each fleet's branch tree before the fleet lists are emptied.
     */
    public void clearUnits() {
        finishedFleets.clear();
        for (Smoke s : fleets) {
            s.dispose();
        }
        fleets.clear();
        units.clear();
        pendingAdds.clear();
        pendingRemoves.clear();
    }

    @Override
    public void update(float timeStep) {
        timeStep += timeStep;
    }

    /**
     * Only units whose owner equals the current ownerId get the new damage value, and others keep
     * theirs.
     */
    public void setSpawnRate(float spawnRate) {
        this.spawnRate = spawnRate;
        for (Soldier u : units) {
            if (u.getOwner() == ownerId) {
                u.setDamage(spawnRate);
            }
        }
    }

    /**
     * Parses a comma-separated list such as "3,7" into {3, 7}. A non-numeric token throws
     * NumberFormatException, and the self-link check runs only with assertions on.
     */
    public void setLinkedIds(String string) {
        String[] tokens = string.split(",");
        linkedIds = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            linkedIds[i] = Integer.parseInt(tokens[i]);
            assert linkedIds[i] != getObjectId() : "Planet id: " + getObjectId();
        }
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }


    public void setRallyTarget(int rally) {
        assert rally != getObjectId();
        this.rallyTarget = rally;
    }

    /**
     * Counts the given owner's units that are ready and not dead. countIdleOwned narrows this to
     * orbiting or attacking ones, and countNotOwnedBy counts every other unit whatever its state.
     */
    public int countReady(int ownerId) {
        int count = 0;
        for (Soldier u : units) {
            if (u.getOwner() == ownerId && u.isReady() && !u.isDead()) {
                count++;
            }
        }
        return count;
    }

    public int countIdleOwned(int ownerId) {
        int count = 0;
        for (Soldier u : units) {
            if (u.getOwner() == ownerId && u.isReady() && !u.isDead()) {
                if (u.isOrbiting() || u.isAttacking()) {//isIdle
                    count++;
                }
            }
        }
        return count;
    }

    public int countNotOwnedBy(int ownerId) {
        int count = 0;
        for (Soldier u : units) {
            if (u.getOwner() != ownerId) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isExpired() {
        return strength <= 0;
    }

    public int[] getLinkedIds() {
        return linkedIds;
    }

    /**
     * setCapacity with the stored capacity refills productionLeft, capped at GameConfig.TICK_RATE,
     * and recomputes fill and radius. Stats such as strength, decay and the linked ids are kept.
     */
    public void reset() {
        clearUnits();
        setCapacity(capacity);
        ownerId = -1;
        rallyTarget = -1;
        producing = false;
    }

    public void update(int tick) {
        stationaryCount = 0;
        spawningCount = 0;
        readyCount = 0;
        enemyReadyCount = 0;
        // An expired unit is released and queued for removal, and it skips counting, rallying and
        // tick() on that pass.
        for (Soldier so : units) {
            if (so.isExpired()) {
                release(so);
                pendingRemoves.add(so);
                continue;
            }
            if (so.getOwner() == ownerId) {
                if (so.isReady() && !so.isDead()) {
                    readyCount++;
                }
                if (!so.isReady()) {
                    spawningCount++;
                }
                if (!so.isMoving() && so.isReady()) {
                    stationaryCount++;
                }
                // Only own orbiting units within 2.6 radii are sent. For radius 4 that is 10.4,
                // compared as its square, 108.16.
                if (rallyTarget != -1) {
                    if (so.isOrbiting()) {
                        if (so.getPosition().f(position) < radius * 2.6 * (radius * 2.6)) {
                            so.moveTo(rallyTarget);
                        }
                    }
                }
            } else {
                if (so.isReady() && !so.isDead()) {
                    enemyReadyCount++;
                }
            }
            so.tick();
        }
        // Removals run before adds, so a unit queued for both ends up back in the list.
        units.removeAll(pendingRemoves);
        units.addAll(pendingAdds);
        pendingRemoves.clear();
        pendingAdds.clear();

        //produce here
        if (productionLeft < capacity) {
            // Precedence makes this fleets.isEmpty() || (stationaryCount == 0 && spawningCount ==
            // 0).
            if (fleets.isEmpty() || stationaryCount == 0 && spawningCount == 0) {
                // producing must already be true from an earlier call, so the first qualifying
                // tick only arms it. After that, one unit accrues on each tick divisible by 15,
                // such as 15, 30 and 45, and any tick that fails the tests disarms it again.
                if (producing && tick % 15 == 0) {
                    productionLeft++;
                }
                producing = true;
            } else {
                producing = false;
            }
        } else {
            producing = false;
        }

        // Expired fleets are unregistered and gathered here, then removed after the loop so the
        // list is not changed while it is iterated.
        for (Smoke s : fleets) {
            s.update();
            if (s.isExpired()) {
                finishedFleets.add(s);
                unregister(s);
            }
        }
        fleets.removeAll(finishedFleets);
        finishedFleets.clear();

        //claim planet if all units are dead except 1 owner type
        if (readyCount == 0 && enemyReadyCount > 0 && fleets.isEmpty()) {
            // The new owner is whichever unit is first in the list, and the rally target is
            // cleared so the new owner starts without one.
            if (!units.isEmpty()) {
                setOwnerId(units.get(0).getOwner());
            } else {
                setOwnerId(-1);
            }
            rallyTarget = -1;
        }


    }

    /**
     * Also sets the health of every unit belonging to the current owner, as setSpawnRate does with
     * damage.
     */
    public void setStrength(float strength) {
        this.strength = strength;
        for (Soldier u : units) {
            if (u.getOwner() == ownerId) {
                u.setHealth(strength);
            }
        }
    }

    public void setDecay(float decay) {
        // Stored divided by 3000, so a preset value of 64 becomes about 0.02133.
        this.decay = decay / 3000f;
    }


    public boolean isStarted() {
        return started;
    }


    /**
     * Type codes are start 5, str 1, def 2, sp 3 and nef 4. The empty name sets stats but leaves
     * type as it was, and any other name changes nothing.
     */
    public void applyPreset(String type) {
        if (type.equals("start")) {
            started = true;
            this.type = 5;
            setCapacity(GameConfig.TICK_RATE);
            setSpawnRate(80);
            setStrength(80);
            setDecay(64);
        } else if (type.isEmpty()) {
            setCapacity(GameConfig.TICK_RATE / 2);
            setSpawnRate(50);
            setStrength(50);
            setDecay(50);
        } else if (type.equals("str")) {
            this.type = 1;
            setCapacity(GameConfig.TICK_RATE / 2);
            setSpawnRate(80);
            setStrength(40);
            setDecay(40);
        } else if (type.equals("def")) {
            this.type = 2;
            setCapacity(GameConfig.TICK_RATE);
            setSpawnRate(24);
            setStrength(80);
            setDecay(64);
        } else if (type.equals("sp")) {
            this.type = 3;
            // Integer division runs first, so if TICK_RATE were 31 this would be 15 * 3 = 45
            // rather than 46.5.
            setCapacity(GameConfig.TICK_RATE / 2 * 3);
            setSpawnRate(24);
            setStrength(64);
            setDecay(80);
        } else if (type.equals("nef")) {
            this.type = 4;
            setCapacity(GameConfig.TICK_RATE / 2);
            setSpawnRate(40);
            setStrength(40);
            setDecay(40);
        }
    }

    /**
     * The unit joins units when update(int) next drains the queues after its unit loop.
     */
    public void queueAdd(Soldier so) {
        pendingAdds.add(so);
    }

    public void queueRemove(Soldier so) {
        pendingRemoves.add(so);
    }


    public int getProductionLeft() {
        return productionLeft;
    }

    /**
     * Returns the live list, so changes made by callers change the planet.
     */
    public List<Soldier> getUnits() {
        return units;
    }

    public boolean isProducing() {
        return producing;
    }

    public List<Smoke> getFleets() {
        return fleets;
    }

    public boolean hasEnemyUnits() {
        return enemyReadyCount > 0;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public int getOwner() {
        return ownerId;
    }

    /**
     * Example: a capacity of 2 * TICK_RATE gives productionLeft TICK_RATE, fill 2 and radius 16. A
     * capacity of 0 gives productionLeft 0, fill 0 and radius 1.
     */
    public void setCapacity(int capacity) {
        this.productionLeft = capacity;
        this.capacity = capacity;
        if (capacity >= GameConfig.TICK_RATE) {
            this.productionLeft = GameConfig.TICK_RATE;
        }
        fill = capacity / (float) GameConfig.TICK_RATE;
        radius = Math.max(1, 8.0f * fill);
    }

    public int getRallyTarget() {
        return rallyTarget;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    public float getSpawnRate() {
        return spawnRate;
    }

    public float getStrength() {
        return strength;
    }

    public float getDecay() {
        return decay;
    }

    public int getType() {
        return type;
    }

    @Override
    public void readState(DataInputStream ds) throws IOException {
        super.readState(ds);
        ownerId = ds.readInt();
        type = ds.readInt();
        fill = ds.readFloat();
        radius = ds.readFloat();
        spawnRate = ds.readFloat();
        strength = ds.readFloat();
        decay = ds.readFloat();
        productionLeft = ds.readInt();
        capacity = ds.readInt();
        started = ds.readBoolean();
        angleIndex = ds.readInt();
        producing = ds.readBoolean();
        rallyTarget = ds.readInt();
        int linkedCount = ds.readInt();
        // A negative count is rejected before any ids are read. The ids are collected in a list
        // and then copied into a new linkedIds array.
        if (linkedCount < 0) {
            throw new IOException("Invalid linked id count: " + linkedCount);
        }
        List<Integer> links = new ArrayList<>();
        for (int i = 0; i < linkedCount; i++) {
            links.add(ds.readInt());
        }
        linkedIds = new int[links.size()];
        for (int i = 0; i < linkedIds.length; i++) {
            linkedIds[i] = links.get(i);
        }
        int count = ds.readInt();
        for (int i = 0; i < count; i++) {
            Smoke smoke = new Smoke();
            smoke.readState(ds);
            register(smoke);
            fleets.add(smoke);
        }
        count = ds.readInt();
        for (int i = 0; i < count; i++) {
            Soldier so = new Soldier();
            so.readState(ds);
            register(so);
            units.add(so);
        }
    }

    @Override
    public void writeState(DataOutputStream ds) throws IOException {
        super.writeState(ds);
        ds.writeInt(ownerId);
        ds.writeInt(type);
        ds.writeFloat(fill);
        ds.writeFloat(radius);
        ds.writeFloat(spawnRate);
        ds.writeFloat(strength);
        ds.writeFloat(decay);
        ds.writeInt(productionLeft);
        ds.writeInt(capacity);
        ds.writeBoolean(started);
        ds.writeInt(angleIndex);
        ds.writeBoolean(producing);
        ds.writeInt(rallyTarget);
        // linkedIds must already be set by setLinkedIds or readState, since its length is written
        // unconditionally.
        ds.writeInt(linkedIds.length);
        for (int i = 0; i < linkedIds.length; i++) {
            ds.writeInt(linkedIds[i]);
        }
        ds.writeInt(fleets.size());
        for (int i = 0; i < fleets.size(); i++) {
            fleets.get(i).writeState(ds);
        }
        ds.writeInt(units.size());
        for (int i = 0; i < units.size(); i++) {
            units.get(i).writeState(ds);
        }
    }

    /**
     * Linear scan that returns false when the id is absent, and like writeState it needs linkedIds
     * set.
     */
    public boolean isLinkedTo(int id) {
        boolean found = false;
        for (int p : linkedIds) {
            if (p == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public String toString() {
        return "ID: " + getObjectId() + "; Start: " + started + "; " + Arrays.toString(linkedIds);
    }

    /**
     * Builds a random offset using the factor radius + 3.2 + random * 2.1333334. It heads the unit
     * a quarter turn (1.5707964 rad) past the offset's atan2 direction. The unit is added to units
     * directly rather than through pendingAdds, so this must not run while update(int) iterates
     * units.
     */
    public void spawnUnit() {
        Vector2 dir = new Vector2(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f));
        Vector2 spawnPos = new Vector2(dir.c().a(radius + 3.2f + MathUtils.random() * 2.1333334f));

        float angle = MathUtils.atan2(spawnPos.y, spawnPos.x) + 1.5707964f;
        spawnPos.c(position);

        Soldier so = obtain();
        so.setup(getObjectId(), ownerId, spawnPos.x, spawnPos.y, angle, spawnRate, strength, decay);
        units.add(so);
        so.setProgress(1.0f);
    }

    /**
     * Spends one stored unit and returns true, or returns false when none is left. A negative
     * count is reset to 0.
     */
    public boolean tickProduction() {
        boolean result = false;
            if(productionLeft <= 0) {
            productionLeft = 0;
        } else {
            productionLeft--;
            result = true;
        }
        return result;
    }

    /**
     * Advances the rim angle by a random step and wraps it mod 359, so 300 + 100 gives 41, which
     * keeps the table reads at 2 * 358 + 1 or below. The new fleet starts at that point on the
     * planet's circle and is both listed in fleets and registered.
     */
    public void spawnFleet() {
        angleIndex += MathUtils.random(10, 110);
        angleIndex = angleIndex % 359;

        scratch.a(angleTable[angleIndex * 2] * radius + position.x,
                angleTable[angleIndex * 2 + 1] * radius + position.y);

        Smoke tree = new Smoke();
        tree.setup(scratch.x, scratch.y, scratch.b(this.position).d() - 1.5707964f, getObjectId());
        fleets.add(tree);
        register(tree);
    }

}
