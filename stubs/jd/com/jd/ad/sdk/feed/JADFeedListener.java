/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.feed;

import com.jd.ad.sdk.dl.model.JADAdLoad;

/** onLoadSuccess, onLoadFailure, onRenderSuccess, onExposure and onClick come from JADAdLoad.Events. */
public interface JADFeedListener extends JADAdLoad.Events {
    void onRenderFailure(int code, String msg);

    void onClose();
}
