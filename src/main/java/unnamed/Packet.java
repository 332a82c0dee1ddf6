package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of every packet. write puts the int type first and then the fields; read takes only the
 * fields, because PacketReader has already read the type to pick the class.
 */
public abstract strictfp class Packet {
    /**
     * Each subclass fixes this in its constructor, and it must match the case in PacketReader.read
     * that builds that class.
     */
    protected int type;
    // the player id the packet carries, where it carries one (chat, ready, vote, disconnect)
    protected int id;
    // label of the peer it came from, set by ConnectionManager.takeMessage
    private String sender;

    public Packet(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Must read exactly the fields write puts after the type, in the same order and widths, or the
     * rest of the stream is misread.
     */
    public abstract void read(DataInputStream buffer) throws IOException;

    public abstract void write(DataOutputStream buffer) throws IOException;
}
