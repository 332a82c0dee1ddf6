/*
 * Holds a player id and a planet id under command type 1 and writes them as a type byte plus two
 * shorts, five bytes in all. read expects the type byte to be consumed already, and it gets back
 * only values that fit in a signed short.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class BuildCommand extends Command {

    int playerId = 0;
    int planetId;

    public BuildCommand() {
        super(1);
    }

    public BuildCommand(int playerId, int planetId) {
        super(1);
        this.playerId = playerId;
        this.planetId = planetId;
    }

    public int getPlayerId() {
        return playerId;
    }

    /**
     * Mirrors write after its type byte, in the same field order.
     */
    public void read(DataInputStream dis) throws IOException {
        playerId = dis.readShort();
        planetId = dis.readShort();
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(type);
        dataOutputStream.writeShort(playerId);
        dataOutputStream.writeShort(planetId);
    }

    public int getPlanetId() {
        return planetId;
    }

}
