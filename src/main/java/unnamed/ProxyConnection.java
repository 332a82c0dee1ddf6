/*
 * Routes packets through the ConnectionManager singleton instead of opening a socket of its own. A
 * remote instance takes packets from the inbox keyed by its target name, while a local one polls
 * the shared pending queue. Sends go through the same manager with the name and remote flag, and
 * any session packet received is cached for getSession.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Client implementation of the multi server
 */
public strictfp class ProxyConnection {

    public boolean remote;
    private SessionPacket session;
    private ArrayList<Player> servers = new ArrayList(4);
    public boolean connected = false;
    public MovingAverage buffer = new MovingAverage(2);
    public String name;

    public ProxyConnection() {

    }

    public ProxyConnection(String name, String target) {
        servers.add(new Player(name, 0));
        this.name = target;
    }

    public synchronized Packet receive() {
        Packet packet;
        // Remote connections read only their own inbox, and local ones read whatever is pending,
        // so the same class serves both sides.
        if (remote) {
            packet = ConnectionManager.getInstance().takeFromInbox(name);
        } else {
            packet = ConnectionManager.getInstance().pollPending();
        }
        if (packet == null) {
            packet = null;
        } else {
            // Type 0 is cast to SessionPacket and kept, replacing any earlier session.
            if (packet.getType() == 0) {
                session = (SessionPacket) packet;
            }
        }

        return packet;
    }

    public void addServer(Player name) {
        servers.add(name);
    }

    public void send(Packet packet) throws IOException {
        ConnectionManager.getInstance().sendTo(packet, name, remote);
    }

    public void disconnect() {
        DisconnectPacket packet = new DisconnectPacket();
        try {
            ConnectionManager.getInstance().send(packet);
            connected = false;
        } catch (Exception e) {
            Gdx.app.error("Client: ", e.getMessage());
        }
    }

    public void sendDirect(Packet packet) throws IOException {
        ConnectionManager.getInstance().send(packet);
    }

    public SessionPacket getSession() {
        return session;
    }

    /**
     * Throws IndexOutOfBoundsException on an instance built with the no-argument constructor until
     * addServer has been called.
     */
    public Player getServer() {
        return servers.get(0);
    }

    public ArrayList<Player> getServers() {
        return servers;
    }
}
