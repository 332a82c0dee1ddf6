/*
 * Isolates the themed getDrawable call so that only API 21 and later reach it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

@TargetApi(21)
class ResourcesCompatApi21 {
    public static Drawable getDrawable(Resources res, int id,Resources.Theme theme) {
        return res.getDrawable(id,theme);
    }
}
