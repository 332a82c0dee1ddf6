package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A player is ready; from the server, id -1 starts the game. Wire: int type, short id, UTF name.
 */
public strictfp class ReadyPacket extends Packet {
    String name;

    public ReadyPacket() {
        super(2);
    }

    public ReadyPacket(int id, String name) {
        super(2);
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        // The id travels as a short, so only -32768 to 32767 read back, which covers the -1 start
        // signal.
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
