/*
 * Keeps a process-wide set of skip keys, stored as one comma-joined string under "skah". loadKeys
 * fills the set once per process. addKey adds a trimmed key and rewrites the whole stored string
 * from the set in memory, so loadKeys must run before addKey if the stored keys are to survive the
 * rewrite.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.HashSet;

public class SkipKeyStore {

    public static boolean keysLoaded = false;
    public static HashSet<String> skipKeys;

    /**
     * 从存储中加载 key 集合
     */
    public static void loadKeys() {
        // keysLoaded is set even after a failed read, so a later call never retries.
        if (keysLoaded) {
            return;
        }
        try {
            String value = AdUtils.readString(AdSdkState.appContext, "skah");
            if (value != null) {
                String v = value.trim();
                if (!TextUtils.isEmpty(v)) {
                    skipKeys = new HashSet<>();
                    if (v.contains(",")) {
                        // Split items are not trimmed, and empty ones are skipped: " a,,b" trims
                        // to "a,,b" and gives {a, b}.
                        String[] sp = v.split(",");
                        for (int i = 0; i < sp.length; i++) {
                            String item = sp[i];
                            if (!TextUtils.isEmpty(item)) {
                                skipKeys.add(item);
                            }
                        }
                    } else {
                        skipKeys.add(v);
                    }
                }
            }
        } catch (Exception e) {
            // After a read or parse error the stored value is removed, so the next load finds no
            // keys.
            AdUtils.removeKey(AdSdkState.appContext, "skah");
        }
        keysLoaded = true;
    }

    public static void addKey(String key) {
        try {
            if (key != null) {
                String k = key.trim();
                if (!TextUtils.isEmpty(k)) {
                    if (skipKeys == null) {
                        skipKeys = new HashSet<String>();
                    }
                    // A key already present causes no write. HashSet order means the order of the
                    // joined string is not fixed.
                    if (!skipKeys.contains(k)) {
                        skipKeys.add(k);
                        StringBuilder val = new StringBuilder();
                        for (String item : skipKeys) {
                            if (!TextUtils.isEmpty(item)) {
                                val.append(item).append(",");
                            }
                        }
                        if (val.length() > 0) {
                            val.deleteCharAt(val.length() - 1);
                            val.toString();
                            AdUtils.writeString(AdSdkState.appContext, "skah", val.toString());
                        }

                    }
                }
            }
        } catch (Exception e) {

        }
    }

}
