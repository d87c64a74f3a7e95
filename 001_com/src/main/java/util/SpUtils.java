package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.app.identity.IdentityHelper;

/** The identity module's preferences (its own file). */
public class SpUtils {
    private static final String NAME = "identity_sp";

    private static SharedPreferences sp() {
        return IdentityHelper.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
