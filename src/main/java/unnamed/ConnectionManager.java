/*
 * Routes game packets between the local player and the others through one shared instance.
 * Outgoing packets are serialized into a static buffer and handed to the NetworkCallback. Incoming
 * bytes are parsed by PacketReader and queued: per sender in inboxes once a session has started,
 * or in the single pendingMessages list before that. inboxes is only created in startSession, so
 * inbox lookups need a session. clearQueues drops every queued packet and the player list and
 * clears the started flag.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Queues packets for the local player and relays packets to other players
 */
public class ConnectionManager {
    private static ConnectionManager instance;
    public interface NetworkCallback {
        void onMessage(byte[] data);
        void onMessageTo(byte[] data, String id);
        void onConnected();
        void onStart();
        void onStop();
        void onAbort();
        void onFinish();
    }
    
    /**
     * One buffer and stream serve all writes: send and sendTo reset the buffer before each write,
     * and both methods are synchronized so two writes never mix.
     */
    private final static PacketBuffer outputBuffer = new PacketBuffer();
    private final static DataOutputStream dataOutput = new DataOutputStream(outputBuffer);
    private NetworkCallback callback;
    private NetworkListener listener;
    
    private DataInputStream dataInput;
    
    // player lists
    public String playerName = "Player";
    public String playerIdKey = "ID";
    private ArrayList<Player> players = new ArrayList<Player>();
    
    private Hashtable<String, LinkedList<Packet>> inboxes;
    private LinkedList<Packet> pendingMessages = new LinkedList<Packet>();
    
    public boolean started;
    public static boolean nameChanged;
    
    private transient Stoppable ticker;
    
    private ConnectionManager() {
        
    }
    
    /**
     * ConnectionManager uses the Singleton pattern
     * @return This instance of the ConnectionManager
     */
    public static ConnectionManager getInstance() {
        return instance = instance != null ? instance : new ConnectionManager();
    }

    /**
     * Packets are appended at the tail and popped from the head, so each inbox is first in, first
     * out. Returns null when the inbox is empty. The id must have an inbox from startSession.
     */
    public synchronized Packet takeFromInbox(String id) {
        return inboxes.get(id).isEmpty() ? null : inboxes.get(id).pop();
    }
    
    public void notifyStatus(int count) {
        if(listener != null) {
            listener.onCountChanged(count);
        }
    }
    
    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }
    
    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }
    
    /**
     * During a session a packet from the local player is not transmitted; it is queued in the
     * inbox under playerIdKey so the local side reads it like any other player's. Outside a
     * session it is broadcast through onMessage, and with no callback the serialized bytes go
     * nowhere.
     */
    public synchronized void send(Packet packet) throws IOException {
        if(started) {
            inboxes.get(playerIdKey).add(packet);
        } else {
            outputBuffer.reset();
            packet.write(dataOutput);
            dataOutput.flush();
            if(callback != null)
                callback.onMessage(outputBuffer.getBuffer());
        }
    }
    
    /**
     * A packet addressed to the local id is queued in pendingMessages instead of being sent. Any
     * other id gets the serialized bytes through onMessageTo.
     */
    public synchronized void sendTo(Packet packet, String id, boolean ack) throws IOException {
        if(id.equals(playerIdKey)) {
            pendingMessages.add(packet);
        } else {
            outputBuffer.reset();
            packet.write(dataOutput);
            dataOutput.flush();
            if(callback != null)
                callback.onMessageTo(outputBuffer.getBuffer(), id);
        }
    }
    
    public synchronized void receive(byte[] message, String id) throws IOException {
        // deserialize the packet
        dataInput = new DataInputStream(new ByteArrayInputStream(message));
        // A null result from the reader is dropped and nothing is queued.
        Packet packet = PacketReader.read(dataInput);
        if(packet != null) {
            // find the correct queue
            if(started) {
                inboxes.get(id).add(packet);
            } else {
                pendingMessages.add(packet);
            }
        }
    }

    public NetworkCallback getCallback() {
        return callback;
    }
    
    /**
     * Scans players in list order and each inbox from oldest to newest, then removes and returns
     * only the first packet whose id matches. For example, if player A holds ids 3 and 5 and
     * player B holds 5, takeMessage(5) returns A's packet stamped with A's label and leaves 3
     * queued for A.
     */
    public synchronized Packet takeMessage(int msgId) {
        for(Player player: players) {
            LinkedList<Packet> queue = inboxes.get(player.getLabel());
            if(queue != null && !queue.isEmpty()) {
                for(int i = 0; i < queue.size(); i++) {
                    if(queue.get(i).getId() == msgId) {
                        Packet pk = queue.remove(i);
                        pk.setSender(player.getLabel());
                        return pk;
                    }
                }
            }
        }
        // if no matching packet found, just return null.
        return null;
    }
    
    public void requestStart() {
        if(callback != null)
            callback.onStart();
    }
    
    public void stop() {
        nameChanged = false;
        
        if(ticker != null) {
            ticker.stop();
        }
        
        if(callback != null)
            callback.onStop();
    }
    
    public void finishSession() {
        if(callback != null) {
            // The queues are cleared only when a callback is set. abort, by contrast, clears them
            // first in every case.
            callback.onFinish();
            clearQueues();
        }
    }
    
    public boolean isNameSet() {
        return nameChanged;
    }
    
    public void abort() {
        clearQueues();
        if(callback != null)
            callback.onAbort();
        if(listener != null)
            listener.onEnabledChanged(false);
    }
    
    public synchronized Packet pollPending() {
        return pendingMessages.isEmpty() ? null : pendingMessages.pop();
    }

    public synchronized void clearQueues() {
        pendingMessages.clear();
        if(inboxes != null) {
            inboxes.clear();
        }
        started = false;
        players.clear();
    }
    
    /**
     * Players are appended to the existing list, so clearQueues should run between sessions to
     * avoid duplicate entries. A repeated label replaces the earlier inbox with an empty one.
     */
    public synchronized void startSession (ArrayList<Player> players) {
        started = true;
        inboxes = new Hashtable<String, LinkedList<Packet>>(this.players.size());
        for(Player player: players) {
            this.players.add(player);
            this.inboxes.put(player.getLabel(), new LinkedList<Packet>());
        }
    }
    
    public void setPlayerName(String newName, int summonTime) {
        // The static nameChanged flag set here is what isNameSet reports, and stop clears it.
        nameChanged = true;
        playerName = newName;
        if(listener != null)
            listener.onNameChanged(newName, "");
    }
}
