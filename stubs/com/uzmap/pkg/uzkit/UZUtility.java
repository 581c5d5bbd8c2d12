// A plain stand-in for the app engine's utilities that the module calls.
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class UZUtility {

    /** The decoded picture, or null when the file can't be read. */
    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static int dipToPix(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** #rgb, #rrggbb, or a colour name that android.graphics.Color knows. */
    public static int parseCssColor(String css) {
        if (css.length() == 4 && css.charAt(0) == '#') {
            css = "#" + css.charAt(1) + css.charAt(1) + css.charAt(2) + css.charAt(2)
                    + css.charAt(3) + css.charAt(3);
        }
        return Color.parseColor(css);
    }
}
