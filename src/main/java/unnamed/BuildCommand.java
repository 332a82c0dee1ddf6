package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class BuildCommand extends Command {

    int first = 0;
    int second;

    public BuildCommand() {
        super(1);
    }

    public BuildCommand(int first, int second) {
        super(1);
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void read(DataInputStream dis) throws IOException {
        first = dis.readShort();
        second = dis.readShort();
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(type);
        dataOutputStream.writeShort(first);
        dataOutputStream.writeShort(second);
    }

    public int getSecond() {
        return second;
    }

}
