/*
 * Drives the whole program headlessly from a scripted command reader. A GameServer or Bob's
 * ServerConnection in this JVM plays the other side over loopback. The run helper feeds commands
 * line by line to a HeadlessApplication and captures what it prints. At each "#" line, control
 * passes to the Supplier hooks, which poll Bob's connection or act for Bob between frames. Hooks
 * are used up in order, one for each "#" that starts a new hook, so every script's "#" lines must
 * match its hook list one to one. Class setup fixes a shared preferences directory and an announce
 * port; the After method shuts down the app, Bob and the server, whichever exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.soldevia.game.quantum.game.GameObject;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LAN jobs, run from the start with input commands. The other player is a client of the
 * program's own ServerConnection in this JVM; everything stays on loopback.
 */
public class LanGameTest {
    /**
     * Opens the LAN menu from the title screen and runs one frame so its widgets exist before the
     * next command.
     */
    private static final String LAN = "click Lan Game\nframes 1\n";

    /**
     * One test reads app.screen by reflection, so this controller must be the one the scripts run
     * on.
     */
    private final ScreenController app = new ScreenController();
    private GameServer server;
    private ServerConnection bob;

    @BeforeClass
    public static void settings() throws Exception {
        // Set once for the whole class, so a preference saved in one run, such as the player name,
        // is read back by a later run in the same test.
        System.setProperty("prefs.dir", Files.createTempDirectory("prefs").toString());
        // Port 0 lets the OS pick a free UDP port; it is released at once so the program can bind
        // it for LAN announcements.
        DatagramSocket free = new DatagramSocket(0);
        System.setProperty("lan.announce.port", String.valueOf(free.getLocalPort()));
        free.close();
    }

    @After
    public void close() {
        app.dispose();
        // Each of these is null when a test never created it, or when a hook already disposed the
        // server and cleared the field.
        if (bob != null) bob.disconnect();
        if (server != null) server.dispose();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a free TCP port; closing the socket releases it so the program
        // or a GameServer can bind it next.
        ServerSocket free = new ServerSocket(0);
        free.close();
        return free.getLocalPort();
    }

    /** Empties the n-th text field. */
    private static String clear(int n) {
        StringBuilder keys = new StringBuilder("type " + n + "\n");
        // Sixteen backspaces remove at most sixteen characters, which covers the names, addresses
        // and ports these tests type.
        for (int i = 0; i < 16; i++) keys.append("key BACKSPACE\n");
        return keys.toString();
    }

    /**
     * Runs the program on these commands and returns what it printed. At each line "#" the next
     * hook runs between frames, again and again while it returns commands (up to 10 s).
     */
    @SafeVarargs
    private final String run(String commands, Supplier<String>... hooks) {
        // A LinkedList, so hooks can push their commands onto the front with addAll(0, ...).
        LinkedList<String> lines = new LinkedList<>(Arrays.asList(commands.split("\n")));
        // next.next() throws NoSuchElementException if a script has more hook-starting "#" lines
        // than hooks were given.
        Iterator<Supplier<String>> next = Arrays.asList(hooks).iterator();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new HeadlessApplication(app, new BufferedReader(new StringReader("")) {
            // hook is the hook currently repeating, or null when the next "#" must take a new one;
            // end is that hook's deadline, set once when it is taken.
            Supplier<String> hook;
            long end;

            @Override
            public String readLine() {
                String line = lines.poll();
                if ("#".equals(line)) {
                    if (hook == null) {
                        hook = next.next();
                        end = System.currentTimeMillis() + 10000;
                    }
                    // Checked before every call, so a hook that keeps returning commands fails the
                    // test after 10 s instead of looping forever.
                    assertTrue("hook timed out", System.currentTimeMillis() < end);
                    String more = hook.get();
                    // Appending "#" makes the same hook run again once its commands are done; for
                    // example "wait 20" becomes the two lines "wait 20" and "#" at the head of the
                    // queue.
                    if (more != null) lines.addAll(0, Arrays.asList((more + "\n#").split("\n")));
                    else hook = null;
                    // The program gets an empty line in place of "#".
                    return "";
                }
                // poll returns null once the script is used up, and a null from readLine means end
                // of input to the reader's user.
                return line;
            }
        }, new PrintStream(out, true));
        return out.toString();
    }

