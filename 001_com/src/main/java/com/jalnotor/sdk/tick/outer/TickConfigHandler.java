/*
 * Exposes one static entry, kept from shrinking by @Keep, that returns the shared
 * TickConfigManager instance's getSgJs result for the given context.
 */
package com.jalnotor.sdk.tick.outer;

import android.content.Context;
import android.support.annotation.Keep;

import com.jalnotor.sdk.tick.TickConfigManager;

public class TickConfigHandler {

    @Keep
    public static String getSGJS(Context activity) {
        return TickConfigManager.getInstance().getSgJs(activity);
    }
}
