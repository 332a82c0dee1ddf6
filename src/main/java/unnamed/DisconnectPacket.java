package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A client leaves; the server passes it on to the others with the leaver's id and name.
 * Wire: int type, short id, UTF name.
 */
public strictfp class DisconnectPacket extends Packet {
    /**
     * Empty rather than null, so a packet without a name can still be written.
     */
    String name = "";

    public DisconnectPacket() {
        super(3);
    }

    public String getName() {
        return name;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        // Read takes no type int, only the fields written after it.
        id = buffer.readShort();
        name = buffer.readUTF();
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        buffer.writeShort(id);
        buffer.writeUTF(name);
    }
}
