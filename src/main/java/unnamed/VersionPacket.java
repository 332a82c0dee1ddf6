package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * First packet both ways on a new connection. Wire: int type, int version.
 */
public strictfp class VersionPacket extends Packet {
    /**
     * This build's version; read overwrites it with the peer's, so compare only after reading.
     */
    int version = 1;

    public VersionPacket() {
        super(10);
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        version = buffer.readInt();
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        buffer.writeInt(version);
    }
}
