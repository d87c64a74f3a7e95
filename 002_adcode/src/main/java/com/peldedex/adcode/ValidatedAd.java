/*
 * A reward video ad that treats itself as invalid once launched is set. show passes through only
 * when the ad is valid. Otherwise it reports the "count" error if the ad was already launched, or
 * the plain validity error when the base check failed.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

public class ValidatedAd extends RewardVideoAdImpl {


    public ValidatedAd(Context context, AdInfo adInfo, InterstitialAdListener2 listener) {
        super(context, adInfo, listener);
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        if (valid && !launched) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void show(Activity activity) {
        if (!this.isValid()) {
            // launched separates the two failures: an ad already launched, versus one the base
            // isValid rejected.
            if (launched) {
                InterstitialAdListener2 listener = (InterstitialAdListener2) callback;
                if (listener != null) {
                    listener.onError(1, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.errorCode, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.message);
                }
            } else {
                InterstitialAdListener2 listener = (InterstitialAdListener2) callback;
                if (listener != null) {
                    listener.onError(1, AdErrorCode.ERROR_AD_VALID_MSG.errorCode, AdErrorCode.ERROR_AD_VALID_MSG.message);
                }
            }

        } else {
            super.show(activity);
        }
    }
}
