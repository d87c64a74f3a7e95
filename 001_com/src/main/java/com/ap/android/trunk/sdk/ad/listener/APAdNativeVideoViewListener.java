package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;

/** Told when a native ad's video changes state and when it has played to its end. */
public interface APAdNativeVideoViewListener {
    void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView view, APAdNativeVideoState state);

    void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView view);
}
