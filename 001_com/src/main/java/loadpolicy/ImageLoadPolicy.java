package loadpolicy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * How lists load pictures while they scroll, by the network: 1 offline or unknown (wait while scrolling and flinging),
 * 2 mobile data (wait while flinging), 3 wifi (load at once).
 */
public class ImageLoadPolicy {
    public static int getPolicy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 2;
    }
}
