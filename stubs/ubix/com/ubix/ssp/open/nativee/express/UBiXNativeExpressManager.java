/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open.nativee.express;

import android.content.Context;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdSize;
import com.ubix.ssp.open.UBiXAdLoad;

import java.util.ArrayList;
import java.util.List;

public class UBiXNativeExpressManager extends UBiXAdLoad {
    private Context context;
    private UBiXNativeExpressAdListener listener;
    private int count = 1;

    public void loadNativeExpressAd(Context context, String placementId, AdSize adSize, UBiXNativeExpressAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd(int count) {
        this.count = count;
        request();
    }

    @Override
    protected void onLoaded() {
        List<NativeExpressAd> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new NativeExpressAd(context));
        }
        listener.onAdLoadSucceed(list);
    }

    @Override
    protected void onFailed(AdError error) {
        listener.onAdLoadFailed(error);
    }
}
