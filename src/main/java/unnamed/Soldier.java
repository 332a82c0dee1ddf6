/*
 * Models one pooled combat unit that belongs to a planet and is advanced by tick. A new unit
 * spends about 1000 ticks raising progress by TIME_STEP, and only then does integrate start
 * steering it according to orderType. While orbiting it looks for hostile units on its planet and
 * switches to attacking, pulling its target into fighting back. A move action carries it to
 * another planet and hands it over to that planet's lists. Once health drops to zero it is marked
 * finished and fades out through progress until isExpired reports true. readState and writeState
 * serialise the full state in one fixed order.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.soldevia.game.quantum.game.GameObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class Soldier extends GameObject implements Pool.Poolable {

    /**
     * Static scratch vectors shared by every Soldier; each steering method overwrites them, so
     * their contents only last within a single call.
     */
    private static Vector2 tmpVelocity = new Vector2();

    private static Vector2 tmpDirection = new Vector2();

    /**
     * Heading in radians, set from velocity.angleRad() in integrate.
     */
    private float heading;

    private int orderType;

    private int ownerId;

    private float radius;

    private float maxSpeed;

    private float damage;

    private float health;

    /**
     * Spawn progress from 0 to 1, then the fade value that drops by 1/31 per tick once finished.
     */
    private float progress;

    private int targetIndex;

    /**
     * Counts fade ticks after the soldier is finished.
     */
    private int ticks;

    private boolean finished;

    /**
     * 0 means a hit is allowed. After a hit it climbs through 1 to 5 and then resets to 0, so an
     * in-range attacker hits once every 6 ticks.
     */
    private int attackCooldown;

    /**
     * Order codes for integrate; value 2 is unused.
     */
    private final int ORDER_HOLD = 0;

    private final int ORDER_SEEK = 1;

    private final int ORDER_FLEE = 3;

    private final int ORDER_ARRIVE = 4;

    private final int ORDER_FOLLOW = 5;

    /**
     * velocity is added to position each integrated tick; steering is the per-tick change,
     * recomputed by the order's steering method and capped in integrate.
     */
    private Vector2 velocity = new Vector2();

    private Vector2 steering = new Vector2();

    public Soldier() {
        super();
        reset();
    }

    /**
     * Steers toward the followed object's position plus that object's velocity when it is active,
     * at the current maximum speed.
     */
    private void followAlly() {
        steering.set(0f, 0f);

        GameObject target = getTargetObject();

        if (target != null) {
            tmpVelocity.set(target.getPosition());

            if (target.action != ACTION.NONE) {
                tmpVelocity.add(((Soldier) target).velocity.x, ((Soldier) target).velocity.y);
            }

            tmpVelocity.sub(position).nor().scl(getMaxSpeed());

            steering.set(tmpVelocity).sub(velocity);
        }
    }

    /**
     * Pool reset: restores lifecycle and order fields to orbit and hold, and leaves position,
     * owner, stats and velocity for setup to overwrite.
     */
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

    /**
     * Adds delta to health, so attackers pass a negative amount to deal damage.
     */
    @Override
    public void update(float delta) {
        health += delta;
    }

    /**
     * Sets the move action toward a planet index; tick then changes the order to seek on approach
     * and transfers the soldier on arrival.
     */
    public void moveTo(int target) {
        setOrder(ORDER_ARRIVE);
        action = ACTION.MOVE;
        targetIndex = target;
    }

    /**
     * Sets the order code and the target object id that getTargetObject resolves.
     */
    @Override
    public void setOrder(int orderType, int targetId) {
        this.orderType = orderType;
        setTargetObjectId(targetId);
    }

    /**
     * Places a soldier on a planet with its combat stats. maxSpeed is always four times the
     * radius, so radius 1 gives 4.
     */
    public void setup(int planetId, int ownerId, float x, float y, float heading, float damage, float health, float radius) {
        position.set(x, y);
        this.heading = heading;
        setPlanetId(planetId);
        this.ownerId = ownerId;
        this.damage = damage;
        this.health = health;
        this.radius = radius;
        this.maxSpeed = 4f * radius;
        // Starting velocity points along the heading with length maxSpeed, four times the radius.
        velocity.set(0f, 1f).b(heading).scl(maxSpeed);
        setOrder(ORDER_ARRIVE);
    }

    /**
     * Fields are read in exactly the order writeState writes them after the superclass state; any
     * change must be made in both methods. action is restored by ordinal.
     */
    @Override
    public void readState(DataInputStream in) throws IOException {
        super.readState(in);
        velocity.x = in.readFloat();
        velocity.y = in.readFloat();
        steering.x = in.readFloat();
        steering.y = in.readFloat();
        this.heading = in.readFloat();
        this.orderType = in.readInt();
        this.ownerId = in.readInt();
        this.damage = in.readFloat();
        this.health = in.readFloat();
        this.radius = in.readFloat();
        this.maxSpeed = in.readFloat();
        this.progress = in.readFloat();
        this.finished = in.readBoolean();
        this.ticks = in.readInt();
        this.action = ACTION.values()[in.readInt()];
        this.targetIndex = in.readInt();
        attackCooldown = in.readInt();
    }

    /**
     * Mirrors readState field for field.
     */
    @Override
    public void writeState(DataOutputStream out) throws IOException {
        super.writeState(out);
        out.writeFloat(velocity.x);
        out.writeFloat(velocity.y);
        out.writeFloat(steering.x);
        out.writeFloat(steering.y);
        out.writeFloat(heading);
        out.writeInt(orderType);
        out.writeInt(ownerId);
        out.writeFloat(damage);
        out.writeFloat(health);
        out.writeFloat(radius);
        out.writeFloat(maxSpeed);
        out.writeFloat(progress);
        out.writeBoolean(finished);
        out.writeInt(ticks);
        out.writeInt(action.ordinal());
        out.writeInt(targetIndex);
        out.writeInt(attackCooldown);
    }

    /**
     * Desired velocity is the offset to the target scaled by getMaxSpeed without normalising, so
     * it grows with distance; integrate later caps both steering and speed.
     */
    protected void seekOrder() {
        steering.set(0f, 0f);

        GameObject target = getTargetObject();

        if (target != null) {
            tmpVelocity.set(target.getPosition());
            tmpVelocity.sub(position).scl(getMaxSpeed());

            steering.set(tmpVelocity).sub(velocity);
        }
    }

    /**
     * Switches to hold once within 10 units (squared distance under 100), but still steers toward
     * the target on that tick. It dereferences the target object without a null check.
     */
    protected void followTarget() {
        if (position.dst2(getTargetObject().position) < 100) {
            orderType = ORDER_HOLD;
        }

        tmpVelocity.set(getTargetObject().position).sub(position).scl(getMaxSpeed());

        steering.set(tmpVelocity).sub(velocity);
    }

    /**
     * Orbit steering: outside the planet's radius+5.33 it turns sideways toward the side the planet lies on,
     * heading the wrong way or too far it keeps its velocity, and near the surface it slows by 7%
     * and turns away.
     */
    protected void evadeTarget() {
        Planet planet = currentTemplate();
        tmpVelocity.set(planet.getPosition()).sub(position);

        float dist = tmpVelocity.len();

        steering.set(0f, 0f);
        // dot is how far the planet lies ahead along the heading; cross is its offset along the
        // left perpendicular, whose sign tells which side the planet is on.
        float dot = tmpDirection.set(velocity.x, velocity.y).nor().dot(tmpVelocity);
        float cross = tmpDirection.set(-velocity.y, velocity.x).nor().dot(tmpVelocity);

        if(dist > planet.getRadius() + 5.33333333f) {
            if (cross < 0) {
                steering.add(velocity.y, -velocity.x);
            } else {
                steering.add(-velocity.y, velocity.x);
            }
        } else if(dot < 0 || dot - planet.getRadius() > 3.2f){
            steering.add(velocity);
        } else {
            // Projects the position 20 velocity steps ahead to see whether that point would fall
            // inside radius + 3.2.
            tmpDirection.set(position).add(velocity.x * 20f, velocity.y * 20f);

            float dist2 = tmpDirection.dst(planet.getPosition());

            if(dist2 < planet.getRadius() + 3.2f) {
                if(dist2 < planet.getRadius() + 3.2f) {
                    velocity.scl(0.93f);
                }

                if(cross < 0) {
                    steering.add(-velocity.y, velocity.x);
                } else {
                    steering.add(velocity.y, -velocity.x);
                }
            }
        }
    }

    /**
     * At speeds of 0.25 or more it multiplies velocity by 0.9 per tick, so 1.0 becomes 0.9 and
     * then 0.81; below that, velocity and steering are left unchanged.
     */
    protected void decelerate() {
        if (!(velocity.len() < 0.25f)) {
            velocity.scl(0.9f);
            steering.set(0f, 0f);
        }
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /**
     * Passes the code to the superclass first, then keeps a local copy for integrate.
     */
    @Override
    public void setOrder(int orderType) {
        super.setOrder(orderType);
        this.orderType = orderType;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    // True once the soldier is finished and has faded out.
    @Override
    public boolean isExpired() {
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
     * Speed cap while orbiting; within the planet's radius+5.33 it drops to 60% of maxSpeed, so the
     * radius 1 cap of 4 becomes 2.4.
     */
    public float getMaxSpeed() {
        Planet planet = currentTemplate();
        float speed = maxSpeed;

        if (action == ACTION.ORBIT) {
            float dist2 = planet.getPosition().dst2(position);
            float slowRadius = planet.getRadius() + 5.3333335f;
            if (dist2 < slowRadius * slowRadius) {
                speed = 0.6f * maxSpeed;
            }
        }
        return speed;
    }

    /**
     * Order within a tick matters: spawn or integrate, then the death check, then target
     * acquisition while orbiting, then the attack step, then the move step. A finished soldier
     * skips all of these and only fades.
     */
    public void tick() {
        if (!finished) {
            // From 0 progress climbs by 0.001, so integrate starts only after about 1000 ticks; it
            // then clamps progress to 1 each tick.
            if (progress < 1f) {
                progress += GameConfig.TIME_STEP;
            } else {
                progress = 1f;
                integrate();
            }

            if (health <= 0f) {
                finished = true;
            }

            // On finding a hostile, this soldier follows it, and a target that is neither NONE nor
            // already attacking is made to follow this soldier in return.
            if (action == ACTION.ORBIT && currentTemplate().hasEnemyUnits()) {
                GameObject target = findTarget();
                if (target != null) {
                    action = ACTION.ATTACK;
                    setOrder(ORDER_FOLLOW, target.getObjectId());

                    if (target.action != ACTION.NONE && target.action != ACTION.ATTACK){
                        target.action = ACTION.ATTACK;
                        target.setOrder(ORDER_FOLLOW, getObjectId());
                    }
                }
            }

            if (action == ACTION.ATTACK) {
                boolean cleared = retargetIfNeeded();

                if (!cleared) {
                    GameObject target = getTargetObject();

                    // Attack range scales with progress, so a ready soldier hits within 8 units.
                    // The hit removes half of damage from the target's health through update.
                    if ((target.getPosition().dst(position) < progress * 8) && attackCooldown == 0) {
                        target.update(-damage * 0.5f);
                        attackCooldown++;
                    }

                    if (target.action != ACTION.NONE && target.action != ACTION.ATTACK) {
                        target.action = ACTION.ATTACK;
                        target.setOrder(ORDER_FOLLOW, getObjectId());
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
                    setOrder(ORDER_ARRIVE);
                    attackCooldown = 0;
                }
            }

            if(action == ACTION.MOVE) {
                Planet target = getTemplate(targetIndex);
                // dist2 here holds a plain distance, not a squared one.
                float dist2 = tmpVelocity.set(target.getPosition()).sub(position).len();

                // Once closer to the destination than the current planet's centre is, the order
                // changes to seek the destination planet.
                if(dist2 < currentTemplate().getPosition().dst(target.getPosition())) {
                    setOrder(ORDER_SEEK, targetIndex);
                }

                // Transfers when the gap to the destination's surface is smaller than the gap to
                // the current planet's surface. queueRemove runs before setPlanetId, while
                // currentTemplate() still returns the old planet.
                if (dist2 - target.radius < position.dst(currentTemplate().getPosition()) - currentTemplate().getRadius()) {
                    currentTemplate().queueRemove(this);
                    target.queueAdd(this);
                    setPlanetId(targetIndex);
                    action = ACTION.ORBIT;
                    setOrder(ORDER_ARRIVE);
                }
            }
        } else {
            // From progress 1, 1 - n/31 falls to 0.1 or below after 28 ticks, when isExpired
            // starts returning true.
            progress -= 1f / 31f;
            ticks++;
        }
    }

    /**
     * Returns true when the current target was dropped and a new one chosen or orbit resumed;
     * target.isExpired() there means the target has faded out.
     */
    public boolean retargetIfNeeded() {
        boolean t = false;
        GameObject target = getTargetObject();

        // The target is dropped when it is missing, expired, or on another planet than this
        // soldier.
        if (target == null || target.isExpired() || !target.currentTemplate().equals(currentTemplate())) {
            if (currentTemplate().hasEnemyUnits()) {
                target = findTarget();

                if (target != null) {
                    action = ACTION.ATTACK;
                    setOrder(ORDER_SEEK, target.getObjectId());

                    if (target.action != ACTION.NONE) {
                        if (target.action != ACTION.ATTACK) {
                            target.action = ACTION.ATTACK;
                            target.setOrder(ORDER_FOLLOW, getObjectId());
                        } else if (target.getTargetObject() != null &&
                                (target.getTargetObject().getPosition().dst2(target.getPosition()) > target.getPosition().dst2(position))) {
                            target.action = ACTION.ATTACK;
                            target.setOrder(ORDER_FOLLOW, getObjectId());
                        }
                    }
                } else {
                    action = ACTION.ORBIT;
                    setOrder(ORDER_ARRIVE);
                    attackCooldown = 0;
                }
            } else {
                action = ACTION.ORBIT;
                setOrder(ORDER_ARRIVE);
                attackCooldown = 0;
            }
            t = true;
        }

        return t;
    }

    /**
     * Samples up to 50 random entries from the planet's unit list, with replacement, and keeps the
     * nearest one that is live, ready and hostile. With an empty list the loop does not run.
     */
    public GameObject findTarget() {
        Planet current = currentTemplate();
        GameObject target = null;
        int limit = Math.min(current.getUnits().size(), 50);
        float min = Float.MAX_VALUE;

        for (int i = 0; i < limit; i++) {
            Soldier next = current.getUnits().get(MathUtils.random(0, current.getUnits().size() - 1));

            if (!next.isExpired() && next.isReady() && next.getOwner() != ownerId) {
                float dist2 = next.getPosition().dst2(position);
                if (dist2 < min) {
                    min = dist2;
                    target = next;
                }
            } else {
                // Each rejected sample also shortens the loop, so with 10 units and none hostile,
                // only 5 samples are drawn.
                limit--;
            }
        }

        // Fallback to the nearest non-expired fleet, considered only when the planet's owner
        // differs from this soldier's owner.
        if (target == null) {
            min = Float.MAX_VALUE;
            for (Smoke next : current.getFleets()) {
                if (!next.isExpired() && current.getOwner() != ownerId) {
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

    /**
     * Each order code selects one steering method. Steering is then capped, velocity is updated
     * and capped, and position moves by velocity.
     */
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


        // Steering is capped at 0.0025 per tick and velocity at getMaxSpeed, then the heading follows
        // the velocity.
        float limit = 0.0025f;

        if (steering.len() > limit) {
            steering.nor().scl(limit);
        }

        tmpVelocity.set(velocity);

        velocity.add(steering);

        if (velocity.len() > getMaxSpeed()) {
            velocity.nor().scl(getMaxSpeed());
        }

        // Position changes by the full velocity once per tick, with no scaling by elapsed time.
        position.add(velocity);

        heading = velocity.angleRad();
    }

    boolean isAttacking() {
        return action == ACTION.ATTACK;
    }

    /**
     * True once the spawn phase has reached 1; BotPlayer and findTarget both use it to tell units
     * that are able to fight.
     */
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

    /**
     * 57.295776 is the number of degrees in one radian.
     */
    public float getHeadingDegrees() {
        return heading * 57.295776f;
    }
}
