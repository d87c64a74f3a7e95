package beizihelper;

import android.content.Context;

public class AdUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pixels to dp, the unit the BeiZi splash load takes.
     */
    public static int convertSize(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
