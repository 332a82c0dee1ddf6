// Stands in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): the client that
// GameUtils asks to connect again with `b()` after a failed connection.
package unnamed;

public class ConnectionFailureHandler {
    private boolean connecting;

    /** connect: starts a new attempt, whose outcome comes back later as a fresh ConnectionResult. */
    public void b() {
        // Only sets a flag; GoogleApiClient really connects.
        connecting = true;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
