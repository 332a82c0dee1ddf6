package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The list of players in the game. Sent empty by a client to ask for the list; the server answers
 * with every player and bot. Wire: int type, short count, then short id and UTF name each.
 */
public strictfp class SessionPacket extends Packet {
    ArrayList<Player> players;

    public SessionPacket() {
        super(0);
        // The empty list gives read something to append to, and sent as it is, it is the client's
        // request.
        players = new ArrayList<Player>();
    }

    public SessionPacket(ArrayList<Player> players) {
        super(0);
        this.players = players;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        // The count is written as a short, so the list must stay under 32768 entries to read back.
        int count = buffer.readShort();
        for (int i = 0; i < count; i++) {
            int playerId = buffer.readShort();
            // Players read here have only an id and a name; labels are not on the wire.
            players.add(new Player(buffer.readUTF(), playerId));
        }
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        buffer.writeShort(players.size());
        for (Player player : players) {
            buffer.writeShort(player.getId());
            buffer.writeUTF(player.getName());
        }
    }
}
