/*
 * Exercises GameUtils' error dialogs, message dialogs and connection-failure handling inside a
 * Robolectric activity, and reads the results back through Robolectric shadows. Each test calls
 * one GameUtils entry point, then inspects the newest AlertDialog, the intents the activity
 * started, the failure handler's state or the log. The shown and shownMessage helpers assume a
 * dialog has just been shown. assertPlayServicesDialog also clicks that dialog's positive button
 * and checks which request code it forwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.soldevia.game.quantum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {
    private Activity activity;
    /**
     * JUnit builds a fresh test instance per method, so each test gets its own handler; the
     * resolve tests read isConnecting afterwards to tell whether a reconnect was started.
     */
    private final ConnectionFailureHandler client = new ConnectionFailureHandler();

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs can be attached
        // to it and shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AlertDialog shown() {
        // Returns the newest AlertDialog that Robolectric recorded; the assertion fails the test
        // if that dialog was built but never shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String shownMessage() {
        // String.valueOf turns the CharSequence message into a String for equality checks, and
        // gives "null" instead of throwing when there is no message.
        return String.valueOf(shadowOf(shown()).getMessage());
    }

    /** The Play services dialog's button starts its fix under the caller's request code. */
    private void assertPlayServicesDialog(String notThis, int requestCode) {
        AlertDialog dialog = shown();
        // notThis is the message a fallback dialog would carry, so a different message shows that
        // the Play services dialog was chosen instead.
        assertNotEquals(notThis, shownMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so the looper has to be idled before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    private ConnectionResult resolvable() {
        // Code 4 with a non-null PendingIntent makes a failure that has a resolution;
        // FLAG_IMMUTABLE is given because newer Android versions reject PendingIntents that
        // declare no mutability.
        return new ConnectionResult(4, PendingIntent.getActivity(activity, 0, new Intent("sign-in"),
                PendingIntent.FLAG_IMMUTABLE));
    }

    @Test
    public void gamesErrorCodesShowTheirMessage() {
        // Each pair is an error code and the string resource its dialog must show, whatever
        // fallback string is passed in.
        int[][] cases = {{10002, R.string.sign_in_failed}, {10003, R.string.license_failed},
                {10004, R.string.app_misconfigured}};
        for (int[] c : cases) {
            GameUtils.showErrorDialog(activity, 1, c[0], android.R.string.unknownName);
            assertEquals(activity.getString(c[1]), shownMessage());
        }
    }

    @Test
    public void otherCodeShowsPlayServicesDialog() {
        // 42 is not in the table above, so the dialog must come from Play services, and its fix
        // must start under request code 7.
        GameUtils.showErrorDialog(activity, 7, 42, android.R.string.unknownName);
        assertPlayServicesDialog(activity.getString(android.R.string.unknownName), 7);
    }

    @Test
    public void otherCodeFallsBackToCallersString() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // With a package of this name installed, the test expects the caller's fallback string
        // instead of the Play services dialog.
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        GameUtils.showErrorDialog(activity, 7, 42, android.R.string.unknownName);
        assertEquals(activity.getString(android.R.string.unknownName), shownMessage());
    }

    @Test
    public void noActivityOnlyLogs() {
        GameUtils.showErrorDialog(null, 1, 10002, android.R.string.unknownName);
        // A null activity must produce no dialog at all; the failure only appears as the first log
        // entry under the BaseGameUtils tag.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("*** No Activity. Can't show failure dialog!",
                ShadowLog.getLogsForTag("BaseGameUtils").get(0).msg);
    }

    @Test
    public void resolvableFailureStartsResolution() {
        // True means the resolution was sent as an intent sender under request code 9 and the
        // client was not told to reconnect.
        assertTrue(GameUtils.resolveConnectionFailure(activity, client, resolvable(), 9, "failed"));
        assertEquals(9, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertFalse(client.isConnecting());
    }

    @Test
    public void unsendableResolutionReconnects() {
        // Sending the resolution now throws, so the call must return false, start a reconnect and
        // show no dialog.
        shadowOf(activity).setThrowIntentSenderException(true);
        assertFalse(GameUtils.resolveConnectionFailure(activity, client, resolvable(), 9, "failed"));
        assertTrue(client.isConnecting());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unresolvableFailureShowsPlayServicesDialog() {
        assertFalse(GameUtils.resolveConnectionFailure(activity, client,
                new ConnectionResult(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, null), 9, "failed"));
        assertPlayServicesDialog("failed", 9);
    }

    @Test
    public void unresolvableFailureWithoutDialogShowsFallback() {
        // For code 8 with no resolution, the caller's text "failed" is expected as the message,
        // and no reconnect is started.
        assertFalse(GameUtils.resolveConnectionFailure(activity, client, new ConnectionResult(8, null), 9, "failed"));
        assertEquals("failed", shownMessage());
        assertFalse(client.isConnecting());
    }

    @Test
    public void messageDialogIsCreatedUnshown() {
        // createMessageDialog only builds the dialog; showMessageDialog must show it with the text
        // and a neutral OK button.
        Dialog dialog = GameUtils.createMessageDialog(activity, "hello");
        assertFalse(dialog.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
        GameUtils.showMessageDialog(activity, "hello");
        assertEquals("hello", shownMessage());
        assertEquals(activity.getString(android.R.string.ok),
                shown().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }
}
