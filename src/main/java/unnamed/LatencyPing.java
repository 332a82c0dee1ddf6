package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sent with the time it left; the server sends it straight back, and the round trips are kept
 * as samples. Wire: int type, long sent time.
 */
public strictfp class LatencyPing extends Packet {
    long sentTime;
    /**
     * The samples stay on this object; only the sent time goes on the wire.
     */
    MovingAverage samples = new MovingAverage(10);

    public LatencyPing() {
        super(6);
    }

    public void reset() {
        // nanoTime only means something against nanoTime on the same machine, which holds because
        // the server sends the ping straight back.
        sentTime = System.nanoTime();
    }

    public long getSentTime() {
        return sentTime;
    }

    public void addSample(float milliseconds) {
        samples.add(milliseconds);
    }

    @Override
    public void read(DataInputStream buffer) throws IOException {
        sentTime = buffer.readLong();
    }

    @Override
    public void write(DataOutputStream buffer) throws IOException {
        buffer.writeInt(type);
        buffer.writeLong(sentTime);
    }
}
