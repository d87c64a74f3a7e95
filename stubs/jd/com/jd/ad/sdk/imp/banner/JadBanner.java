/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.imp.banner;

import android.content.Context;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadBanner extends JadAd {
    public JadBanner(Context context, JadPlacementParams params, JadListener listener) {
        super(context, params, listener);
    }
}
