/*
 * Drives the ConnectionManager singleton with a recording NetworkCallback in place of a network.
 * The tests check where packets go before and after startSession, the order in which takeMessage
 * serves players, that finishSession resets routing, and PlayGamesCallback.relay as the host runs
 * it. Every byte array handed to the callback is parsed back with PacketReader, so tests can
 * inspect its type and contents. The manager is shared across tests, so setUp and tearDown reset
 * its callback, queues and own label; without them a test would see the previous test's packets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Routing of ConnectionManager and the Net Game host's relay over it. */
public class ConnectionManagerTest {
    /**
     * One shared instance whose state outlives each test, which is why setUp and tearDown reset
     * it.
     */
    private final ConnectionManager manager = ConnectionManager.getInstance();
    // "to" label (or "all") and the packet each send handed to the callback
    private final ArrayList<String> sentTo = new ArrayList<String>();
    /**
     * Parsed copy of each outgoing packet, at the same index as its label in sentTo.
     */
    private final ArrayList<Packet> sent = new ArrayList<Packet>();

    @Before
    public void setUp() {
        // Only the two message callbacks record anything; the lifecycle callbacks stay empty
        // because the tests call the manager directly.
        manager.setCallback(new ConnectionManager.NetworkCallback() {
            public void onMessage(byte[] data) { record("all", data); }
            public void onMessageTo(byte[] data, String id) { record(id, data); }
            public void onConnected() {}
            public void onStart() {}
            public void onStop() {}
            public void onAbort() {}
            public void onFinish() {}
        });
        // Starts each test with no packets queued by an earlier one.
        manager.clearQueues();
        // p0 is this side's own label, so a send addressed to p0 stays local instead of reaching
        // the callback, as the tests below check.
        manager.playerIdKey = "p0";
    }

    @After
    public void tearDown() {
        manager.setCallback(null);
        manager.clearQueues();
        manager.playerIdKey = "ID";
    }

