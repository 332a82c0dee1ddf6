package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The whole game state the server starts the game with. Wire: int type, then Session.write.
 */
public strictfp class GameStatePacket extends Packet {
    Session session;

    public GameStatePacket() {
        super(4);
    }

    public GameStatePacket(Session session) {
        super(4);
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        // read always builds a new Session, so reading into a packet a second time never keeps the
        // earlier game.
        session = new Session();
        session.read(buffer);
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        // session is null until the constructor with a Session or read sets it.
        session.write(buffer);
    }
}
