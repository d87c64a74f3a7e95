package com.peldedex.adcode;

import android.text.TextUtils;

import java.lang.ref.SoftReference;

public class RewardValueCallback implements ValueCallback {
    public final SoftReference callbackRef;
    public final String rewardValue;

    public RewardValueCallback(SoftReference ref, String value) {
        this.callbackRef = ref;
        this.rewardValue = value;
    }

    @Override
    public void accept(Object data) {
        String vfReason = (String) data;
        if (!TextUtils.isEmpty(vfReason) && !"null".equalsIgnoreCase(vfReason) && !"true".equalsIgnoreCase(vfReason)) {
            return;
        }
        if (callbackRef == null || callbackRef.get() == null) {
            return;
        }
        AdInteractionListener3 callback = (AdInteractionListener3) callbackRef.get();
        String rewardValue = this.rewardValue;
        int sdkCode = SdkStatus.code;
        if (callback != null) {
            try {
                callback.onReward(rewardValue);
            } catch (Throwable ignored) {
            }
        }
    }
}
