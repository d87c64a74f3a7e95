package com.milavex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the SDK; exists once MilaVexSdk.init has run.
 */
public class NetworkProvider {
    private static NetworkProvider instance;
    private final Context context;

    private NetworkProvider(Context context) {
        this.context = context;
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetworkProvider(context.getApplicationContext());
        }
    }

    public static NetworkProvider getInstance() {
        return instance;
    }

    /**
     * True while a network is connected; the url is the one the caller is about to reach.
     */
    public boolean isNetworkAvailable(String url) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
