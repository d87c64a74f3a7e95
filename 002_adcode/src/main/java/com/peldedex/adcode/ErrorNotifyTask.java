/*
 * Runnable that reports SDK_ACTIVITY_IS_DESTROYED to its CommonListener with request type 0 and a
 * fixed message; with a null listener it does nothing.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.ads.CommonListener;

public class ErrorNotifyTask implements Runnable {
    public final CommonListener listener;

    public ErrorNotifyTask(CommonListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CommonListener commonListener = this.listener;
        if (commonListener != null) {
            commonListener.onError(0, AdErrorCode.SDK_ACTIVITY_IS_DESTROYED.errorCode, "Context为空或Activity已销毁");
        }
    }
}
