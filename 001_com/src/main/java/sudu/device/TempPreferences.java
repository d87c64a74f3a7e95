/*
 * Static access to one private SharedPreferences file for temporary values. init must run first
 * with a non-null context. Until then, getters return their default, contains returns false,
 * getAll returns null, and put, remove and clear do nothing. Every call reopens the file by name,
 * so no SharedPreferences instance is cached here. The typed getters, putValue and remove ignore
 * null or empty keys.
 */
package sudu.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class TempPreferences {

    /**
     * Set only by init; while it is null, every method takes its early return.
     */
    private static Context appContext;

    private static final String PREFS_NAME = "com.torbedor.shortplay.SharedPreferences.temp";

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept so this static field does not hold an activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Removes every key in this file only; other preferences files are untouched.
     */
    public static void clear() {
        if (appContext == null) {
            return;
        }
        SharedPreferences shared = appContext.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        if (editor == null) {
            return;
        }
        editor.clear();
        editor.apply();
    }

    /**
     * Unlike the getters, this passes the key on without checking for null or empty.
     */
    public static boolean contains(String key) {
        if (appContext == null) {
            return false;
        }
        return appContext.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE).contains(key);
    }

    /**
     * Callers must handle null here, not an empty map, when init has not run.
     */
    public static Map<String, ?> getAll() {
        SharedPreferences shared = null;
        if (appContext == null) {
            return null;
        }
        shared = appContext.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE);
        return shared.getAll();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // A null or empty key returns defValue without opening the file; if the key holds a
        // non-boolean value, SharedPreferences throws ClassCastException.
        if (key == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        if (appContext == null) {
            return defValue;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        if (key == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        if (appContext == null) {
            return defValue;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getInt(key, defValue);
    }

    /**
     * shared.getFloat takes a primitive, so a null defValue throws NullPointerException once init
     * has run and the key is non-empty; before that, null is returned unchanged.
     */
    public static Float getFloat(String key, Float defValue) {
        if (key == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        if (appContext == null) {
            return defValue;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getFloat(key, defValue);
    }

    /**
     * As with getFloat, a null defValue is unboxed here and throws after init with a non-empty
     * key.
     */
    public static Long getLong(String key, Long defValue) {
        if (key == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        if (appContext == null) {
            return defValue;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        if (key == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        if (appContext == null) {
            return defValue;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getString(key, defValue);
    }

    /**
     * Only String, Integer, Boolean, Float and Long keep their type. Any other object is stored as
     * its toString(), so it must be read back with getString. A null value reaches value.toString()
     * and throws.
     */
    public static void putValue(String key, Object value) {
        if (key == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (appContext == null) {
            return;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        if (editor == null) {
            return;
        }
        // The value's class decides which getter can read it back: putValue("n", 5) stores an
        // Integer for getInt, while putValue("n", 5L) stores a Long that only getLong reads.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Read back with getString, since the original type is lost.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so later
        // reads in this process see the value.
        editor.apply();
    }

    public static void remove(String key) {
        if (key == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (appContext == null) {
            return;
        }
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        if (editor == null) {
            return;
        }
        // Removing a key that is absent is harmless; apply still runs.
        editor.remove(key);
        editor.apply();
    }
}
