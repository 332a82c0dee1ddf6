/*
 * Loads a drawable by id, using the themed call from API 21 and ignoring the theme below it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ResourcesCompat {


    public static Drawable getDrawable(Resources res, int id,Resources.Theme theme) {
            return Build.VERSION.SDK_INT >= 21?ResourcesCompatApi21.getDrawable(res,id,theme):res.getDrawable(id);
    }
}
