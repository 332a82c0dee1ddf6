package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.soldevia.game.quantum.R;

public class GameUtils {
    /**
     * Shows an error dialog describing the given error code. Sign in, license and
     * misconfiguration errors get a message dialog; for any other code Google Play
     * services is asked for its standard error dialog, with a message dialog as fallback.
     * @param activity This should be the calling activity.
     * @param requestCode The request code passed to the Google Play services error dialog.
     * @param errorCode This should be the error code returned by the Games API.
     * @param res This should be the resource to use in case of a generic error.
     */
    public static void showErrorDialog(Activity activity, int requestCode, int errorCode,
                                       int res) {
        // With no activity there is nothing to attach a dialog to, so this only logs.
        final Activity myAct = activity;

        Dialog errorDialog = null;
        if (myAct == null) {
            Log.e("BaseGameUtils",
                    "*** No Activity. Can't show failure dialog!");
                    return;
        }
        // Codes 10002, 10003 and 10004 get a message dialog from string resources; every other
        // code falls through to Google Play services.
        switch (errorCode) {
            case 10003:
                errorDialog = createMessageDialog(myAct,
                        myAct.getString(R.string.license_failed));
                break;
            case 10004:
                errorDialog = createMessageDialog(myAct,
                        myAct.getString(R.string.app_misconfigured));
                break;
            case 10002:
                errorDialog = createMessageDialog(myAct,
                        myAct.getString(R.string.sign_in_failed));
                break;
            default:
                // No built-in dialog (unknown error code): use generic
                // Google Play services dialog
                errorDialog = GooglePlayServicesUtil.a(GooglePlayServicesUtil.a(myAct), myAct,
                        requestCode, null);

                if (errorDialog == null) {
                    // getErrorDialog can still fail to generate a dialog if
                    // Google
                    // Play services is not available, but this is ok
                    Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
                    errorDialog = createMessageDialog(myAct, myAct.getString(res));
                }
            }

            // Never null here: every branch either assigns a message dialog or falls back to one.
            errorDialog.show();
    }

    /**
     * Returns true only when the resolution call went through. On false, the user has already been
     * shown a dialog, or connectionFailureHandler.b() has been invoked.
     */
    public static boolean resolveConnectionFailure(Activity actionContext,
            ConnectionFailureHandler connectionFailureHandler, ConnectionResult result,
            int requestCode, String fallbackErrorMessage) {
        if (result.a()) {
            try {
                result.a(actionContext, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                connectionFailureHandler.b();
                return false;
            }
        } else {
            // not resolvable... so show an error message
            int errorCode = result.c();
            // The same requestCode goes to the dialog, so its result comes back under that code.
            Dialog dialog = GooglePlayServicesUtil.a(errorCode, actionContext, requestCode);
            if (dialog != null) {
                dialog.show();
            } else {
                // no built-in dialog: show the fallback error message
                showMessageDialog(actionContext, fallbackErrorMessage);
            }
            return false;
        }
    }

    /**
     * Shows immediately; the OK button has no listener, so tapping it only dismisses the dialog.
     */
    public static void showMessageDialog(Activity activity, String message) {
        AlertDialog ad = new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
        ad.show();
    }

    /**
     * Returned unshown so the caller decides when to show it.
     */
    public static Dialog createMessageDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