    /** Frames run until bob receives a packet of that class, which goes into got[0]. */
    private Supplier<String> await(Class<? extends Packet> type, Packet[] got) {
        return () -> {
            try {
                // Drains every packet Bob has queued; packets of other classes are thrown away
                // here, so a later await cannot see them.
                for (Packet p; (p = bob.receive()) != null; ) {
                    if (type.isInstance(p)) {
                        got[0] = p;
                        return null;
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // No match yet, so 20 ms of frames run and then this hook is called again through the
            // "#" that run appends.
            return "wait 20";
        };
    }

    /** The program creates a game on that port and opens its lobby. */
    private static String created(int port) {
        // Field 5 is emptied before the port is typed, so the new number is not appended to what
        // the field held.
        return LAN + "click Create\nframes 1\n" + clear(5) + "type 5 " + port + "\nclick Create\nframes 5\n";
    }

    /** The program hosts on that port and is ready; the two "#" are for bobJoinsReady and await. */
    private static String hostedGame(int port) {
        // Ready is clicked only after the first hook, bobJoinsReady, has connected Bob and sent
        // his ReadyPacket.
        return created(port) + "#\nclick Ready\n#\n";
    }

    /** Bob joins the server on that port and is ready at once. */
    private Supplier<String> bobJoinsReady(int port) {
        return () -> {
            try {
                // Kept in the field so later hooks can read Bob's packets and close() can
                // disconnect him.
                bob = new ServerConnection("Bob", "127.0.0.1", port);
                bob.send(new ReadyPacket(1, "Bob"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        };
    }

    @Test
    public void joinMenuChecksItsFieldsAndJoinsARunningGame() throws Exception {
        // The script tries, in order, an empty address, an empty port, the port "x", a port nobody
        // listens on, and finally the running server; Close dismisses each error before the next
        // try.
        int port = freePort();
        server = new GameServer(port, "test", "127.0.0.1");
        int nobody = freePort();
        String out = run(LAN + clear(2) + "click Join\nshow\nclick Close\n"
                + "type 2 127.0.0.1\n" + clear(3) + "click Join\nshow\nclick Close\n"
                + "type 3 x\nclick Join\nshow\nclick Close\n"
                + clear(3) + "type 3 " + nobody + "\nclick Join\nshow\nclick Close\n"
                + clear(1) + "type 1 Ann\n" + clear(3) + "type 3 " + port + "\nclick Join\nframes 5\nshow\n"
                + "#\nwait 6000\nshow\n", () -> {
                    // Disposing the server while the lobby is open drops Ann's connection;
                    // clearing the field keeps close() from disposing it a second time.
                    server.dispose();
                    server = null;
                    return null;
                });
        assertTrue(out.contains("Please enter an ip"));
        assertTrue(out.contains("Please enter a port number"));
        assertTrue(out.contains("Please enter a valid port number"));
        assertTrue(out.contains("Couldn't connect server at 127.0.0.1:" + nobody + "!"));
        // Only output after the last error is checked, so the Ready button and "Disconnected!"
        // must come from the successful join.
        String lobby = out.substring(out.lastIndexOf("Couldn't connect"));
        assertTrue(lobby.contains("button \"Ready\""));
        assertTrue(lobby.contains("Disconnected!"));
        // the name is kept in the preferences
        assertTrue(run(LAN + "show\n").contains("field \"Ann\""));
    }

    @Test
    public void createStartsAServerAndOpensTheLobby() throws Exception {
        // This socket holds the port, so the first Create on it must fail with the expected
        // message.
        ServerSocket taken = new ServerSocket(0);
        int port = freePort();
        String out = run(LAN + "click Create\nframes 1\n" + clear(5) + "type 5 " + taken.getLocalPort()
                + "\nclick Create\nshow\nclick Close\n" + clear(5) + "type 5 " + port + "\nclick Create\nframes 5\nshow\n"
                + "click Back\nframes 5\nshow\n");
        taken.close();
        // The expected text has no space between "port" and the number.
        assertTrue(out.contains("Couldn't create server on port" + taken.getLocalPort()));
        String lobby = out.substring(out.lastIndexOf("Couldn't create"));
        assertTrue(lobby.contains("button \"Add Bot\""));
        // The last "screen " block is the one printed after Back.
        assertTrue(out.substring(out.lastIndexOf("screen ")).contains("button \"Lan Game\""));
        // Back closed the server
        new ServerSocket(port).close();
    }

    @Test
    public void lanServersListsAGameAndChoosingItFillsIpAndPort() throws Exception {
        int port = freePort();
        server = new GameServer(port, "Space", "127.0.0.1");
        String game = "Space 127.0.0.1:" + port;
        // 2.5 s of frames give the server's LAN announcement time to reach the list, and the entry
        // is then chosen by its text.
        String out = run(LAN + "wait 2500\nselect 1 " + game + "\nshow\n");
        assertTrue(out.contains("list [" + game + "*]"));
        assertTrue(out.contains("field \"127.0.0.1\""));
        assertTrue(out.contains("field \"" + port + "\""));
    }

    /** Ann hosts on the program, adds a bot; Bob joins; chat, vote, ready, and the game starts. */
    @Test
    public void lobbyChatBotVoteAndReadyStartTheGame() throws Exception {
        int port = freePort();
        Packet[] got = new Packet[1];
        // The "#" lines take the hooks in order: Bob connects, Bob awaits Ann's chat, Bob replies,
        // Bob awaits the vote result, the result is checked, Bob awaits Ann's ready, Bob sends his
        // ready, and Bob awaits the game state.
        String out = run(LAN + clear(1) + "type 1 Ann\nclick Create\nframes 1\n" + clear(5) + "type 5 " + port
                + "\nclick Create\nframes 5\n#\nwait 300\nselect 1 Bot Easy\nclick Add Bot\nframes 5\n"
                + "type 1 hello\nkey ENTER\n#\n#\nwait 300\nshow\nselect 3 Jupiter\nclick Vote\n#\n#\nclick Ready\n#\n#\n#\nwait 3000\nshow\n",
                () -> {
                    try {
                        bob = new ServerConnection("Bob", "127.0.0.1", port);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    return null;
                }, await(ChatPacket.class, got), () -> {
                    assertEquals("Ann", ((ChatPacket) got[0]).getName());
                    assertEquals("hello", ((ChatPacket) got[0]).getMessage());
                    try {
                        bob.send(new ChatPacket(1, "Bob", "hi"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    return null;
                }, await(NamedPacket.class, got), () -> {
                    assertEquals(2, ((NamedPacket) got[0]).getScore());
                    return null;
                }, await(ReadyPacket.class, got), () -> {
                    assertEquals("Ann", ((ReadyPacket) got[0]).getName());
                    try {
                        bob.send(new ReadyPacket(1, "Bob"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    return null;
                }, await(GameStatePacket.class, got));
        // The chat log is printed with its line break as the two characters backslash and n.
        assertTrue(out.contains("Ann: hello\\nBob: hi"));
        assertTrue(out.contains("Bob has joined the game."));
        assertTrue(out.contains("Bot 1 has joined the game."));
        HashSet<Integer> owners = new HashSet<>();
        // The static GameObject.templates is read once the game has started, as its planets.
        for (Planet p : GameObject.templates) owners.add(p.getOwner());
        // Each of 0, 1 and 2 must own at least one planet; other owner values may appear as well.
        assertTrue(owners.containsAll(Arrays.asList(0, 1, 2)));
        String game = out.substring(out.lastIndexOf("screen "));
        assertTrue(game.contains("button \"Menu\""));
        assertTrue(game.contains("button \"Chat\""));
    }

    /** The host with a bot is paused for 5.5 s: closing the disconnect dialog leads to the title. */
    @Test
    public void closingTheDisconnectDialogWithABotLeavesTheLobby() throws Exception {
        int port = freePort();
        // The hook blocks readLine for 5.5 s, so no frames run between pause and resume.
        String out = run(created(port) + "select 1 Bot Easy\nclick Add Bot\npause\n#\nresume\nframes 1\nclick Close\nframes 2\nshow\n", () -> {
                    try {
                        Thread.sleep(5500);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    return null;
                });
        assertTrue(out.substring(out.lastIndexOf("screen ")).contains("button \"Lan Game\""));
    }

    /** The Menu opened while the camera still zooms in lists the players and the planet. */
    @Test
    public void menuOpensDuringTheOpeningZoom() throws Exception {
        int port = freePort();
        Packet[] got = new Packet[1];
        String out = run(hostedGame(port) + "wait 200\nclick Menu\nframes 2\nshow\n",
                bobJoinsReady(port), await(GameStatePacket.class, got));
        String game = out.substring(out.lastIndexOf("screen "));
        assertTrue(game, game.contains("label \"Player\\nBob\\n\""));
        assertTrue(game, game.contains("label \"Resources: 100/100\""));
    }

    /** Bob's turns and the host's are merged; the host keeps applying them in order. */
    @Test
    public void playRunsInStepOverTheServer() throws Exception {
        int port = freePort();
        Packet[] got = new Packet[1];
        // version is the next merged turn version Bob expects and sent is the next version he
        // sends; both start at 60 and step by 30.
        int[] version = {60};
        int[] sent = {60};
        String out = run(hostedGame(port) + "#\nshow\n",
                bobJoinsReady(port), await(GameStatePacket.class, got), () -> {
                    try {
                        for (Packet p; (p = bob.receive()) != null; ) {
                            if (p instanceof TurnPacket) {
                                // Merged turns must arrive with consecutive versions, none skipped
                                // or repeated.
                                assertEquals(version[0], ((TurnPacket) p).getCommands().getVersion());
                                version[0] += 30;
                            }
                        }
                        // like a client, Bob runs two turns ahead of the merged ones
                        for (; sent[0] <= version[0] + 60; sent[0] += 30) bob.send(new TurnPacket(1, new CommandBuffer(sent[0])));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    // The hook ends once turns 60 through 150 have come back, which leaves version
                    // at 180.
                    return version[0] > 150 ? null : "wait 50";
                });
        assertFalse(out.contains("Disconnected"));
        assertNotNull(got[0]);
    }

    /** A second game state starts the round again on the running screen; unowned units draw too. */
    @Test
    public void aNewGameStateStartsTheRoundAgain() throws Exception {
        int port = freePort();
        Packet[] got = new Packet[1];
        String out = run(hostedGame(port) + "wait 500\n#\nframes 2\nclick Menu\nframes 2\nshow\n",
                bobJoinsReady(port), await(GameStatePacket.class, got), () -> {
                    try {
                        // The screen's private fields are read by reflection, so renaming session
                        // or gameData breaks this test.
                        Object lan = app.screen;
                        Field session = lan.getClass().getDeclaredField("session"), state = lan.getClass().getDeclaredField("gameData");
                        session.setAccessible(true);
                        state.setAccessible(true);
                        // Planets with a negative owner get a unit here, so the restarted round
                        // also has units nobody owns to draw.
                        for (Planet p : GameObject.templates) if (p.getOwner() < 0) p.spawnUnit();
                        ((GameScreen2) session.get(lan)).attachGameState((Session) state.get(lan));
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                    return null;
                });
        String game = out.substring(out.lastIndexOf("screen "));
        assertTrue(game, game.contains("label \"Friendly: 50\"") && game.contains("label \"Trees: 1\""));
    }
}
