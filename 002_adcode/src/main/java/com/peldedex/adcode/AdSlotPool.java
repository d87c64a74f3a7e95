package com.peldedex.adcode;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdSlotPool<A extends BaseBiddingAd> {
    public final SparseArray<A> adSlots = new SparseArray<>();

    public AdSlotPool(int capacity) {
    }

    public A getAd(int slotId) {
        return adSlots.get(slotId);
    }

    public List<A> getReadyAds() {
        List<A> readyList = null;
        try {
            if (adSlots != null && adSlots.size() > 0) {
                int size = adSlots.size();
                for (int i = 0; i < size; i++) {
                    A ad = adSlots.valueAt(i);
                    if (ad != null && ad.isReady()) {
                        if (readyList == null) readyList = new ArrayList<>();
                        readyList.add(ad);
                    }
                }
            }
        } catch (Throwable t) {
        }
        return readyList;
    }

    public boolean removeDestroyed() {
        try {
            if (adSlots.size() > 0) {
                int size = adSlots.size();
                Set<Integer> toRemove = null;
                for (int i = 0; i < size; i++) {
                    A ad = adSlots.valueAt(i);
                    boolean remove = ad == null || ad.isExpired();
                    if (remove) {
                        if (ad != null) {
                            try {
                                ad.destroy();
                            } catch (Throwable ignored) {
                            }
                        }
                        int key = adSlots.keyAt(i);
                        if (toRemove == null) toRemove = new HashSet<>();
                        toRemove.add(key);
                    }
                }
                if (toRemove != null && toRemove.size() > 0) {
                    for (int key : toRemove) {
                        adSlots.remove(key);
                    }
                    return true;
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }
}
