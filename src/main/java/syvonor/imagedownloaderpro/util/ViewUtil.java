package syvonor.imagedownloaderpro.util;

import android.os.Build;

public class ViewUtil {
    public static int getVersionTier(){
        // API 18 and below give tier 2; API 19 and above give tier 3.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) return 2;
        return 3;
    }
}
