package com.peldedex.adcode;

import android.content.Context;

/**
 * Native ad loader whose ads are created as NativeAdRenderer instances (OwnAdFactory's native express ads).
 */
public class PlayerFactory extends NativeAdLoader3 {

    public PlayerFactory(Context c, AdInfo i, AdLoadParams p, AdInteractionListener2 o) {
        super(c, i, p, o);
    }


    @Override
    public NativeExpressAd3 createAd(final Context c, AdInfo info, NativeAdContainer2 ad, boolean express, int ctrIndex, long lorder, NativeAdLoader3 b) {
        // Passes every argument through unchanged.
        return new NativeAdRenderer(c, info, ad, express, ctrIndex, lorder, b);
    }


}
