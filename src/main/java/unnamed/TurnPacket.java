package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One player's commands for a turn, or the server's merge of every player's; the duration is the
 * turn length in ticks that takes effect after it. Wire: int type, short player id, int duration,
 * then the command buffer.
 */
public strictfp class TurnPacket extends Packet {
    /**
     * Goes on the wire as a short.
     */
    int playerId;
    CommandBuffer commands;
    /**
     * 30 ticks unless setDuration changes it; neither constructor sets it, and the relay test
     * expects 30 on a merge.
     */
    int duration = 30;

    public TurnPacket() {
        super(5);
        // An empty buffer for read to fill.
        commands = new CommandBuffer(0);
    }

    public TurnPacket(int playerId, CommandBuffer commands) {
        super(5);
        this.playerId = playerId;
        this.commands = commands;
    }

    public CommandBuffer getCommands() {
        return commands;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        playerId = buffer.readShort();
        // The duration is read before the commands, matching the order in write.
        duration = buffer.readInt();
        commands.read(buffer);
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        buffer.writeShort(playerId);
        buffer.writeInt(duration);
        commands.write(buffer);
    }
}
