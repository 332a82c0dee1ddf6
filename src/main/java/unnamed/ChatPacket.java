/*
 * Carries one chat line. Write puts the type tag, the id as a short, the name and the message;
 * read expects the stream to be already past the type and fills the fields in that same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A chat line from a player. Wire: int type, short id, UTF name, UTF message.
 */
public strictfp class ChatPacket extends Packet {
    String name;
    String message;

    public ChatPacket() {
        super(1);
    }

    public ChatPacket(int id, String name, String message) {
        super(1);
        this.id = id;
        this.name = name;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        // The id travels as a short, so ids outside -32768..32767 come back changed.
        id = buffer.readShort();
        name = buffer.readUTF();
        message = buffer.readUTF();
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        buffer.writeShort(id);
        buffer.writeUTF(name);
        buffer.writeUTF(message);
    }
}
