/*
 * Runs the program as separate JVM processes, each started from DesktopLauncher with the test's
 * class path and fed commands through its standard input. A reader thread pushes every line of a
 * process's output, stderr included, into a queue. next, expect, await and finish take lines from
 * that queue, each with a time limit. Instances started with the same room port meet in one Net
 * Game, and the tests expect play.account to decide which account, if any, can sign in. All
 * instances share the rule's temporary preferences folder and are killed after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sign-in, sign-out and Net Game, each run from the program's start with input commands. */
public class NetGameTest {
    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    /**
     * Each instance adds itself on launch, so tearDown can kill it even when an assertion fails
     * partway through.
     */
    private final ArrayList<Instance> instances = new ArrayList<Instance>();

    /** The program in its own process, fed commands and read back line by line. */
    private class Instance {
        final Process process;
        final PrintStream in;
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        final StringBuilder seen = new StringBuilder();

        Instance(String account, int port) throws IOException {
            ArrayList<String> command = new ArrayList<String>();
            // Starts the same java executable that runs the tests, so the child process uses the
            // same runtime.
            command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            if (account != null)
                command.add("-Dplay.account=" + account);
            command.add("-Dplay.room.port=" + port);
            command.add("-Dprefs.dir=" + prefs.getRoot());
            command.add("-Dassets.dir=" + System.getProperty("assets.dir", "assets"));
            command.add("unnamed.DesktopLauncher");
            // redirectErrorStream merges the child's error output into the lines read below, so
            // stack traces land in seen and in the "error" check.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            instances.add(this);
            in = new PrintStream(process.getOutputStream(), true);
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Thread reader = new Thread() {
                public void run() {
                    try {
                        for (String line; (line = out.readLine()) != null;)
                            lines.add(line);
                    } catch (IOException e) {
                        // the process ended
                    }
                }
            };
            // A daemon thread, so a reader blocked on a live child cannot keep the test JVM
            // running.
            reader.setDaemon(true);
            reader.start();
        }

        void send(String... commands) {
            for (String command : commands)
                in.println(command);
        }

        String next() throws InterruptedException {
            // Waits up to 20 s for each line; seen keeps every line taken so far for failure
            // messages.
            String line = lines.poll(20, TimeUnit.SECONDS);
            if (line == null)
                throw new AssertionError("the program stopped printing after:\n" + seen);
            seen.append(line).append('\n');
            return line;
        }

        /** Waits for a line matching the pattern and returns its match. */
        Matcher expect(String regex) throws InterruptedException {
            // Lines that do not match are consumed and kept only in seen, so expect calls must
            // follow the order of the program's output.
            for (Matcher matcher;;)
                if ((matcher = Pattern.compile(regex).matcher(next())).find())
                    return matcher;
        }

        /** Runs frames until a shown line matches the pattern, and returns its match. */
        Matcher await(String regex) throws InterruptedException {
            // At most 40 rounds of 250 ms each, about 10 s of frames, before the search gives up.
            for (int i = 0; i < 40; i++) {
                // "click END" names a button that does not exist; the program's reply "no such
                // END" marks the end of this round's output.
                send("wait 250", "show", "click END");
                Matcher found = null;
                // The whole round is read up to the marker even after a match, so the next call
                // starts on fresh output.
                for (String line; !(line = next()).equals("no such END");) {
                    Matcher matcher = Pattern.compile(regex).matcher(line);
                    if (found == null && matcher.find())
                        found = matcher;
                }
                if (found != null)
                    return found;
            }
            throw new AssertionError("no " + regex + " in:\n" + seen);
        }

        /** Ends the input and returns everything the program printed. */
        String finish() throws InterruptedException {
            // Closing stdin ends the program's input, and it must then exit within 20 s.
            in.close();
            assertTrue(process.waitFor(20, TimeUnit.SECONDS));
            // Collects lines still queued, stopping after one second with no new line.
            for (String line; (line = lines.poll(1, TimeUnit.SECONDS)) != null;)
                seen.append(line).append('\n');
            return seen.toString();
        }
    }

