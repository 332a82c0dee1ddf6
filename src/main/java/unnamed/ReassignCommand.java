package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class ReassignCommand extends Command {
    int first;

    int second;
    int third;

    public ReassignCommand() {
        super(2);
    }

    public ReassignCommand(int first, int second, int third) {
        super(2);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public void read(DataInputStream dis) throws IOException {
        first = dis.readShort();
        second = dis.readShort();
        third = dis.readShort();
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(type);
        dataOutputStream.writeShort(first);
        dataOutputStream.writeShort(second);
        dataOutputStream.writeShort(third);
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }
}
