package com.peldedex.adcode;

import android.content.Context;

/**
 * The config cache's loader: a refresh may run while the device is online.
 */
public class AppStateChecker extends AdCallbacks {
    public AppStateChecker(Context context, RemoteValidator remoteValidator, SharedPrefsStore3 store){
        super(context, remoteValidator,store);
    }
    @Override
    public boolean isAllowed() {
        return AdUtils.isNetworkConnected(AdSdkState.appContext);
    }
}
