package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Joins a player: a client (or the host for a bot) sends the name, and the server answers with
 * the player id and label it made. With leaving set, the player of that id leaves the game.
 * Wire: int type, short player id, UTF name, UTF label, boolean leaving.
 */
public strictfp class ConnectPacket extends Packet {
    /**
     * -1 until the server assigns an id.
     */
    int playerId = -1;
    String name;
    /**
     * Not null by default, so a client's request can be written before the server fills in the
     * label.
     */
    String label = "";
    boolean leaving;

    public ConnectPacket() {
        // Type 8.
        super(8);
    }

    public ConnectPacket(String name) {
        super(8);
        this.name = name;
    }

    public ConnectPacket(String name, int playerId, boolean leaving) {
        super(8);
        this.name = name;
        this.playerId = playerId;
        this.leaving = leaving;
    }

    public String getName() {
        return name;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLeaving() {
        return leaving;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        // Read starts at the player id. Unlike write, it takes no type int.
        playerId = buffer.readShort();
        name = buffer.readUTF();
        label = buffer.readUTF();
        leaving = buffer.readBoolean();
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        // A short carries -1 unchanged, so an unassigned id reads back as -1.
        buffer.writeShort(playerId);
        buffer.writeUTF(name);
        buffer.writeUTF(label);
        buffer.writeBoolean(leaving);
    }
}
