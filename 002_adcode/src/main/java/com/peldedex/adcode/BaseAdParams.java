/*
 * Holds the common inputs of an ad request (placement id, application context and extra
 * key/values) and writes them into a JSON request body. fillParams copies the extras, then adds
 * the time stamps recorded in AdSdkState, each only when it is positive.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdParams {
    public String placementId;
    public Context context;
    public Map<String, Object> extras;
    public long startTime;
    public long endTime;

    public BaseAdParams(Context context2) {
        this(context2, null, null);
    }

    public BaseAdParams(Context context2, String placementId2) {
        this(context2, placementId2, null);
    }

    public BaseAdParams(Context context2, Map<String, Object> extras2) {
        this(context2, null, extras2);
    }

    public BaseAdParams(Context context2, String placementId2, Map<String, Object> extras2) {
        // Only the application context is kept, so the params never hold on to an Activity; a null
        // context leaves context null.
        if (context2 != null) {
            this.context = context2.getApplicationContext();
        }
        this.placementId = placementId2;
        setExtras(extras2);
    }

    /**
     * Builds a fresh HashMap, dropping entries with an empty key or a null value; example: {"a":1,
     * "":2, "b":null} keeps only a. A null or empty map leaves extras as it was, which is null
     * right after the constructor.
     */
    public void setExtras(Map<String, Object> extras2) {
        if (extras2 != null && extras2.size() > 0) {
            this.extras = new HashMap<>();
            for (String name : extras2.keySet()) {
                if (!TextUtils.isEmpty(name) && extras2.get(name) != null) {
                    this.extras.put(name, extras2.get(name));
                }
            }
        }
    }

    /**
     * Returns the same object it was given, and a null object passes straight through. If putOpt
     * throws, for example on a NaN double, the remaining extras and all time fields are skipped.
     */
    public JSONObject fillParams(JSONObject jSONObject) {
        try {
            if (!(jSONObject == null || this.extras == null || this.extras.size() <= 0)) {
                for (String name : this.extras.keySet()) {
                    jSONObject.putOpt(name, this.extras.get(name));
                }
            }
            // Time fields are written after the extras, so they overwrite any extra that uses the
            // same key.
            fillTimeInfo(jSONObject);
        } catch (Exception e) {
        }
        return jSONObject;
    }

    public void fillTimeInfo(JSONObject jSONObject) throws JSONException {
        if (jSONObject != null) {
            long mInstallTime = AdSdkState.firstInstallTime;
            // Zero or negative means not recorded, so the key is left out.
            if (mInstallTime > 0) {
                jSONObject.putOpt(AdConstants.KEY_FIRST_INSTALL_TIME, Long.valueOf(mInstallTime));
            }
            long mLastTime = AdSdkState.lastSessionTime;
            if (mLastTime > 0) {
                jSONObject.putOpt(AdConstants.KEY_LAST_SESSION_TIME, Long.valueOf(mLastTime));
            }
            long mKeptBgTime = AdSdkState.keptTime;
            if (mKeptBgTime > 0) {
                jSONObject.putOpt(AdConstants.KEY_KEPT_TIME, Long.valueOf(mKeptBgTime));
            }
            long mLastOpenTime = AdSdkState.lastOpenTime;
            if (mLastOpenTime > 0) {
                jSONObject.put(AdConstants.KEY_LAST_OPEN_TIME, mLastOpenTime);
            }
        }
    }
}
