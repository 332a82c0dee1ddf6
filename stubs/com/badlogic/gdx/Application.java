// Stand-in for libGDX's Application (engine): preferences by name, logging to standard error, the type.
package com.badlogic.gdx;

import java.util.HashMap;
import unnamed.Preferences;

public class Application {
    public enum ApplicationType { Desktop }

    private final HashMap<String, Preferences> preferences = new HashMap<>();

    /** getPreferences */
    public Preferences a(String name) {
        return preferences.computeIfAbsent(name, Preferences::new);
    }

    public Preferences getPreferences(String name) {
        return a(name);
    }

    /** log */
    public void a(String tag, String message, Throwable exception) {
        System.err.println("[" + tag + "] " + message);
        if (exception != null) exception.printStackTrace();
    }

    /** log */
    public void b(String tag, String message) {
        System.err.println("[" + tag + "] " + message);
    }

    public void error(String tag, String message) {
        b(tag, message);
    }

    public void error(String tag, String message, Throwable exception) {
        a(tag, message, exception);
    }

    /** getType */
    public ApplicationType c() {
        // Fixed to Desktop here, whereas libGDX reports the platform actually running.
        return ApplicationType.Desktop;
    }
}
