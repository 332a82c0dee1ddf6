package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game is over for the player who sends it. Wire: int type only.
 */
public strictfp class EndNotice extends Packet {

    public EndNotice() {
        // Type 7; the server drops it without an answer.
        super(7);
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
    }
}
