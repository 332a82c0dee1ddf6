// Stands in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), under the
// obfuscated names GameUtils calls: the availability check and the standard error dialogs.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public final class GooglePlayServicesUtil {
    static final String PACKAGE = "com.google.android.gms";

    /** isGooglePlayServicesAvailable: SUCCESS when the Play services package is installed. */
    public static int a(Context context) {
        try {
            // Only checks that the package is installed; the real check also reports an outdated,
            // disabled or invalid Play services package.
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return a(errorCode, activity, requestCode, null);
    }

    /**
     * getErrorDialog: for the errors the user can fix, a dialog whose button starts the fix for
     * result under requestCode; null for any other code.
     */
    public static Dialog a(int errorCode, final Activity activity, final int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        final Intent fix;
        String message;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                message = "This app won't run without Google Play services, which are missing from your device.";
                fix = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app won't run unless you update Google Play services.";
                fix = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = "This app won't work unless you enable Google Play services.";
                fix = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + PACKAGE));
                break;
            default:
                return null;
        }
        return new AlertDialog.Builder(activity).setMessage(message).setOnCancelListener(cancelListener)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(fix, requestCode);
                    }
                }).create();
    }
}
