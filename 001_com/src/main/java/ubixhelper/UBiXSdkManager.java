package ubixhelper;

import android.content.Context;

import com.ubix.ssp.open.AdLoadCallbackListener;
import com.ubix.ssp.open.manager.UBiXAdManager;

/**
 * Initializes the UBiX SDK once; later calls report success at once.
 */
public class UBiXSdkManager {

    private static final UBiXSdkManager INSTANCE = new UBiXSdkManager();

    public static UBiXSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, AdLoadCallbackListener listener) {
        if (UBiXAdManager.isInited()) {
            listener.onSuccess();
            return;
        }
        UBiXAdManager.init(context.getApplicationContext(), appId, listener);
    }
}
