package com.torbedor.app.identity;

import android.content.Context;

import java.util.Map;

/**
 * The identity module's hold on the app: its context, and the callback through which the app signs
 * the module's requests, gives their parameters and hears its errors. The app calls init at start.
 */
public class IdentityHelper {

    public interface IdentityCallback {
        /** Whether the user allows the module to go online (privacy consent). */
        boolean isNetworkAllowed();

        /** The headers that sign a request to path with these query parameters and body. */
        Map<String, String> getHeaders(String path, Map<String, String> params, String body);

        /** The app's common request parameters, with extra added when given. */
        Map<String, String> getParams(Map<String, String> extra);

        /** Where the certificate's download address is asked for. */
        String getRequestUrl();

        void reportException(Exception e);

        void reportMessage(String message);
    }

    private static Context sContext;
    private static IdentityCallback sCallback;

    public static void init(Context context, IdentityCallback callback) {
        sContext = context.getApplicationContext();
        sCallback = callback;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IdentityCallback getIdentityCallback() {
        return sCallback;
    }
}
