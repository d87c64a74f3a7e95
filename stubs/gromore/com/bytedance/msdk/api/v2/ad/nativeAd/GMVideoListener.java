/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface GMVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onProgressUpdate(long total, long current);

    void onVideoCompleted();

    void onVideoError(AdError error);
}
