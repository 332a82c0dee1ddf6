package unnamed;

import com.soldevia.game.quantum.game.GameObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The LAN game server. A client sends its version, then a ConnectPacket with its name, and gets
 * both back, the second with the player id and label the server made. The host adds bots the same
 * way, with more ConnectPackets on its own connection. The server relays the lobby (players,
 * chat, votes, ready), starts the game with the most-voted map once every client is ready, and
 * then relays the merged turns. One thread accepts; another polls every connection, so the game
 * logic runs on a single thread.
 */
public strictfp class GameServer {

    /**
     * An accepted connection, with its human player first and then the bots the host added on it.
     */
    static class Client {
        Socket socket;
        ServerConnection connection;
        ArrayList<Player> players = new ArrayList<Player>();
        LinkedList<TurnPacket> turns = new LinkedList<TurnPacket>();
        boolean versionChecked;
        boolean ready;
        boolean inGame;
        boolean lost;
        long lastHeard = System.nanoTime();
    }

    private ServerSocket serverSocket;
    private DatagramSocket announceSocket;
    private DatagramPacket announce;
    private ArrayList<Client> clients = new ArrayList<Client>();
    private final LinkedList<Client> accepted = new LinkedList<Client>();
    // player id -> map index
    private HashMap<Integer, Integer> votes = new HashMap<Integer, Integer>();
    private volatile boolean running = true;
    private boolean started;
    private long lastAnnounce;
    private long lastKeepAlive;
    private Thread acceptThread;
    private Thread loopThread;

    /**
     * Fails when the port is in use. The game name, the ip and the port are announced every second
     * over UDP to the settings lan.announce.address and lan.announce.port.
     */
    public GameServer(int port, String gameName, String ip) throws IOException {
        serverSocket = new ServerSocket(port);
        announceSocket = new DatagramSocket();
        // Three lines, name, ip and port, in UTF-8; the last line of a game on port 7777 is
        // "7777".
        byte[] data = (gameName + "\n" + ip + "\n" + port).getBytes("UTF-8");
        announce = new DatagramPacket(data, data.length,
                InetAddress.getByName(System.getProperty("lan.announce.address", "127.0.0.1")),
                Integer.getInteger("lan.announce.port", 7778));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        }, "GameServer accept");
        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    step();
                    try {
                        // Sleeps 1 ms between steps so the loop does not spin; an interrupt ends
                        // the loop.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "GameServer");
        // Daemon threads do not keep the JVM alive.
        acceptThread.setDaemon(true);
        loopThread.setDaemon(true);
        acceptThread.start();
        loopThread.start();
    }

    /**
     * The turn relay shared by the LAN server and the Net Game host: once every player's queue
     * holds its next turn, those turns are taken and merged into one, every command in the order of
     * the queues, under the first turn's version; the longest duration wins. Null while one is
     * missing.
     */
    public static TurnPacket merge(List<LinkedList<TurnPacket>> queues) {
        for (LinkedList<TurnPacket> queue : queues) {
            if (queue.isEmpty()) {
                return null;
            }
        }
        // Needs at least one queue, since get(0) fails on an empty list; relayTurns checks this.
        // The version comes from the first queue's turn. Durations 3 and 5 merge to 5.
        CommandBuffer commands = new CommandBuffer(queues.get(0).peek().getCommands().getVersion());
        int duration = 0;
        for (LinkedList<TurnPacket> queue : queues) {
            TurnPacket turn = queue.poll();
            commands.addAll(turn.getCommands());
            duration = Math.max(duration, turn.getDuration());
        }
        TurnPacket merged = new TurnPacket(-1, commands);
        merged.setDuration(duration);
        return merged;
    }

    private void acceptClients() {
        while (running) {
            try {
                Client client = new Client();
                // Blocks until a connection arrives. After stop closes the socket, accept throws
                // and the loop ends because running is false.
                client.socket = serverSocket.accept();
                client.socket.setTcpNoDelay(true);
                client.connection = new ServerConnection(client.socket);
                // The hand-off between the accept thread and the loop thread goes through this
                // lock.
                synchronized (accepted) {
                    accepted.add(client);
                }
            } catch (IOException e) {
                // the server socket was closed by stop
            }
        }
    }

    private void takeAccepted() {
        synchronized (accepted) {
            clients.addAll(accepted);
            accepted.clear();
        }
    }

    private void step() {
        takeAccepted();
        long now = System.nanoTime();
        for (Client client : new ArrayList<Client>(clients)) {
            try {
                Packet packet;
                // Reading stops once the client is lost, so nothing after a failure or a
                // disconnect is handled.
                while (!client.lost && (packet = client.connection.receive()) != null) {
                    client.lastHeard = now;
                    handle(client, packet);
                }
            } catch (Exception e) {
                client.lost = true;
            }
            // in the game every client sends turns and pings, so silence means it is gone
            if (client.inGame && now - client.lastHeard > 10000000000L) {
                client.lost = true;
            }
        }
        relayTurns();
        if (now - lastAnnounce > 1000000000L) {
            lastAnnounce = now;
            try {
                announceSocket.send(announce);
            } catch (IOException e) {
                QuantumLog.log("[GameServer] couldn't announce: " + e.getMessage());
            }
        }
        // the lobby takes 5 s of silence as a lost server; a write to a client that is gone fails
        if (!started && now - lastKeepAlive > 1000000000L) {
            lastKeepAlive = now;
            for (Client client : clients) {
                // Connections still in the handshake have no player and get no ping.
                if (!client.players.isEmpty()) {
                    send(client, new LatencyPing());
                }
            }
        }
        removeLost();
    }

    private void handle(Client client, Packet packet) throws IOException {
        if (!client.versionChecked) {
            // the handshake starts with the version; anything else (or a game already running)
            // closes the connection
            if (!(packet instanceof VersionPacket) || ((VersionPacket) packet).getVersion() != 1 || started) {
                client.lost = true;
                return;
            }
            client.versionChecked = true;
            client.connection.send(new VersionPacket());
            return;
        }
        switch (packet.getType()) {
            case 8:
                ConnectPacket connect = (ConnectPacket) packet;
                if (connect.isLeaving()) {
                    // the host removes one of its bots
                    for (Player player : client.players) {
                        if (player.getId() == connect.getPlayerId()) {
                            // The loop breaks right after removing, so the iteration never
                            // continues over the changed list. A client can only remove its own
                            // players.
                            client.players.remove(player);
                            votes.remove(player.getId());
                            broadcast(leaving(player));
                            break;
                        }
                    }
                } else {
                    Player player = new Player(connect.getName(), nextPlayerId());
                    // The label is the id as text: id 3 gets "3".
                    player.setLabel(String.valueOf(player.getId()));
                    client.players.add(player);
                    ConnectPacket answer = new ConnectPacket(player.getName(), player.getId(), false);
                    answer.label = player.getLabel();
                    client.connection.send(answer);
                    // the others hear who joined; the newcomer asks for the whole list itself
                    ArrayList<Player> joined = new ArrayList<Player>();
                    joined.add(player);
                    broadcast(new SessionPacket(joined));
                }
                break;
            case 0:
                send(client, new SessionPacket(players()));
                break;
            case 1:
            case 2:
            case 9:
                if (packet.getType() == 9) {
                    // A later vote from the same id replaces the earlier one.
                    votes.put(packet.getId(), ((NamedPacket) packet).getScore());
                }
                broadcast(packet);
                if (packet.getType() == 2) {
                    client.ready = true;
                    // Readiness is per connection, so a host's bots are ready with the host.
                    startWhenReady();
                }
                break;
            case 3:
                client.lost = true;
                break;
            case 5:
                client.turns.add((TurnPacket) packet);
                break;
            case 6:
                // Echoed only to the sender.
                send(client, packet);
                break;
            default:
                // the end notice needs no answer
                break;
        }
    }

    /**
     * One above the highest id in use: with ids 0 and 2 the next is 3.
     */
    private int nextPlayerId() {
        int id = 0;
        for (Player player : players()) {
            if (player.getId() >= id) {
                id = player.getId() + 1;
            }
        }
        return id;
    }

    private ArrayList<Player> players() {
        ArrayList<Player> players = new ArrayList<Player>();
        for (Client client : clients) {
            players.addAll(client.players);
        }
        return players;
    }

    private DisconnectPacket leaving(Player player) {
        DisconnectPacket packet = new DisconnectPacket();
        packet.id = player.getId();
        packet.name = player.getName();
        return packet;
    }

    /**
     * The host's new game on the given map: every player and bot takes a free start planet, or any
     * free planet when none is left, and starts with a tree and half the planet's production as
     * units, as in the local game.
     */
    public static Session newGame(int map, ArrayList<Player> players) {
        Session session = new Session();
        session.reset();
        session.loadMap("maps/" + GameConfig.MAP_NAMES[map]);
        for (Player player : players) {
            Planet planet = null;
            for (Planet p : GameObject.templates) {
                // An owner below 0 means a free planet. The first free start planet wins; until
                // one is found, the first free planet is kept.
                if (p.getOwner() < 0 && (p.isStarted() || planet == null)) {
                    planet = p;
                    if (p.isStarted()) {
                        break;
                    }
                }
            }
            planet.setOwnerId(player.getId());
            planet.spawnFleet();
            // Integer halving: 7 production left gives 3 units.
            for (int n = 0, s = planet.getProductionLeft() / 2; n < s; ++n) {
                planet.spawnUnit();
            }
        }
        return session;
    }

    private void startWhenReady() {
        if (players().isEmpty()) {
            return;
        }
        for (Client client : clients) {
            // Connections without a player do not hold up the start.
            if (!client.players.isEmpty() && !client.ready) {
                return;
            }
        }
        // the most-voted map; a tie goes to the lower index, no vote to the first map
        int[] counts = new int[GameConfig.MAP_NAMES.length];
        for (int vote : votes.values()) {
            // Every vote must be a valid map index.
            counts[vote]++;
        }
        int map = 0;
        for (int i = 1; i < counts.length; i++) {
            // Strictly greater keeps the lower index on a tie: counts 2, 2, 1 pick map 0.
            if (counts[i] > counts[map]) {
                map = i;
            }
        }
        Session session = newGame(map, players());
        started = true;
        ArrayList<Player> players = players();
        for (Client client : clients) {
            client.inGame = true;
            // Lobby silence must not count toward the 10 s timeout.
            client.lastHeard = System.nanoTime();
            // The order is ready, players, then the game, which is what the joining screen waits
            // for.
            send(client, new ReadyPacket(-1, ""));
            send(client, new SessionPacket(players));
            send(client, new GameStatePacket(session));
        }
    }

    /**
     * Once every client in the game has sent its next turn, the merged turn goes to all of them.
     */
    private void relayTurns() {
        if (!started) {
            return;
        }
        ArrayList<LinkedList<TurnPacket>> queues = new ArrayList<LinkedList<TurnPacket>>();
        for (Client client : clients) {
            // Lost clients drop out of the merge, so the others are not held up by them.
            if (client.inGame && !client.lost) {
                queues.add(client.turns);
            }
        }
        // Deep queues can send several merged turns in one step.
        for (TurnPacket merged; !queues.isEmpty() && (merged = merge(queues)) != null; ) {
            broadcast(merged);
        }
    }

    private void send(Client client, Packet packet) {
        try {
            client.connection.send(packet);
        } catch (IOException e) {
            client.lost = true;
        }
    }

    private void broadcast(Packet packet) {
        for (Client client : clients) {
            // Skips connections still in the handshake and those already lost.
            if (!client.players.isEmpty() && !client.lost) {
                send(client, packet);
            }
        }
    }

    /**
     * A client that left, failed or went silent is closed, and the others are told who left.
     */
    private void removeLost() {
        // Removes one client per pass. A broadcast below can mark other clients lost, and the next
        // pass picks them up.
        while (true) {
            Client gone = null;
            for (Client client : clients) {
                if (client.lost) {
                    gone = client;
                    break;
                }
            }
            if (gone == null) {
                return;
            }
            clients.remove(gone);
            close(gone);
            for (Player player : gone.players) {
                votes.remove(player.getId());
                broadcast(leaving(player));
            }
            // the one who left may have been the last one not ready
            if (!started) {
                startWhenReady();
            }
        }
    }

    private void close(Client client) {
        try {
            client.socket.close();
        } catch (IOException e) {
            QuantumLog.log("[GameServer] couldn't close a client: " + e.getMessage());
        }
    }

    /**
     * Stops accepting and polling; the connections stay open until dispose.
     */
    public void stop() {
        running = false;
        try {
            serverSocket.close();
            // The server socket is closed first, so the blocked accept returns and the join can
            // finish.
            acceptThread.join();
            loopThread.join();
        } catch (Exception e) {
            QuantumLog.log("[GameServer] couldn't stop: " + e.getMessage());
        }
    }

    public void dispose() {
        stop();
        // Connections accepted but not yet taken are closed too.
        takeAccepted();
        for (Client client : clients) {
            close(client);
        }
        clients.clear();
        announceSocket.close();
    }
}
