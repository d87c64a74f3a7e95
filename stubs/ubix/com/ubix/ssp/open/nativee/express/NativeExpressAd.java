/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open.nativee.express;

import android.content.Context;
import android.view.View;

import com.ubix.ssp.open.UBiXAdLoad;

/** One template-rendered native ad: its view is ready when loaded. */
public class NativeExpressAd {
    private View expressView;
    private NativeExpressVideoListener videoListener;

    NativeExpressAd(Context context) {
        expressView = new View(context);
    }

    public long getPrice() { return UBiXAdLoad.PRICE; }

    public View getNativeExpressView() {
        return expressView;
    }

    public void setNativeExpressVideoListener(NativeExpressVideoListener listener) {
        this.videoListener = listener;
    }

    public void destroy() {
        expressView = null;
    }
}
