/*
 * Speaks a length-prefixed packet protocol over a TCP socket. send serializes a packet into a
 * reusable in-memory buffer, then writes its size as a 4-byte int followed by the bytes.
 * readPacket does the reverse without blocking, keeping pendingLength across calls when a prefix
 * has arrived but its body has not. The host/port constructor runs a handshake: a version
 * exchange, then a connect whose reply sets the first player's id and label. receive caches
 * session packets and records chat and disconnect lines in a log.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Client implementation of the multi server
 */
public strictfp class ServerConnection {

    private SessionPacket session;
    private ArrayList<Player> servers = new ArrayList(4);
    public boolean connected = false;
    protected PacketBuffer buffer = new PacketBuffer();
    //todo: make it so that the bufferedoutput resets the buffer itself.
    protected DataOutputStream bufferedOutput = new DataOutputStream(buffer);
    private Socket socket;
    private DataInputStream socketInput;
    private DataOutputStream socketOutput;
    /**
     * A value of -1 means no prefix is pending; otherwise it holds the body length already read
     * from the stream.
     */
    protected int pendingLength = -1;
    public MovingAverage latency = new MovingAverage(10);
    private ArrayList<String> log = new ArrayList();

    public ServerConnection(String name) {
        servers.add(new Player(name, 0));
    }

    public ServerConnection(String name, String host, int port)
            throws IOException {
        servers.add(new Player(name, 0));
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 5000);
        // Disables Nagle's algorithm so small packets are sent at once instead of being held back
        // to be coalesced.
        socket.setTcpNoDelay(true);
        socketInput = new DataInputStream(socket.getInputStream());
        socketOutput = new DataOutputStream(socket.getOutputStream());
        send(new VersionPacket());
        VersionPacket version = null;
        // receive returns null until a whole packet has arrived, so this loop spins. A reply of
        // another type makes the cast throw ClassCastException.
        while (version == null) {
            version = (VersionPacket) receive();
        }
        // Only protocol version 1 is accepted.
        if (version.getVersion() != 1) {
            throw new RuntimeException("Version mismatch");
        }
        send(new ConnectPacket(name));
        ConnectPacket connect = null;
        while (connect == null) {
            connect = (ConnectPacket) receive();
        }
        getServer().setLabel(connect.getLabel());
        getServer().setId(connect.getPlayerId());
    }

    public ServerConnection(Socket socket)
            throws IOException {
        // No handshake runs here, and servers stays empty, so getServer throws until addServer is
        // called.
        this.socket = socket;
        socketInput = new DataInputStream(socket.getInputStream());
        socketOutput = new DataOutputStream(socket.getOutputStream());
    }

    private Packet readPacket() throws IOException {
        Packet packet = null;

        if (pendingLength != -1) {
            // When available equals the receive buffer size, the read is tried anyway because the
            // count may never rise above that size.
            if (socketInput.available() >= pendingLength || socketInput.available() == socket.getReceiveBufferSize()) {
                pendingLength = -1;
                packet = PacketReader.read(socketInput);
            }
        } else if (socketInput.available() >= 4) {
            // For example, if the prefix says 20 and only 12 bytes follow, null is returned and 20
            // is kept. The next call reads the packet once 20 bytes are available.
            pendingLength = socketInput.readInt();
            if (socketInput.available() >= pendingLength) {
                pendingLength = -1;
                packet = PacketReader.read(socketInput);
            }
        }

        return packet;
    }

    public Packet receive() throws IOException {
        Packet packet;
        if (socket == null) {
            packet = null;
        } else {
            packet = readPacket();
            if (packet == null) {
                packet = null;
            } else {
                if (packet.getType() == 0) {
                    session = (SessionPacket) packet;
                }
                if (packet.getType() == 1) {
                    // The bracketed colour tags wrap the sender's name in the log line.
                    log.add("[GREEN]" + ((ChatPacket) packet).getName() + ": " + "[]" + ((ChatPacket) packet).getMessage());
                }
                if (packet.getType() == 3) {
                    log.add("[YELLOW]" + ((DisconnectPacket) packet).getName() + ": " + "disconnected" + "[]");
                }
            }
        }

        return packet;
    }

    public void addServer(Player name) {
        servers.add(name);
    }

    public void send(Packet packet) throws IOException {
        // Does nothing when no socket is set or it has been closed.
        if (socket != null && !socket.isClosed()) {
            // The buffer is reset first, so size() counts only this packet's bytes.
            buffer.reset();
            packet.write(bufferedOutput);
            // This prefix is the length that readPacket reads back on the other end.
            socketOutput.writeInt(buffer.size());
            socketOutput.write(buffer.getBuffer(), 0, buffer.size());
            socketOutput.flush();
        }
    }

    public void setSession(SessionPacket session) {
        this.session = session;
    }

    /**
     * If sending the disconnect packet fails, the error is logged and the socket is closed all the
     * same.
     */
    public void disconnect() {
        if (socket != null) {
            DisconnectPacket packet = new DisconnectPacket();
            try {
                send(packet);
                connected = false;
                bufferedOutput.close();
                buffer.close();
                socket.close();
            } catch (Exception e) {
                Gdx.app.error("Client: ", e.getMessage());
                try {
                    // The socket is closed here as well, so a failed send still releases it.
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public SessionPacket getSession() {
        return session;
    }

    public List<String> getLog() {
        return log;
    }

    public Player getServer() {
        // The first player is the one added by the name-taking constructors.
        return servers.get(0);
    }

    public ArrayList<Player> getServers() {
        return servers;
    }
}
