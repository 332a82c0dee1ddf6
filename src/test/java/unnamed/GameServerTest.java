/*
 * Runs the LAN protocol end to end in one JVM: a GameServer on a free loopback port and
 * ServerConnection clients joining it. The first tests round-trip every packet class through
 * PacketReader and check that reading a game state loads that game's map again. The others cover a
 * bad handshake, map voting and the ready rule, turn merging, and a client that drops. Clients are
 * polled with next, which skips other packets until the wanted class arrives or a time limit
 * passes; short limits show that something does not happen. close disconnects every client and
 * disposes the server, so the next test starts without them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.soldevia.game.quantum.game.GameObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Test;

/**
 * The LAN protocol: packets on the wire, the handshake, the lobby rules and the turn relay, with
 * the server and its clients in this JVM on loopback.
 */
public class GameServerTest {
    private GameServer server;
    private ArrayList<ServerConnection> clients = new ArrayList<ServerConnection>();
    private int port;

    private static byte[] bytes(Packet packet) throws Exception {
        // Bytes as write emits them, type first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.write(new DataOutputStream(out));
        return out.toByteArray();
    }

    private void startServer() throws Exception {
        // Binding port 0 lets the system pick a free port, which is released for the server to
        // take.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        server = new GameServer(port, "test", "127.0.0.1");
    }

    private ServerConnection join(String name) throws Exception {
        ServerConnection client = new ServerConnection(name, "127.0.0.1", port);
        // Tracked so close disconnects them even when a test fails.
        clients.add(client);
        return client;
    }

    private static <T extends Packet> T next(ServerConnection client, Class<T> type) throws Exception {
        return next(client, type, 5000);
    }

    /** The next packet of that class, skipping the others; null when none comes in time. */
    private static <T extends Packet> T next(ServerConnection client, Class<T> type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Packets of another class are dropped, so a later call cannot return them.
        while (System.currentTimeMillis() < end) {
            Packet packet = client.receive();
            if (type.isInstance(packet)) {
                return type.cast(packet);
            }
            // Sleeps 1 ms between polls so the loop does not spin.
            Thread.sleep(1);
        }
        return null;
    }

    @After
    public void close() throws Exception {
        for (ServerConnection client : clients) {
            client.disconnect();
        }
        if (server != null) {
            server.dispose();
        }
    }

    @Test
    public void everyPacketReadsBackAsWritten() throws Exception {
        ArrayList<Player> players = new ArrayList<Player>(Arrays.asList(new Player("Ann", 0), new Player("Bot 1", 1)));
        CommandBuffer commands = new CommandBuffer(90);
        commands.add(new AttackCommand(1, 2, 3, 4));
        commands.add(new BuildCommand(1, 2));
        commands.add(new ReassignCommand(1, 2, -1));
        TurnPacket turn = new TurnPacket(1, commands);
        turn.setDuration(45);
        LatencyPing ping = new LatencyPing();
        ping.reset();
        Session session = new Session();
        session.reset();
        session.loadMap("maps/" + GameConfig.MAP_NAMES[0]);
        Packet[] packets = {new SessionPacket(players), new ChatPacket(2, "Ann", "hi"), new ReadyPacket(-1, "Ann"),
                new DisconnectPacket(), new GameStatePacket(session), turn, ping, new EndNotice(),
                new ConnectPacket("Ann", 3, true), new NamedPacket(2, "Ann", 1), new VersionPacket()};
        for (Packet packet : packets) {
            byte[] written = bytes(packet);
            Packet read = PacketReader.read(new DataInputStream(new ByteArrayInputStream(written)));
            assertEquals(packet.getClass(), read.getClass());
            // The class name labels a failing comparison.
            assertArrayEquals(packet.getClass().getSimpleName(), written, bytes(read));
        }
        // The command order survives the round trip: attack, build and reassign come back as types
        // 0, 1 and 2.
        Iterator<Command> read = ((TurnPacket) PacketReader.read(new DataInputStream(new ByteArrayInputStream(bytes(turn)))))
                .getCommands().iterator();
        assertEquals(0, read.next().getType());
        assertEquals(1, read.next().getType());
        assertEquals(2, read.next().getType());
    }

    @Test
    public void aGameOnAnotherMapReplacesThePlanetsOfTheLastOne() throws Exception {
        byte[] jupiter = bytes(new GameStatePacket(GameServer.newGame(2, new ArrayList<Player>())));
        // Template count after building the game on map 2; loading map 0 next changes it, and
        // reading the map 2 state must bring it back.
        int planets = GameObject.templates.length;
        new Session().loadMap("maps/" + GameConfig.MAP_NAMES[0]);
        PacketReader.read(new DataInputStream(new ByteArrayInputStream(jupiter)));
        assertEquals(planets, GameObject.templates.length);
    }

