package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

public abstract class AdSessionBase implements AdSession {

    public WeakHolder<Activity> activityRef;
    public Context appContext;
    public int flags;
    public SparseArray<Integer> intValues;

    public AdSessionBase(Context context) {
        if (context instanceof Activity) {
            activityRef = new WeakHolder<>((Activity) context);
        }
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        System.currentTimeMillis();
    }

    @Override
    public void addFlags(int flag) {
        flags |= flag;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void mergeValue(int key, int value) {
        if (intValues == null) {
            synchronized (AdSessionBase.class) {
                if (intValues == null) {
                    intValues = new SparseArray<>();
                }
            }
        }
        intValues.put(key, getValue(key) | value);
    }

    @Override
    public int getValue(int key) {
        if (intValues == null || intValues.get(key) == null) {
            return 0;
        }
        return intValues.get(key);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }
}
