package com.galtedor.adsdk.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A random id of this install of the SDK, made once and kept in preferences.
 */
public class UidManager {
    private static String uid;

    public static synchronized String getUid(Context context) {
        if (uid == null) {
            SharedPreferences sp = context.getSharedPreferences("galtedor_uid", Context.MODE_PRIVATE);
            uid = sp.getString("uid", null);
            if (uid == null) {
                uid = IdGenerator.generate();
                sp.edit().putString("uid", uid).apply();
            }
        }
        return uid;
    }
}
