package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public strictfp class AttackCommand extends Command {
    int first = 0;
    int second;
    int third;
    int fourth;

    public AttackCommand() {
        super(0);
    }

    public AttackCommand(int first, int second, int third, int fourth) {
        super(0);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        assert second != third;
    }

    public int getFirst() {
        return first;
    }

    public void read(DataInputStream dis) throws IOException {
        first = dis.readShort();
        second = dis.readShort();
        third = dis.readShort();
        fourth = dis.readShort();
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(type);
        dataOutputStream.writeShort(first);
        dataOutputStream.writeShort(second);
        dataOutputStream.writeShort(third);
        dataOutputStream.writeShort(fourth);
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }
}
