package unnamed;

import com.google.android.gms.games.PlayGames;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The launcher's NetworkCallback over Google Play Games: sign-in, sign-out, quick match and the
 * room's messages. The host of a room starts the session, builds the game and relays the turns.
 */
public class PlayGamesCallback implements ConnectionManager.NetworkCallback, PlayGames.RoomListener {
    /**
     * Volatile because the relay thread polls it to learn when its room has been left or replaced.
     */
    private volatile PlayGames.Room room;

    @Override
    public void onMessage(byte[] data) {
        room.sendToAll(data);
    }

    @Override
    public void onMessageTo(byte[] data, String id) {
        room.sendTo(data, id);
    }

    @Override
    public void onRoomConnected(PlayGames.Room room) {
        this.room = room;
        onConnected();
    }

    /**
     * The room is full: the host starts the session, sends the players and the game to everyone
     * and relays the turns on a thread until the room is left; both sides open the Net Game screen.
     */
    @Override
    public void onConnected() {
        // A local copy, so the setup and the relay thread keep one room even if onAbort clears the
        // field meanwhile.
        final PlayGames.Room room = this.room;
        ConnectionManager manager = ConnectionManager.getInstance();
        final ArrayList<Player> players = new ArrayList<Player>();
        for (String label : room.getParticipants()) {
            // Ids follow the participant order from 0 up, so each player's id is its index in this
            // list.
            Player player = new Player(room.getName(label), players.size());
            player.setLabel(label);
            players.add(player);
        }
        // Per the tests, sends addressed to this device's own label stay local instead of going
        // through the room.
        manager.playerIdKey = room.getMyLabel();
        if (room.isHost()) {
            try {
                // The session starts before any send, so the per-player inboxes exist when the
                // first packets arrive.
                manager.startSession(players);
                // The first argument picks the map, and a room game always starts on map 0.
                Session session = GameServer.newGame(0, players);
                for (Player player : players) {
                    // Every player, the host included, gets the same three packets in this order.
                    manager.sendTo(new ConnectPacket(player.getName(), player.getId(), false), player.getLabel(), true);
                    manager.sendTo(new SessionPacket(players), player.getLabel(), true);
                    manager.sendTo(new GameStatePacket(session), player.getLabel(), true);
                }
            } catch (IOException e) {
                // Wrapped because onConnected cannot throw a checked exception.
                throw new UncheckedIOException(e);
            }
            new Thread() {
                @Override
                public void run() {
                    // The LinkedHashMap keeps the players' join order, which the merge and the
                    // send loop both follow.
                    HashMap<String, LinkedList<TurnPacket>> turns = new LinkedHashMap<String, LinkedList<TurnPacket>>();
                    for (Player player : players)
                        turns.put(player.getLabel(), new LinkedList<TurnPacket>());
                    try {
                        // Compared by identity: the loop ends when onAbort clears the room or a
                        // new room replaces it.
                        while (PlayGamesCallback.this.room == room) {
                            relay(turns);
                            // The short sleep stops the loop from spinning at full speed while
                            // nothing comes in.
                            Thread.sleep(2);
                        }
                    } catch (Exception e) {
                        QuantumLog.log("relay stopped: " + e);
                    }
                }
            }.start();
        }
        manager.notifyStatus(4);
    }

    /**
     * The host's relay, as the LAN server's: pings go back to their sender, and once every
     * player's next turn is in, the merged turn goes to everyone.
     */
    static void relay(HashMap<String, LinkedList<TurnPacket>> turns) throws IOException {
        ConnectionManager manager = ConnectionManager.getInstance();
        // Every inbox is drained before merging, so all turns received so far count toward this
        // round.
        for (String label : turns.keySet()) {
            Packet packet;
            while ((packet = manager.takeFromInbox(label)) != null) {
                // Only turns and pings are handled; any other packet taken here is dropped.
                if (packet.getType() == 5)
                    turns.get(label).add((TurnPacket) packet);
                if (packet.getType() == 6)
                    manager.sendTo(packet, label, false);
            }
        }
        TurnPacket merged;
        // Repeats while every list still has a turn, so several queued rounds go out in order in
        // one call.
        while ((merged = GameServer.merge(new ArrayList<LinkedList<TurnPacket>>(turns.values()))) != null)
            for (String label : turns.keySet())
                manager.sendTo(merged, label, true);
    }

    @Override
    public void onStart() {
        String account = PlayGames.signIn();
        if (account != null)
            ConnectionManager.getInstance().setPlayerName(account, 0);
    }

    @Override
    public void onStop() {
        PlayGames.signOut();
    }

    @Override
    public void onAbort() {
        if (room != null)
            room.leave();
        // The field is cleared even when there was no room, which also ends a running relay loop.
        room = null;
    }

    @Override
    public void onFinish() {
        try {
            // This object is the room listener, so onRoomConnected comes back here.
            PlayGames.quickMatch(ConnectionManager.getInstance().playerName, this);
        } catch (IOException e) {
            QuantumLog.log("quick match failed: " + e);
        }
    }

    @Override
    public void onMessageReceived(byte[] data, String senderLabel) {
        try {
            ConnectionManager.getInstance().receive(data, senderLabel);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
