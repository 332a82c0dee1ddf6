package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the type that starts every packet and builds that packet from the fields after it;
 * an unknown type gives null.
 */
public strictfp class PacketReader {

    public static Packet read(DataInputStream buffer) throws IOException {
        int type = buffer.readInt();
        Packet packet;
        switch (type) {
            case 0: packet = new SessionPacket(); break;
            case 1: packet = new ChatPacket(); break;
            case 2: packet = new ReadyPacket(); break;
            case 3: packet = new DisconnectPacket(); break;
            case 4: packet = new GameStatePacket(); break;
            case 5: packet = new TurnPacket(); break;
            case 6: packet = new LatencyPing(); break;
            case 7: packet = new EndNotice(); break;
            case 8: packet = new ConnectPacket(); break;
            case 9: packet = new NamedPacket(); break;
            case 10: packet = new VersionPacket(); break;
            // An unknown type returns before any field is read, so its bytes are left in the
            // stream and the caller gets null.
            default: return null;
        }
        packet.read(buffer);
        return packet;
    }
}
