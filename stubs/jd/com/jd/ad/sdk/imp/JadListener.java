/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.imp;

import android.view.View;

public interface JadListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String msg);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(int code, String msg);

    void onAdExposure();

    void onAdClicked();

    void onAdDismissed();
}