    @After
    public void tearDown() {
        for (Instance instance : instances)
            instance.process.destroyForcibly();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the OS pick a free port; it is released at once so the instances can use it
        // as their room port.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @Test
    public void signInGreetsTheAccountAndHidesSignIn() throws Exception {
        Instance alice = new Instance("Alice", freePort());
        alice.send("click Sign in", "frames 2", "show");
        String shown = alice.finish();
        assertTrue(shown, shown.contains("label \"Hi Alice\""));
        assertFalse(shown, shown.contains("button \"Sign in\""));
    }

    @Test
    public void withoutAnAccountSignInFails() throws Exception {
        Instance nobody = new Instance(null, freePort());
        nobody.send("click Net Game", "click Sign In", "frames 2", "show");
        String shown = nobody.finish();
        assertTrue(shown, shown.contains("button \"Sign in\""));
        assertFalse(shown, shown.contains("Hi "));
    }

    @Test
    public void signOutShowsSignInAgain() throws Exception {
        Instance alice = new Instance("Alice", freePort());
        alice.send("click Sign in", "frames 2", "show");
        // The label's printed position is captured so it can be tapped to reach Sign out.
        Matcher status = alice.expect("label \"Hi Alice\" at (\\d+),(\\d+)");
        alice.send("tap " + status.group(1) + " " + status.group(2), "click Sign out", "frames 2", "show");
        alice.expect("button \"Sign in\"");
        alice.finish();
    }

    /** Alice opens the Net Game, then Bob, and both wait for the game's Menu. */
    private Instance[] meetInNetGame() throws Exception {
        int port = freePort();
        Instance alice = new Instance("Alice", port);
        alice.send("click Sign in", "frames 2", "click Net Game", "show");
        // Alice's screen output is awaited before Bob starts, so Alice enters the room first and
        // hosts.
        alice.expect("screen");
        Instance bob = new Instance("Bob", port);
        bob.send("click Sign in", "frames 2", "click Net Game");
        Instance[] players = {alice, bob};
        for (Instance player : players)
            player.await("button \"Menu\"");
        return players;
    }

    /**
     * Alice hosts, Bob joins; each builds a tree on its start planet. The tree is only built when
     * the host's merged turn comes back, so both see it only if the two play in lockstep.
     */
    @Test
    public void twoInstancesMeetAndPlayTheSameGameInStep() throws Exception {
        Instance[] players = meetInNetGame();
        Matcher[] trees = new Matcher[2];
        for (Instance player : players)
            player.send("wait 2500");
        for (int i = 0; i < 2; i++)
            trees[i] = players[i].await("imagebutton at (\\d+),(\\d+)");
        for (int i = 0; i < 2; i++)
            players[i].send("tap " + trees[i].group(1) + " " + trees[i].group(2), "wait 3000", "click Menu", "wait 1000", "show");
        for (Instance player : players) {
            // The doubled backslashes make the regex match the backslash-n pairs printed in the
            // player list.
            player.expect("label \"Alice\\\\nBob\\\\n\"");
            player.expect("label \"Trees: 2\"");
        }
        for (Instance player : players) {
            String shown = player.finish();
            // Any "error" in either program's output, merged stderr included, fails the test.
            assertFalse(shown, shown.contains("error"));
        }
    }

    /** While Alice's game is paused none of her turns come in, so Bob's tree waits for her Resume. */
    @Test
    public void pauseHoldsBothGamesUntilResume() throws Exception {
        Instance[] players = meetInNetGame();
        Instance alice = players[0], bob = players[1];
        bob.send("wait 2500");
        // After Pause, Alice keeps running frames for 8 s while Bob plays.
        alice.send("wait 2500", "click Menu", "frames 2", "click Pause", "frames 1", "show", "wait 8000");
        alice.expect("button \"Resume\"");
        Matcher tree = bob.await("imagebutton at (\\d+),(\\d+)");
        bob.send("wait 1500", "tap " + tree.group(1) + " " + tree.group(2), "click Menu", "wait 3000", "show");
        // Only Bob's own tree may be counted while Alice is paused.
        assertEquals("1", bob.expect("label \"Trees: (\\d+)\"").group(1));
        alice.send("click Resume", "wait 6000");
        bob.await("label \"Trees: 2\"");
    }
}
