package beizihelper;

import android.content.Context;

import com.beizi.fusion.BeiZis;

/**
 * Initializes the BeiZi SDK once per process.
 */
public class BeiZiSdkManager {

    private static final BeiZiSdkManager INSTANCE = new BeiZiSdkManager();

    public static BeiZiSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId) {
        if (!BeiZis.isInited()) {
            BeiZis.init(context.getApplicationContext(), appId);
        }
    }
}