    @Test
    public void aWrongHandshakeIsClosedAndTheNextPlayerStillJoins() throws Exception {
        startServer();
        Socket socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
        byte[] chat = bytes(new ChatPacket(0, "x", "no version first"));
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // Frames the packet as an int length followed by its bytes, with a chat where a version
        // should come first.
        out.writeInt(chat.length);
        out.write(chat);
        out.flush();
        // -1 is end of stream, so the server closed the connection; the 5 second socket timeout
        // stops a hang from blocking the test.
        assertEquals(-1, socket.getInputStream().read());
        socket.close();

        ServerConnection ann = join("Ann");
        ServerConnection bob = join("Bob");
        // The rejected socket took no id, so the real joiners still get 0 and 1.
        assertEquals(0, ann.getServer().getId());
        assertEquals(1, bob.getServer().getId());
    }

    @Test
    public void theMostVotedMapStartsWhenEveryClientIsReady() throws Exception {
        startServer();
        ServerConnection ann = join("Ann");
        ServerConnection bob = join("Bob");
        // Ann votes map 1 and Bob map 2; Ann then moves her vote to map 2.
        ann.send(new NamedPacket(0, "Ann", 1));
        bob.send(new NamedPacket(1, "Bob", 2));
        // a changed vote leaves its old map
        ann.send(new NamedPacket(0, "Ann", 2));
        ann.send(new ReadyPacket(0, "Ann"));
        // Ann's ready reaches Bob, but no game starts while Bob is not ready; 500 ms is the wait
        // used to show nothing came.
        assertEquals("Ann", next(bob, ReadyPacket.class).getName());
        assertNull(next(ann, GameStatePacket.class, 500));

        bob.send(new ReadyPacket(1, "Bob"));
        GameStatePacket state = next(ann, GameStatePacket.class);
        assertNotNull(state);
        assertEquals(2, ann.getSession().getPlayers().size());
        Session expected = new Session();
        expected.loadMap("maps/" + GameConfig.MAP_NAMES[2]);
        // With map 2 holding both votes and map 1 none, the state must carry map 2; exact
        // pathPoints show which map was loaded.
        assertArrayEquals(expected.pathPoints, state.getSession().pathPoints, 0f);
    }

    @Test
    public void turnsAreMergedInJoinOrderAndRelayedToAll() throws Exception {
        startServer();
        ServerConnection ann = join("Ann");
        ServerConnection bob = join("Bob");
        ann.send(new ReadyPacket(0, "Ann"));
        bob.send(new ReadyPacket(1, "Bob"));
        assertNotNull(next(bob, GameStatePacket.class));

        CommandBuffer bobs = new CommandBuffer(60);
        bobs.add(new BuildCommand(1, 4));
        bob.send(new TurnPacket(1, bobs));
        // Bob's turn alone gets no answer; the server waits for a turn from every player.
        assertNull(next(bob, TurnPacket.class, 500));
        CommandBuffer anns = new CommandBuffer(60);
        anns.add(new AttackCommand(0, 1, 2, 0));
        ann.send(new TurnPacket(0, anns));
        for (ServerConnection client : clients) {
            // Ann joined first, so her attack, type 0, precedes Bob's build, type 1, though Bob
            // sent first; version 60 and the default duration of 30 ticks come through.
            TurnPacket merged = next(client, TurnPacket.class);
            assertEquals(60, merged.getCommands().getVersion());
            assertEquals(30, merged.getDuration());
            Iterator<Command> commands = merged.getCommands().iterator();
            assertEquals(0, commands.next().getType());
            assertEquals(1, commands.next().getType());
        }
    }

    @Test
    public void aDroppedClientLeavesAndTheReadyRestStart() throws Exception {
        startServer();
        ServerConnection ann = join("Ann");
        ServerConnection bob = join("Bob");
        ann.send(new ReadyPacket(0, "Ann"));
        // Bob's program ends without saying goodbye
        clients.remove(bob);
        // Closing the private socket through reflection drops Bob without a DisconnectPacket;
        // removing him from clients keeps close from disconnecting him again.
        Field socket = ServerConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(bob)).close();
        // Ann learns by name who left, and as the only player left, already ready, she gets the
        // game.
        assertEquals("Bob", next(ann, DisconnectPacket.class).getName());
        assertNotNull(next(ann, GameStatePacket.class));
    }
}
