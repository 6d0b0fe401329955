/*
 * Reads two bar heights in pixels, one from a platform dimension resource and one from the current
 * theme.
 */
package syvonor.imagedownloaderpro.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Heights in pixels; 0 when the system gives no value.
 */
public class SizeUtil {
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, so the check below falls back to 0
        // instead of looking up an invalid id.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute returns false when the theme does not define actionBarSize; passing
        // true follows references to the final value.
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, typedValue, true)) {
            // The data field holds a packed dimension, and the display metrics turn it into whole
            // pixels.
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
