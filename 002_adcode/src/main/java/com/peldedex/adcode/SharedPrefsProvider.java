package com.peldedex.adcode;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsProvider implements AdBuilderProvider {
    public Context context;
    public SharedPreferences prefs;
    /**
     * A fallback editor that ignores writes and reports itself invalid.
     */
    public final AdBuilderProvider.Builder emptyEditor = new AdBuilderProvider.Builder() {
        @Override
        public AdBuilderProvider.Builder addKey(String key) {
            return this;
        }

        @Override
        public AdBuilderProvider.Builder addEntry(String key, String obj) {
            return this;
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public AdBuilderProvider.Builder clear() {
            return this;
        }
    };

    public SharedPrefsProvider(Context context) {
        this.context = context;
    }

    @Override
    public AdBuilderProvider.Builder getBuilder() {
        try {
            // Preferences are opened lazily and kept. A failure leaves prefs null and returns the
            // fallback editor.
            if (prefs == null) {
                prefs = context.getSharedPreferences("_peldedex_sdk_acf", Context.MODE_PRIVATE);
            }
        } catch (Throwable th) {
        }
        try {
            if (prefs != null) {
                return new PreferencesEditor(prefs);
            }
        } catch (Throwable th) {
        }
        return emptyEditor;
    }

    /** A stored value; the store keeps values as they are given, so nothing is decrypted. */
    @Override
    public String getDecryptedString(String key, String defValue) {
        try {
            if (prefs == null) {
                prefs = context.getSharedPreferences("_peldedex_sdk_acf", Context.MODE_PRIVATE);
            }
            return prefs.getString(key, defValue);
        } catch (Throwable th) {
            return defValue;
        }
    }
}
