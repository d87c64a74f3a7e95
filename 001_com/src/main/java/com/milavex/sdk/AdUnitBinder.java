package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * Binds an ad unit to the renderer that draws it, which hears when rendering starts.
 */
public class AdUnitBinder {
    public interface Callback {
        void onAdRenderStart();
    }

    private Callback callback;
    private MilavexAdUnit adUnit;

    public AdUnitBinder(Callback callback) {
        this.callback = callback;
    }

    public void bind(MilavexAdUnit adUnit) {
        this.adUnit = adUnit;
        if (callback != null) {
            callback.onAdRenderStart();
        }
    }

    public void unbind(MilavexAdUnit adUnit) {
        if (this.adUnit == adUnit) {
            this.adUnit = null;
            callback = null;
        }
    }
}
