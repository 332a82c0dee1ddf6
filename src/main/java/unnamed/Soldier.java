package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.soldevia.game.quantum.game.GameObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Single unit that orbits, attacks or travels between planets; strictfp keeps float results the
 * same on every machine.
 */
public strictfp class Soldier extends GameObject implements Pool.Poolable {

    private static Vector2 tmpVelocity = new Vector2();

    private static Vector2 tmpDirection = new Vector2();

    private float heading;

    private int orderType;

    private int ownerId;

    private float radius;

    private float range;

    private float damage;

    private float health;

    private float progress;

    private int targetIndex;

    private int ticks;

    private boolean finished;

    private int attackCooldown;

    /**
     * Order codes for integrate; value 2 is unused, and tick passes the literals 1 and 5 directly.
     */
    private final int ORDER_HOLD = 0;

    private final int ORDER_SEEK = 1;

    private final int ORDER_FLEE = 3;

    private final int ORDER_ARRIVE = 4;

    private final int ORDER_FOLLOW = 5;

    private Vector2 position2 = new Vector2();

    private Vector2 steering = new Vector2();

    public Soldier() {
        super();
        reset();
    }

    /**
     * Steers toward the followed object's position plus that object's velocity when it is active,
     * at the current range speed.
     */
    private void followAlly() {
        steering.set(0f, 0f);

        GameObject owner = getOwnerObject();

        if (owner != null) {
            tmpVelocity.set(owner.getPosition());

            if (owner.action != ACTION.NONE) {
                // The cast assumes any active followed object is a Soldier.
                tmpVelocity.add(((Soldier) owner).position2.x, ((Soldier) owner).position2.y);
            }

            tmpVelocity.sub(position).nor().scl(getRange());

            steering.set(tmpVelocity).sub(position2);
        }
    }

    @Override
    public void reset() {
        finished = false;
        ticks = 0;
        targetIndex = -1;
        attackCooldown = 0;
        progress = 0f;
        action = ACTION.ORBIT;
        orderType = ORDER_HOLD;
    }

    @Override
    public void update(float delta) {
        health += delta;
    }

    public void moveTo(int target) {
        syncOwner(ORDER_ARRIVE);
        action = ACTION.MOVE;
        targetIndex = target;
    }

    @Override
    public void handleInput(int orderType, int targetIndex) {
        this.orderType = orderType;
        setOwnerIndex(targetIndex);
    }

    public void setup(int typeIndex, int ownerId, float x, float y, float heading, float damage, float health, float radius) {
        position.set(x, y);
        this.heading = heading;
        setTypeIndex(typeIndex);
        this.ownerId = ownerId;
        this.damage = damage;
        this.health = health;
        this.radius = radius;
        this.range = 4f * radius;
        // Starting velocity points along the heading with length range, four times the radius.
        position2.set(0f, 1f).b(heading).scl(range);
        syncOwner(ORDER_ARRIVE);
    }

    /**
     * The read order must match writeState field for field, or every later value is misread.
     */
    @Override
    public void readState(DataInputStream in) throws IOException {
        super.readState(in);
        position2.x = in.readFloat();
        position2.y = in.readFloat();
        steering.x = in.readFloat();
        steering.y = in.readFloat();
        this.heading = in.readFloat();
        this.orderType = in.readInt();
        this.ownerId = in.readInt();
        this.damage = in.readFloat();
        this.health = in.readFloat();
        this.radius = in.readFloat();
        this.range = in.readFloat();
        this.progress = in.readFloat();
        this.finished = in.readBoolean();
        this.ticks = in.readInt();
        // The action is stored by ordinal, so reordering ACTION constants breaks saved or sent
        // state.
        this.action = ACTION.values()[in.readInt()];
        this.targetIndex = in.readInt();
        attackCooldown = in.readInt();
    }

    @Override
    public void writeState(DataOutputStream out) throws IOException {
        super.writeState(out);
        out.writeFloat(position2.x);
        out.writeFloat(position2.y);
        out.writeFloat(steering.x);
        out.writeFloat(steering.y);
        out.writeFloat(heading);
        out.writeInt(orderType);
        out.writeInt(ownerId);
        out.writeFloat(damage);
        out.writeFloat(health);
        out.writeFloat(radius);
        out.writeFloat(range);
        out.writeFloat(progress);
        out.writeBoolean(finished);
        out.writeInt(ticks);
        out.writeInt(action.ordinal());
        out.writeInt(targetIndex);
        out.writeInt(attackCooldown);
    }

    protected void seekOrder() {
        steering.set(0f, 0f);

        GameObject owner = getOwnerObject();

        if (owner != null) {
            tmpVelocity.set(owner.getPosition());
            tmpVelocity.sub(position).scl(getRange());

            steering.set(tmpVelocity).sub(position2);
        }
    }

    protected void followTarget() {
        if (position.dst2(getOwnerObject().position) < 100) {
            orderType = ORDER_HOLD;
        }

        tmpVelocity.set(getOwnerObject().position).sub(position).scl(getRange());

        steering.set(tmpVelocity).sub(position2);
    }

    /**
     * Orbit steering: outside weight+5.33 it turns sideways toward the side the planet lies on,
     * heading the wrong way or too far it keeps its velocity, and near the surface it slows by 7%
     * and turns away.
     */
    protected void evadeTarget() {
        Planet planet = currentTemplate();
        tmpVelocity.set(planet.getPosition()).sub(position);

        float dist = tmpVelocity.len();

        steering.set(0f, 0f);
        float dot = tmpDirection.set(position2.x, position2.y).nor().dot(tmpVelocity);
        float cross = tmpDirection.set(-position2.y, position2.x).nor().dot(tmpVelocity);

        if(dist > planet.getWeight() + 5.33333333f) {
            if (cross < 0) {
                steering.add(position2.y, -position2.x);
            } else {
                steering.add(-position2.y, position2.x);
            }
        } else if(dot < 0 || dot - planet.getWeight() > 3.2f){
            steering.add(position2);
        } else {
            tmpDirection.set(position).add(position2.x * 20f, position2.y * 20f);

            float dist2 = tmpDirection.dst(planet.getPosition());

            if(dist2 < planet.getWeight() + 3.2f) {
                if(dist2 < planet.getWeight() + 3.2f) {
                    position2.scl(0.93f);
                }

                if(cross < 0) {
                    steering.add(-position2.y, position2.x);
                } else {
                    steering.add(position2.y, -position2.x);
                }
            }
        }
    }

    /**
     * Damps velocity by 10% per tick until its length drops below 0.25.
     */
    protected void decelerate() {
        if (!(position2.len() < 0.25f)) {
            position2.scl(0.9f);
            steering.set(0f, 0f);
        }
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    public void syncOwner(int orderType) {
        super.syncOwner(orderType);
        this.orderType = orderType;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    // True once the soldier is finished and has faded out.
    @Override
    public boolean isAlive() {
        return (finished || !(health > 0f)) && progress <= 0.1f;
    }

    @Override
    public int getOwner() {
        return ownerId;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Speed cap while orbiting; within weight+5.33 of the planet it drops to 60% of range, so the
     * radius 1 range of 4 becomes 2.4.
     */
    public float getRange() {
        Planet planet = currentTemplate();
        float t = range;

        if (action == ACTION.ORBIT) {
            float dist2 = planet.getPosition().dst2(position);
            float dist3 = planet.getWeight() + 5.3333335f;
            if (dist2 < dist3 * dist3) {
                t = 0.6f * range;
            }
        }
        return t;
    }

    /**
     * Spawn progress rises by TIME_STEP until 1, and only then does movement run; after death
     * progress falls by 1/31 per tick to fade out.
     */
    public void tick() {
        if (!finished) {
            if (progress < 1f) {
                progress += GameConfig.TIME_STEP;
            } else {
                progress = 1f;
                integrate();
            }

            if (health <= 0f) {
                finished = true;
            }

            if (action == ACTION.ORBIT && currentTemplate().hasActiveUnits()) {
                GameObject target = findTarget();
                if (target != null) {
                    action = ACTION.ATTACK;
                    handleInput(5, target.getObjectId());

                    // A target not yet fighting is turned to fight back at this soldier.
                    if (target.action != ACTION.NONE && target.action != ACTION.ATTACK){
                        target.action = ACTION.ATTACK;
                        target.handleInput(5, getObjectId());
                    }
                }
            }

            if (action == ACTION.ATTACK) {
                boolean cleared = retargetIfNeeded();

                if (!cleared) {
                    GameObject target = getOwnerObject();

                    // The hit reach grows with progress up to 8; after a hit the cooldown counts 1
                    // to 5, then resets, so it fires at most once every six ticks.
                    if ((target.getPosition().dst(position) < progress * 8) && attackCooldown == 0) {
                        // Damage goes through update with a negative delta, which update adds to
                        // health.
                        target.update(-damage * 0.5f);
                        attackCooldown++;
                    }

                    if (target.action != ACTION.NONE && target.action != ACTION.ATTACK) {
                        target.action = ACTION.ATTACK;
                        target.handleInput(5, getObjectId());
                    }

                    if (attackCooldown != 0) {
                        if (attackCooldown == 5) {
                            attackCooldown = 0;
                        } else {
                            attackCooldown++;
                        }
                    }
                } else {
                    action = ACTION.ORBIT;
                    syncOwner(ORDER_ARRIVE);
                    attackCooldown = 0;
                }
            }

            if(action == ACTION.MOVE) {
                Planet target = getTemplate(targetIndex);
                float dist2 = tmpVelocity.set(target.getPosition()).sub(position).len();

                // Once nearer the target than the two planets are apart, steering switches to seek
                // toward the target.
                if(dist2 < currentTemplate().getPosition().dst(target.getPosition())) {
                    handleInput(1, targetIndex);
                }

                // Transfers planets once the gap to the target's edge is smaller than the gap to
                // the current planet's surface.
                if (dist2 - target.radius < position.dst(currentTemplate().getPosition()) - currentTemplate().getWeight()) {
                    currentTemplate().queueRemove(this);
                    target.queueAdd(this);
                    setTypeIndex(targetIndex);
                    action = ACTION.ORBIT;
                    syncOwner(ORDER_ARRIVE);
                }
            }
        } else {
            progress -= 1f / 31f;
            ticks++;
        }
    }

    /**
     * Returns true when the current target was dropped and a new one chosen or orbit resumed;
     * target.isAlive() there means the target has faded out.
     */
    public boolean retargetIfNeeded() {
        boolean t = false;
        GameObject target = getOwnerObject();

        if (target == null || target.isAlive() || !target.currentTemplate().equals(currentTemplate())) {
            if (currentTemplate().hasActiveUnits()) {
                target = findTarget();

                if (target != null) {
                    action = ACTION.ATTACK;
                    handleInput(1, target.getObjectId());

                    if (target.action != ACTION.NONE) {
                        if (target.action != ACTION.ATTACK) {
                            target.action = ACTION.ATTACK;
                            target.handleInput(5, getObjectId());
                        } else if (target.getOwnerObject() != null &&
                                (target.getOwnerObject().getPosition().dst2(target.getPosition()) > target.getPosition().dst2(position))) {
                            target.action = ACTION.ATTACK;
                            target.handleInput(5, getObjectId());
                        }
                    }
                } else {
                    action = ACTION.ORBIT;
                    syncOwner(ORDER_ARRIVE);
                    attackCooldown = 0;
                }
            } else {
                action = ACTION.ORBIT;
                syncOwner(ORDER_ARRIVE);
                attackCooldown = 0;
            }
            t = true;
        }

        return t;
    }

    public GameObject findTarget() {
        Planet current = currentTemplate();
        GameObject target = null;
        // Samples at most 50 random units and may pick the same one more than once; each miss also
        // shrinks the sample count.
        int limit = Math.min(current.getUnits().size(), 50);
        float min = Float.MAX_VALUE;

        for (int i = 0; i < limit; i++) {
            Soldier next = current.getUnits().get(MathUtils.random(0, current.getUnits().size() - 1));

            if (!next.isAlive() && next.isReady() && next.getOwner() != ownerId) {
                float dist2 = next.getPosition().dst2(position);
                if (dist2 < min) {
                    min = dist2;
                    target = next;
                }
            } else {
                limit--;
            }
        }

        if (target == null) {
            min = Float.MAX_VALUE;
            // Fleets are considered only when no unit was found and the planet is not held by this
            // owner.
            for (Smoke next : current.getFleets()) {
                if (!next.isAlive() && current.getOwner() != ownerId) {
                    float dist2 = next.getPosition().dst2(position);
                    if (dist2 < min) {
                        min = dist2;
                        target = next;
                    }
                }
            }
        }

        return target;
    }

    public void integrate() {
        if (orderType == ORDER_SEEK) {
            seekOrder();
        }

        if (orderType == ORDER_FLEE) {
            followTarget();
        }

        if (orderType == ORDER_ARRIVE) {
            evadeTarget();
        }

        if (orderType == ORDER_FOLLOW) {
            followAlly();
        }

        if (orderType == ORDER_HOLD) {
            decelerate();
        }


        // Steering is capped at 0.0025 per tick and velocity at getRange, then the heading follows
        // the velocity.
        float limit = 0.0025f;

        if (steering.len() > limit) {
            steering.nor().scl(limit);
        }

        tmpVelocity.set(position2);

        position2.add(steering);

        if (position2.len() > getRange()) {
            position2.nor().scl(getRange());
        }

        position.add(position2);

        heading = position2.angleRad();
    }

    boolean isAttacking() {
        return action == ACTION.ATTACK;
    }

    public boolean isReady() {
        return progress >= 1f;
    }

    public boolean isDead() { return health <= 0f; }

    public boolean isFinished() {
        return finished;
    }

    public boolean isOrbiting() {
        return action == ACTION.ORBIT;
    }

    public boolean isMoving() {return action == ACTION.MOVE; }

    public float getProgress() {
        return progress;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public float getHeadingDegrees() {
        return heading * 57.295776f;
    }
}
