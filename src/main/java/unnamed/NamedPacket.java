/*
 * Packet type 9 carrying an id, a name and a score. write emits the int type first but read begins
 * at the short id, so the type must be consumed before read is called.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class NamedPacket extends Packet {
    String name;
    int score;
    public NamedPacket(){
        super(9);
    }

    public NamedPacket(int id, String name, int score){
        super(9);
        this.id = id;
        this.name = name;
        this.score = score;
    }
    public String getName() {
        return name;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        id = buffer.readShort();
        name = buffer.readUTF();
        score = buffer.readInt();
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        // The id goes out as a short, so 40000 reads back as -25536.
        buffer.writeShort(id);
        buffer.writeUTF(name);
        buffer.writeInt(score);
    }

    public int getScore() {
        return score;
    }
}
