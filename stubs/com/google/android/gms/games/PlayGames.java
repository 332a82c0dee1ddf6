// Stands in for Google Play Games services: sign-in and the real-time multiplayer room.
package com.google.android.gms.games;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in takes the account from the system property play.account (none: sign-in fails). A quick
 * match is a room of two instances on this machine meeting over TCP at play.room.address and
 * play.room.port: the first one in listens and hosts, the second one joins.
 */
public class PlayGames {

    public interface RoomListener {
        /** Both participants are in. */
        void onRoomConnected(Room room);

        void onMessageReceived(byte[] data, String senderLabel);
    }

    /** Returns the signed-in account, or null when sign-in fails. */
    public static String signIn() {
        return System.getProperty("play.account");
    }

    public static void signOut() {
    }

    public static Room quickMatch(String account, RoomListener listener) throws IOException {
        return new Room(account, listener);
    }

    public static class Room extends Thread {
        private final RoomListener listener;
        private final String account;
        private ServerSocket server;
        private volatile Socket socket;
        private volatile DataOutputStream out;
        private String[] names = new String[2];

        Room(String account, RoomListener listener) throws IOException {
            this.account = account;
            this.listener = listener;
            InetSocketAddress address = new InetSocketAddress(System.getProperty("play.room.address", "127.0.0.1"),
                    Integer.getInteger("play.room.port", 7779));
            try {
                server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(address);
            } catch (BindException e) {
                server.close();
                server = null;
                socket = new Socket(address.getAddress(), address.getPort());
            }
            setDaemon(true);
            start();
        }

        public boolean isHost() {
            return server != null;
        }

        /** Labels of all participants, the host's first. */
        public List<String> getParticipants() {
            return Arrays.asList("p0", "p1");
        }

        public String getName(String label) {
            return names[label.equals("p0") ? 0 : 1];
        }

        public String getMyLabel() {
            return isHost() ? "p0" : "p1";
        }

        private String getPeerLabel() {
            return isHost() ? "p1" : "p0";
        }

        @Override
        public void run() {
            try {
                if (isHost()) {
                    socket = server.accept();
                    server.close();
                }
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                out.writeUTF(account);
                out.flush();
                names[isHost() ? 0 : 1] = account;
                names[isHost() ? 1 : 0] = in.readUTF();
                listener.onRoomConnected(this);
                while (true) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    listener.onMessageReceived(data, getPeerLabel());
                }
            } catch (IOException e) {
                leave();
            }
        }

        public void sendToAll(byte[] data) {
            sendTo(data, getPeerLabel());
        }

        /** A message to a participant who left is dropped. */
        public synchronized void sendTo(byte[] data, String label) {
            try {
                if (out != null && label.equals(getPeerLabel())) {
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                leave();
            }
        }

        public void leave() {
            try {
                if (server != null) server.close();
                if (socket != null) socket.close();
            } catch (IOException e) {
            }
        }
    }
}
