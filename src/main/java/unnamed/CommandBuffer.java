/*
 * Collects commands in arrival order under a version number and serializes the whole batch: an int
 * version, a short count, then each command's own record. Reading dispatches on each record's
 * leading type byte to build the matching subclass. The case labels 0, 1 and 2 must match the
 * codes the subclasses pass to Command.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public strictfp class CommandBuffer implements Iterable<Command> {

    int version = 0;

    ArrayList<Command> records = new ArrayList<Command>();

    public CommandBuffer(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void add(Command rec) {
        records.add(rec);
    }

    /**
     * Adds the other buffer's command objects themselves, so both buffers then hold the same
     * instances.
     */
    public void addAll(CommandBuffer buff) {
        records.addAll(buff.records);
    }

    /**
     * Appends to records without clearing them first, so call clear beforehand to replace the
     * contents rather than extend them.
     */
    public void read(DataInputStream dis) throws IOException {
        version = dis.readInt();
        // The count is a signed short, matching write's writeShort(size()), so only batches of up
        // to 32767 records keep their count. A type byte other than 0, 1 or 2 matches no case and
        // adds no record.
        int numRecords = dis.readShort();
        for (int i = 0; i < numRecords; i++) {
            int recType = dis.readByte();
            switch (recType) {

                case 0: {
                    AttackCommand move = new AttackCommand();
                    move.read(dis);
                    records.add(move);
                    break;
                }
                case 1: {
                    BuildCommand buildCommand = new BuildCommand();
                    buildCommand.read(dis);
                    records.add(buildCommand);
                    break;
                }
                case 2: {
                    ReassignCommand command = new ReassignCommand();
                    command.read(dis);
                    records.add(command);
                    break;
                }
            }
        }
    }

    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(version);
        dataOutputStream.writeShort(records.size());
        for (Command c : records) {
            c.write(dataOutputStream);
        }
    }

    public void clear() {
        records.clear();
    }

    @Override
    public Iterator<Command> iterator() {
        return records.iterator();
    }

}
