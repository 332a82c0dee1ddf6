// Stand-in for the libGDX engine: com.badlogic.gdx.Preferences (one properties file per name under system property prefs.dir).
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class Preferences {
    private final File file;
    private final Properties values = new Properties();

    public Preferences(String name) {
        file = new File(System.getProperty("prefs.dir", System.getProperty("user.home") + "/.quantum-prefs"), name);
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                values.load(in);
            } catch (IOException e) {
                // This throws on an unreadable file, while libGDX's desktop backend prints the
                // error and goes on empty.
                throw new RuntimeException("Cannot read preferences " + file, e);
            }
        }
    }

    public boolean getBoolean(String key, boolean defValue) { return Boolean.parseBoolean(values.getProperty(key, "" + defValue)); }
    public boolean b(String key, boolean defValue) { return getBoolean(key, defValue); }
    /** getString */
    public String b(String key, String defValue) { return values.getProperty(key, defValue); }
    public Preferences putBoolean(String key, boolean value) { values.setProperty(key, "" + value); return this; }
    public Preferences a(String key, boolean value) { return putBoolean(key, value); }
    /** putString */
    public Preferences a(String key, String value) { values.setProperty(key, value); return this; }

    public void flush() {
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            // This writes plain properties text, where the desktop backend writes properties XML.
            values.store(out, null);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write preferences " + file, e);
        }
    }
    public void a() { flush(); }
}
