package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Counts the actions (clicks, opened elements) taken on each ad while it lives.
 */
public class AdActionTracker {
    private static final Map<MilavexAdUnit, Integer> ACTIONS = new WeakHashMap<>();

    public static synchronized void onAction(MilavexAdUnit adUnit) {
        if (adUnit != null) {
            Integer count = ACTIONS.get(adUnit);
            ACTIONS.put(adUnit, count == null ? 1 : count + 1);
        }
    }

    public static synchronized void remove(MilavexAdUnit adUnit) {
        ACTIONS.remove(adUnit);
    }
}
