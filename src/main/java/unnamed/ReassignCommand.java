/*
 * Holds a player id, a source planet id and a target planet id under command type 2. It converts
 * them to and from a seven-byte record: the type byte, then three shorts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class ReassignCommand extends Command {
    int playerId;

    int planetId;
    int targetPlanetId;

    public ReassignCommand() {
        super(2);
    }

    public ReassignCommand(int playerId, int planetId, int targetPlanetId) {
        super(2);
        this.playerId = playerId;
        this.planetId = planetId;
        this.targetPlanetId = targetPlanetId;
    }

    public int getPlayerId() {
        return playerId;
    }

    /**
     * Expects CommandBuffer.read to have consumed the type byte already. Values outside
     * -32768..32767 do not survive the short round trip, and the field order matches write.
     */
    public void read(DataInputStream dis) throws IOException {
        playerId = dis.readShort();
        planetId = dis.readShort();
        targetPlanetId = dis.readShort();
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(type);
        dataOutputStream.writeShort(playerId);
        dataOutputStream.writeShort(planetId);
        dataOutputStream.writeShort(targetPlanetId);
    }

    public int getPlanetId() {
        return planetId;
    }

    public int getTargetPlanetId() {
        return targetPlanetId;
    }
}
