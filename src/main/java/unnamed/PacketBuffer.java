/*
 * Lets callers reach the stream's backing array, of which only the first size() bytes are written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public strictfp class PacketBuffer extends ByteArrayOutputStream {
    public byte[] getBuffer() {
        return buf;
    }
}
