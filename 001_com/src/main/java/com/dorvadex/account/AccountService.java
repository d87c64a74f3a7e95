/*
 * Declares an Android service that clients cannot bind to, and holds process-wide static state: an
 * initialization flag, a token cache keyed by string, and a shared lock object.
 */
package com.dorvadex.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.collection.ArrayMap;

public class AccountService extends Service{
    private static final String AUTH_TYPE = "auth";
    public static boolean initialized;
    private static final String SIGN_KEY_PRIMARY = "YOUR_PRIMARY_SIGN_KEY";
    private static final String SIGN_KEY_SECONDARY = "YOUR_SECONDARY_SIGN_KEY";
    /**
     * Being static, one cache is shared by every user of this class in the process, and ArrayMap
     * itself is not thread-safe.
     */
    public static ArrayMap<String, AuthToken> tokenCache = new ArrayMap<>();
    public static Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null tells the system this service offers no binding interface.
        return null;
    }
}
