/*
 * Checks that QuantumLog.log sends its message through the Application held in Gdx.a, using a
 * recording Application that each test installs and restore() removes afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class QuantumLogTest {
    /**
     * Read when JUnit builds the test instance, before the test body replaces Gdx.a, so restore()
     * can put the earlier value back.
     */
    private final Application previous = Gdx.a;

    @After
    public void restore() {
        Gdx.a = previous;
    }

    @Test
    public void logWritesThroughTheApplicationLog() {
        final List<String> lines = new ArrayList<String>();
        Gdx.a = new Application() {
            @Override
            public void b(String tag, String message) {
                lines.add(tag + ": " + message);
            }
        };
        QuantumLog.log("joined room");
        assertEquals(Arrays.asList("Quantum: joined room"), lines);
    }
}