    /**
     * Parses the bytes at once, so an unknown type is recorded as null and an IOException fails
     * the test.
     */
    private void record(String to, byte[] data) {
        try {
            sentTo.add(to);
            sent.add(PacketReader.read(new DataInputStream(new ByteArrayInputStream(data))));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Serialises with the leading type int, the form receive expects from the network.
     */
    private static byte[] bytes(Packet packet) throws IOException {
        PacketBuffer buffer = new PacketBuffer();
        packet.write(new DataOutputStream(buffer));
        return buffer.toByteArray();
    }

    /**
     * Ids follow list order from 0 and each label equals the name, as
     * PlayGamesCallback.onConnected builds its list.
     */
    private static ArrayList<Player> players(String... labels) {
        ArrayList<Player> players = new ArrayList<Player>();
        for (String label : labels) {
            Player player = new Player(label, players.size());
            player.setLabel(label);
            players.add(player);
        }
        return players;
    }

    /**
     * The int given to CommandBuffer is what a merged turn reports through getVersion.
     */
    private static TurnPacket turn(int player, int version, Command command) {
        CommandBuffer commands = new CommandBuffer(version);
        commands.add(command);
        return new TurnPacket(player, commands);
    }

    @Test
    public void beforeTheSessionEverythingGoesOutAndComesInThroughPending() throws IOException {
        // Before startSession nothing is routed per player: send goes out as all and sendTo as its
        // label, while a send to the own label and anything received land in pending in arrival
        // order.
        manager.send(new EndNotice());
        manager.sendTo(new LatencyPing(), "p1", true);
        EndNotice own = new EndNotice();
        manager.sendTo(own, "p0", true);
        manager.receive(bytes(new ChatPacket(1, "Bob", "hi")), "p1");

        // The EndNotice to p0 never reaches the callback, so only two sends are recorded.
        assertEquals("[all, p1]", sentTo.toString());
        assertEquals(7, sent.get(0).getType());
        assertEquals(6, sent.get(1).getType());
        assertSame(own, manager.pollPending());
        assertEquals(1, manager.pollPending().getType());
        assertNull(manager.pollPending());
    }

    @Test
    public void afterStartSessionPacketsGoToEachPlayersInbox() throws IOException {
        // After startSession, the own broadcast and received packets go into per-label inboxes,
        // sendTo another player still goes out, and a send to oneself lands in pending.
        manager.startSession(players("p0", "p1"));
        EndNotice own = new EndNotice();
        manager.send(own);
        manager.receive(bytes(new ChatPacket(1, "Bob", "hi")), "p1");
        manager.sendTo(new LatencyPing(), "p1", true);
        EndNotice toSelf = new EndNotice();
        manager.sendTo(toSelf, "p0", true);

        // send no longer broadcasts through the callback; only the explicit sendTo p1 is recorded.
        assertEquals("[p1]", sentTo.toString());
        assertSame(own, manager.takeFromInbox("p0"));
        assertNull(manager.takeFromInbox("p0"));
        assertEquals(1, manager.takeFromInbox("p1").getType());
        assertSame(toSelf, manager.pollPending());
        assertNull(manager.pollPending());
    }

    @Test
    public void takeMessageServesEarlierPlayersFirstAndTagsTheSender() throws IOException {
        manager.startSession(players("p0", "p1"));
        manager.receive(bytes(new ChatPacket(2, "Bob", "first in")), "p1");
        manager.receive(bytes(new ChatPacket(1, "Alice", "a")), "p0");
        manager.receive(bytes(new ChatPacket(2, "Alice", "b")), "p0");

        // p1's packet arrived first, yet p0 is searched first because it comes first in the
        // session list; p0's id 1 packet is passed over and left for takeMessage(1) below.
        Packet packet = manager.takeMessage(2);
        assertEquals("p0", packet.getSender());
        assertEquals("b", ((ChatPacket) packet).getMessage());
        assertEquals("p1", manager.takeMessage(2).getSender());
        assertNull(manager.takeMessage(2));
        assertEquals("p0", manager.takeMessage(1).getSender());
    }

    @Test
    public void aSecondNetGameStartsClean() throws IOException {
        manager.startSession(players("p0", "p1"));
        manager.finishSession();

        // finishSession clears started, so send falls back to broadcasting through the callback
        // instead of filling inboxes.
        assertFalse(manager.started);
        manager.send(new EndNotice());
        assertEquals("[all]", sentTo.toString());
        // the new session's order, not the old one's, decides who is served first
        manager.startSession(players("p1", "p0"));
        manager.receive(bytes(new ChatPacket(3, "Alice", "a")), "p0");
        manager.receive(bytes(new ChatPacket(3, "Bob", "b")), "p1");
        // Both packets carry id 3 and p0's arrived first, but p1 leads the new list.
        assertEquals("p1", manager.takeMessage(3).getSender());
    }

    @Test
    public void theHostEchoesPingsAndRelaysTheMergedTurnOnceEveryoneSentIt() throws IOException {
        manager.startSession(players("p0", "p1"));
        LinkedHashMap<String, LinkedList<TurnPacket>> turns = new LinkedHashMap<String, LinkedList<TurnPacket>>();
        turns.put("p0", new LinkedList<TurnPacket>());
        turns.put("p1", new LinkedList<TurnPacket>());
        manager.send(turn(0, 60, new AttackCommand(0, 1, 2, 5)));
        manager.receive(bytes(new LatencyPing()), "p1");
        // p0 has a turn queued but p1 has none, so nothing is merged and the echoed ping is the
        // only output.
        PlayGamesCallback.relay(turns);

        assertEquals("[p1]", sentTo.toString());
        assertEquals(6, sent.get(0).getType());
        assertNull(manager.pollPending());

        manager.receive(bytes(turn(1, 60, new BuildCommand(1, 4))), "p1");
        // p0 queues a second turn, version 90, behind its first.
        manager.send(turn(0, 90, new BuildCommand(0, 3)));
        PlayGamesCallback.relay(turns);

        // The merged turn reaches p1 through the callback, and the copy for p0 is found in
        // pending.
        assertEquals("[p1, p1]", sentTo.toString());
        TurnPacket toPeer = (TurnPacket) sent.get(1);
        TurnPacket toHost = (TurnPacket) manager.pollPending();
        for (TurnPacket merged : new TurnPacket[] {toPeer, toHost}) {
            // Each queue's oldest turn is merged, both version 60; the host's version 90 turn
            // stays queued.
            assertEquals(60, merged.getCommands().getVersion());
            ArrayList<Integer> types = new ArrayList<Integer>();
            for (Command command : merged.getCommands())
                types.add(command.getType());
            // p0's attack, type 0, comes before p1's build, type 1, since the queues reach merge
            // in the map's insertion order.
            assertEquals("[0, 1]", types.toString());
        }
        // the host's next turn waits for the peer's
        assertNull(manager.pollPending());
    }
}
