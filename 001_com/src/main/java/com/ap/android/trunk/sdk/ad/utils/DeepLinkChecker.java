package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether the config lets a slot's ads open their deeplinks.
 */
public class DeepLinkChecker {
    private static final Set<String> mistakenClickSlots = new HashSet<>();

    public static boolean isDeeplinkEnabled(Context context, String slotID) {
        return AdConfig.getInstance(context).isDeeplinkEnabled(slotID);
    }

    /** A click on the slot's deeplink tip: the ad's next click counts as taken by mistake. */
    public static synchronized void markMistakenClick(Context context, String slotID) {
        mistakenClickSlots.add(slotID);
    }

    /** Whether the slot's click came through its deeplink tip; the mark answers one click. */
    public static synchronized boolean hasMistakenClick(Context context, String slotID) {
        return mistakenClickSlots.remove(slotID);
    }
}
