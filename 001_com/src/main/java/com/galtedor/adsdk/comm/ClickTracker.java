package com.galtedor.adsdk.comm;

import android.content.Context;

import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.bean.TouchData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Counts the clicks on each ad and keeps the last touch, for the click limits and the click reports.
 */
public class ClickTracker {
    private static final Map<BaseAdData, Integer> counts = new WeakHashMap<>();
    private static final Map<BaseAdData, TouchData> lastTouch = new WeakHashMap<>();

    public static synchronized void trackClick(Context context, BaseAdData ad, TouchData touch) {
        if (ad == null) {
            return;
        }
        Integer n = counts.get(ad);
        counts.put(ad, n == null ? 1 : n + 1);
        if (touch != null) {
            lastTouch.put(ad, touch);
        }
    }

    public static synchronized int getClickCount(BaseAdData ad) {
        Integer n = counts.get(ad);
        return n == null ? 0 : n;
    }

    public static synchronized TouchData getLastTouch(BaseAdData ad) {
        return lastTouch.get(ad);
    }
}
