package syvonor.imagedownloaderpro.util;

import android.os.Build;

public class ViewUtil {
    public static int getSpanCount(){
        // The number of grid columns: 2 up to API 18, 3 from API 19.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) return 2;
        return 3;
    }
}
