/*
 * A fleet growing from a planet's rim as a binary tree of line segments. Each planet tick calls
 * update(), which grows the tree. A leaf extends, spends the planet's production on one unit at
 * its tip, waits for it to be ready, then splits in two, except at depth 4, where it keeps making
 * units. When production runs out, leaves retract and fully shrunk sibling pairs fold into their
 * parent. The fleet fades once age is not positive and expires when also nearly transparent.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.soldevia.game.quantum.game.GameObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class Smoke extends GameObject {
    /**
     * Every Branch constructor adds 4 to it through the enclosing update(float), and so does any
     * step passed to update(float). Branches create units only while it is positive.
     */
    float age;
    float alpha = 1.0f;
    Branch root;
    Color color = new Color(0.2f, 0.2f, 0.2f, 1.0f);
    float angle = 0;

    int targetId = -1;
    float speed = 0.11f;

    protected Smoke() {
        root = new Branch();//empty init
    }

    /**
     * Fading needs age <= 0 and takes about 57 calls to bring alpha from 1.0 below 0.1, since 1 -
     * 57 * 0.016 = 0.088.
     */
    public void update() {
        if (!isExpired()) {
            root.grow();
        }
        if (age <= 0) {
            alpha -= 0.016f;
        }
    }

    @Override
    public void update(float timeStep) {
        age += timeStep;
        // A non-positive step while age is not positive releases the tree, setting any unit still
        // waiting on a branch to zero health.
        if (timeStep <= 0 && age <= 0) {
            root.release();
        }
    }

    public void setup(float x, float y, float angle, int planetId) {
        position.a(x, y);//use planet side position
        setPlanetId(planetId);
        // this.angle holds degrees plus 90, with 57.295776 being 180/π, while the root branch gets
        // the radian value unchanged.
        this.angle = angle * 57.295776f + 90;
        // Replaces the empty branch from the constructor, and building it adds another 4 to age.
        root = new Branch(position, angle, 2.0f, 1);
    }

    @Override
    public void readState(DataInputStream ds) throws IOException {
        super.readState(ds);
        setPlanetId(ds.readInt());
        float savedAge = ds.readFloat();
        angle = ds.readFloat();
        root.read(ds);
        age = savedAge;//each branch read above added to age
    }

    @Override
    public void writeState(DataOutputStream ds) throws IOException {
        super.writeState(ds);
        // Writes the id of the planet currentTemplate() returns, which readState passes back to
        // setPlanetId.
        ds.writeInt(currentTemplate().getObjectId());
        ds.writeFloat(age);
        ds.writeFloat(angle);
        root.write(ds);
    }

    public void draw(ImmediateModeRenderer20 batch) {
        root.draw(batch);
    }

    @Override
    public boolean isExpired() {
        return age <= 0 && alpha < 0.1f;
    }

    @Override
    public int getOwner() {
        return currentTemplate().getOwner();
    }


    /**
     * One segment that starts at origin and is drawn along direction up to progress. Children are
     * both null or both set, and read, write, draw, grow and release all rely on that.
     */
    class Branch {
        Vector2 origin = new Vector2();
        Vector2 direction = new Vector2();
        float angle;
        float maxLength;
        float progress = 0.0f;
        boolean retracting = false;
        int depth;

        int stage;
        int unitId = -1;
        Branch[] children = new Branch[2]; //spawn 2 children at once

        /**
         * Branch has no update method, so update(4.0f) calls the enclosing Smoke's, adding 4 to
         * its age, and the other constructor does the same.
         */
        public Branch() {//call for empty allocation
            update(4.0f);
        }

        public Branch(Vector2 origin, float angle, float maxLength, int depth) {
            this.origin.a(origin);
            this.angle = angle;
            this.maxLength = maxLength;
            update(4.0f);

            direction.a(0.0f, 1.0f).b(angle);
            this.depth = depth;
        }

        public void dispose() {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    children[i].dispose();
                    children[i] = null;
                }
            }
        }

        public void read(DataInputStream ds) throws IOException {
            angle = ds.readFloat();
            maxLength = ds.readFloat();
            progress = ds.readFloat();
            origin.a(ds.readFloat(), ds.readFloat());
            direction.a(ds.readFloat(), ds.readFloat());
            depth = ds.readInt();
            stage = ds.readInt();
            unitId = ds.readInt();
            retracting = ds.readBoolean();
            // A byte of 1 means two children follow in the same recursive layout. Any other value
            // leaves children unchanged.
            byte hasChildren = ds.readByte();
            if (hasChildren == 1) {
                children[0] = new Branch();
                children[1] = new Branch();
                children[0].read(ds);
                children[1].read(ds);
            }
        }

        public void write(DataOutputStream ds) throws IOException {
            ds.writeFloat(angle);
            ds.writeFloat(maxLength);
            ds.writeFloat(progress);
            ds.writeFloat(origin.x);
            ds.writeFloat(origin.y);
            ds.writeFloat(direction.x);
            ds.writeFloat(direction.y);
            ds.writeInt(depth);
            ds.writeInt(stage);
            ds.writeInt(unitId);
            ds.writeBoolean(retracting);
            if (children[0] != null) {
                ds.writeByte(1);
                children[0].write(ds);
                children[1].write(ds);
            } else {
                ds.writeByte(0);
            }
        }

        /**
         * Emits two vertices per branch, the origin and the point progress along direction, both
         * grey by alpha, then recurses into the children.
         */
        public void draw(ImmediateModeRenderer20 batch) {
            batch.color(alpha, alpha, alpha, 1.0f);
            batch.vertex(origin.x, origin.y, 0.0f);
            batch.color(alpha, alpha, alpha, 1.0f);
            batch.vertex(origin.x + direction.x * progress, origin.y + direction.y * progress, 0.0f);
            if (children[0] != null) {
                children[0].draw(batch);
                children[1].draw(batch);
            }
        }

        /**
         * Each call takes the first matching step: start retracting, retract, fold in shrunk
         * children, extend, make or await a unit, or split and recurse. Stage 0 means the branch
         * has not yet had its unit become ready, and depth is 1 at the root.
         */
        public void grow() {
            // Only a leaf with no pending unit starts retracting when the planet has nothing left
            // to produce.
            if (currentTemplate().getProductionLeft() == 0 && children[0] == null && !retracting && unitId == -1) {
                //retract if no resources left
                retracting = true;
                stage = 0;
            } else if (retracting) {
                // Retraction stops as soon as the planet is producing again, and the branch then
                // grows anew from stage 0.
                if (!currentTemplate().isProducing()) {
                    if (depth > 1) { //keep depth 1 long
                        //slowly shrink
                        progress -= GameConfig.drawScale;
                        progress = Math.max(progress, 0);
                    }
                } else {
                    retracting = false;
                    stage = 0;
                }
            } else if (children[0] != null && children[0].retracting && children[0].progress <= 0 && children[1].retracting && children[1].progress <= 0) { //children retracting
                // With both children shrunk to zero, they are dropped and this branch retracts
                // too, so the fold-back climbs the tree one level at a time.
                children[0] = null;
                children[1] = null;
                retracting = true;
                stage = 0;
            } else if (progress < maxLength && stage == 0) {
                //keep growing
                progress += GameConfig.drawScale;
            } else if (stage < 1 || depth == 4) {
                //creating unit
                if (unitId == -1 && getAge() > 0) {
                    Planet planet = currentTemplate();
                    if (planet.tickProduction()) {
                        Soldier u = obtain();
                        u.setup(planet.getObjectId(), planet.getOwner(),
                                origin.x + direction.x * progress,
                                origin.y + direction.y * progress,
                                angle + MathUtils.random(-1f, 1f) * 3.1415927f / 2f,
                                planet.getSpawnRate(), planet.getStrength(), planet.getDecay());
                        planet.queueAdd(u);
                        unitId = u.getObjectId();
                    }
                } else {
                    //wait until the unit is ready
                    if (getShipById(unitId) != null && getShipById(unitId).isReady()) {
                        unitId = -1;
                        stage++;
                    }
                }
            } else {
                // Child angles are this angle ± 0.61086524 rad (35°) times a random factor from
                // MathUtils.random(0.5f, 1.0f), so a factor of 1 gives the full 35°. Lengths are
                // 0.9 times a factor from MathUtils.random(0.5f, 1.5f), so a factor of 1.5 gives
                // 1.35 times this branch's length.
                if (children[0] == null) {//no children
                    //two shorter children from the tip, turned to both sides
                    children[0] = new Branch(origin.a().c(direction.a().a(progress)),
                            angle + 0.61086524f * MathUtils.random(0.5f, 1.0f),
                            maxLength * 0.9f * MathUtils.random(0.5f, 1.5f),
                            depth + 1);
                    children[1] = new Branch(origin.a().c(direction.a().a(progress)),
                            angle - 0.61086524f * MathUtils.random(0.5f, 1.0f),
                            maxLength * 0.9f * MathUtils.random(0.5f, 1.5f),
                            depth + 1);
                } else {
                    children[0].grow();
                    children[1].grow();
                }
            }
        }

        /**
         * Sets any pending unit's health to 0 and progress to 1, then recurses into both children.
         */
        public void release() {
            if (unitId != -1 && getShipById(unitId) != null) {
                getShipById(unitId).setHealth(0);
                getShipById(unitId).setProgress(1.0f);
            }
            if (children[0] != null) {
                children[0].release();
                children[1].release();
            }
        }
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Nulls the whole tree including root, so update, draw, readState and writeState must not be
     * called on this fleet afterwards.
     */
    public void dispose() {
        root.dispose();
        root = null;
    }

    public float getAge() {
        return age;
    }
}
