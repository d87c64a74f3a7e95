package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the server for the SDK's config (ConfigJsonParser) and keeps a value the server hands out
 * when its version is newer than the one kept. The init schedules it once per process; the app's
 * checkUpdate asks each time.
 */
public final class UpdateChecker {
    public static final String VERSION_PREFIX = "cfg_v_";
    public static final AtomicBoolean scheduled = new AtomicBoolean(false);

    private UpdateChecker() {
    }

    public static void scheduleCheck(Context context) {
        if (scheduled.compareAndSet(false, true)) {
            check(context);
        }
    }

    public static void check(final Context context) {
        AdUtils.submitRequest(new ValueCallback() {
            @Override
            public void accept(Object value) {
                save(context, (ConfigUpdate) value);
            }
        }, new ConfigJsonParser(context));
    }

    /** True when the update was newer than the kept version and is kept now. */
    public static boolean save(Context context, ConfigUpdate update) {
        if (update == null || TextUtils.isEmpty(update.key)) {
            return false;
        }
        String kept = AdUtils.getString(context, VERSION_PREFIX + update.key);
        int keptVersion = 0;
        try {
            keptVersion = TextUtils.isEmpty(kept) ? 0 : Integer.parseInt(kept);
        } catch (NumberFormatException e) {
        }
        if (update.version <= keptVersion) {
            return false;
        }
        AdUtils.putString(context, update.key, update.value);
        AdUtils.putString(context, VERSION_PREFIX + update.key, String.valueOf(update.version));
        return true;
    }
}
