/*
 * Base for ad items that keep a lazily created extras map and an int type. get, put and
 * getExtraInfo read and write that map, destroy clears it, and render is left to subclasses.
 * isValid always reports true and getInteractionType always returns 0.
 */
package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

/**
 *  广告图基础
 */

public abstract class BaseAdData2 extends BaseAdObject implements ProgressTracker, NativeExpressAd3, KeyValueStore {
    public Map<String, Object> extras;
    public int adType;

    public BaseAdData2() {
    }

    @Override
    public Object get(String key) {
        // Returns null when nothing has been put yet.
        if (null != extras)
            return extras.get(key);
        else
            return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    /**
     * 将广告转为View
     */
    @Override
    public abstract void render();

    @Override
    public void destroy() {
        if (null != extras) {
            extras.clear();
        }
    }

    @Override
    public void put(String key, Object value) {
        // The map is created on the first put.
        if (null == extras) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    @Override
    public void setProgress(int adType) {
        // setProgress and getProgress2 simply store and return the adType field.
        this.adType = adType;
    }

    @Override
    public int getProgress2() {
        return adType;
    }

    /** The values put on the item. */
    @Override
    public Map<String, Object> getExtraInfo() {
        // Without a map, a fresh empty map is returned on each call, so writes to it are not kept.
        return extras != null ? extras : new HashMap<String, Object>();
    }
}
