// Stands in for Google Play services' ConnectionResult (com.google.android.gms.common), under the obfuscated
// names GameUtils calls: a failed connection's error code and, when it has one, the resolution the user can start.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    /**
     * Only four codes; the real class defines many more.
     */
    public static final int SERVICE_DISABLED = 3;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** hasResolution */
    public boolean a() {
        return resolution != null;
    }

    /** startResolutionForResult: fails when the platform cannot send the resolution. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (a()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }
}
