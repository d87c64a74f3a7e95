package com.peldedex.adcode;

import android.content.Context;

public class AppStateChecker extends BaseChecker{
    public AppStateChecker(Context context, RemoteValidator remoteValidator, SharedPrefsStore3 store){
        super(context, remoteValidator,store);
    }
    @Override
    public boolean isAllowed() {
        return AdFlags.isEnabled(AdSdkState.appContext);
    }
}
