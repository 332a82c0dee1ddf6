/*
 * Holds a player id, a source planet id, a target planet id and a unit count under command type 0.
 * It writes them to a binary stream as a type byte followed by four 16-bit fields, nine bytes in
 * all, and reads them back from such a stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class AttackCommand extends Command {
    int playerId = 0;
    int planetId;
    int targetPlanetId;
    int unitCount;

    public AttackCommand() {
        super(0);
    }

    public AttackCommand(int playerId, int planetId, int targetPlanetId, int unitCount) {
        super(0);
        this.playerId = playerId;
        this.planetId = planetId;
        this.targetPlanetId = targetPlanetId;
        this.unitCount = unitCount;
        // The check runs only when assertions are enabled, and the no-argument constructor used on
        // the read path never makes it.
        assert planetId != targetPlanetId;
    }

    public int getPlayerId() {
        return playerId;
    }

    /**
     * Reads only the four shorts, so the leading type byte must already be consumed, as
     * CommandBuffer.read does before it picks this class. Each value is sign-extended, so only
     * values in -32768..32767 come back unchanged.
     */
    public void read(DataInputStream dis) throws IOException {
        playerId = dis.readShort();
        planetId = dis.readShort();
        targetPlanetId = dis.readShort();
        unitCount = dis.readShort();
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(type);
        dataOutputStream.writeShort(playerId);
        dataOutputStream.writeShort(planetId);
        dataOutputStream.writeShort(targetPlanetId);
        dataOutputStream.writeShort(unitCount);
    }

    public int getPlanetId() {
        return planetId;
    }

    public int getTargetPlanetId() {
        return targetPlanetId;
    }

    public int getUnitCount() {
        return unitCount;
    }
}
