/*
 * Runs DesktopLauncher.main with standard input holding a single show command and standard output
 * captured, then checks the printed title screen for its five buttons and an empty label.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;

public class StartTest {
    @Test
    public void launcherShowsTheTitleScreen() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("show\n".getBytes("UTF-8")));
            System.setOut(new PrintStream(screen, true, "UTF-8"));
            DesktopLauncher.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String shown = screen.toString("UTF-8");
        for (String button : new String[] {"Singleplayer", "Net Game", "Lan Game", "Tutorial", "Sign in"}) {
            assertTrue(shown, shown.contains("button \"" + button + "\""));
        }
        assertTrue(shown, shown.contains("label \"\""));
    }
}
