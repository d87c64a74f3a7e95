package com.peldedex.adcode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where a config cache keeps its value and its loader the refresh time and failures: the SDK's preferences
 * under the three key names a subclass gives.
 */
public abstract class SharedPrefsStore3 {
    public final Context context;

    public SharedPrefsStore3(Context context) {
        this.context = context;
    }

    public abstract String getLongKey();

    public abstract String getIntKey();

    public abstract String getStringKey();

    public SharedPreferences prefs() {
        return context.getSharedPreferences(AdUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
