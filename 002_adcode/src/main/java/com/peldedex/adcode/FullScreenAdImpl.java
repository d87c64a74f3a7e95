/*
 * Splash ad item that shows itself by attaching its view to the group from getContainerGroup, and
 * reports an error instead when isValid fails.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class FullScreenAdImpl extends AdInfoAd implements SplashAdData {
    public FullScreenAdImpl(Context context, AdInfo adInfo, AdConfig2 adCallback, SplashAdCallback callback) {
        super(context, adInfo, adCallback, callback);
    }

    @Override
    public void showAd(ViewGroup container) {
        // When invalid, a set expired flag reports the COUNT error and an unset one the general
        // validity error; with no callback it simply returns.
        if (!isValid()) {
            if (this.expired && this.callback != null) {
                ((SplashAdCallback) this.callback).onError(1, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.errorCode, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.message);
                return;
            } else if (!this.expired && this.callback != null) {
                ((SplashAdCallback) this.callback).onError(1, AdErrorCode.ERROR_AD_VALID_MSG.errorCode, AdErrorCode.ERROR_AD_VALID_MSG.message);
                return;
            } else {
                return;
            }
        }
        ViewGroup group = getContainerGroup();
        if (group != null) {
            // expired is set only when a container exists, just before the view is attached.
            this.expired = true;
            attachView();
        }
    }
}
