package com.soldevia.game.quantum.game;

import com.badlogic.gdx.math.Vector2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

import unnamed.Planet;
import unnamed.Pools;
import unnamed.Soldier;

/**
 * Base of planets, units, trees and bots: one id space, the planet table and the registry of live
 * units and trees. Planet ids are the map ids, so every other id is handed out above them.
 */
public abstract strictfp class GameObject {

    public static enum ACTION {
        NONE, ORBIT, MOVE, ATTACK
    }

    // indexed by planet id; null before the first map is loaded
    public static Planet[] templates;
    public static int nextId = 0;
    private static HashMap<Integer, GameObject> objects = new HashMap<>();

    public Vector2 position = new Vector2();
    public ACTION action = ACTION.NONE;
    private int id = -1;
    private int planetId = -1;
    private int targetObjectId = -1;

    public GameObject() {
    }

    public GameObject(int id, float x, float y) {
        this.id = id;
        position.set(x, y);
        // An explicit id moves the counter past itself, so later generated ids never collide with
        // it: id 12 makes nextId 13.
        if (nextId <= id) {
            nextId = id + 1;
        }
    }

    // forgets every live unit and tree of the previous game
    public static void clearAll() {
        objects.clear();
    }

    public abstract void update(float timeStep);

    // true once the object is finished and may be removed
    public abstract boolean isExpired();

    public abstract int getOwner();

    public int getObjectId() {
        return id;
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getRadius() {
        return 0f;
    }

    public void setOrder(int orderType, int targetId) {
    }

    public void setOrder(int orderType) {
        // Dropping the order also drops the target.
        targetObjectId = -1;
    }

    protected void setTargetObjectId(int targetId) {
        targetObjectId = targetId;
    }

    protected void setPlanetId(int planetId) {
        this.planetId = planetId;
    }

    // a planet id resolves to the planet, any other id to the registered unit or tree
    public GameObject getTargetObject() {
        GameObject o = objects.get(targetObjectId);
        // The registry is checked first. The id -1 (no target) is never a registry key, because
        // register replaces negative ids, and the bound check keeps it from being used as a planet
        // index, so it yields null.
        if (o == null && targetObjectId >= 0 && targetObjectId < templates.length) {
            o = templates[targetObjectId];
        }
        return o;
    }

    public Planet currentTemplate() {
        // planetId must have been set or read to a valid planet index first.
        return templates[planetId];
    }

    protected static Planet getTemplate(int index) {
        return templates[index];
    }

    // an object without an id (a new tree) gets the next one; a read object keeps its own
    protected static void register(GameObject o) {
        if (o.id < 0) {
            o.id = nextId++;
        }
        objects.put(o.id, o);
    }

    protected static void unregister(GameObject o) {
        // Removes by the current id; the object keeps its id.
        objects.remove(o.id);
    }

    protected static Soldier obtain() {
        Soldier s = Pools.obtain(Soldier.class);
        ((GameObject) s).id = nextId++;
        register(s);
        return s;
    }

    protected static void release(Soldier s) {
        unregister(s);
        Pools.free(s);
    }

    protected static Soldier getShipById(int id) {
        return (Soldier) objects.get(id);
    }

    /**
     * Must read in the same order writeState writes: int id, two floats, int planet id, int target
     * id, 20 bytes in all.
     */
    public void readState(DataInputStream ds) throws IOException {
        id = ds.readInt();
        position.set(ds.readFloat(), ds.readFloat());
        planetId = ds.readInt();
        targetObjectId = ds.readInt();
    }

    public void writeState(DataOutputStream ds) throws IOException {
        ds.writeInt(id);
        ds.writeFloat(position.x);
        ds.writeFloat(position.y);
        ds.writeInt(planetId);
        ds.writeInt(targetObjectId);
    }
}
