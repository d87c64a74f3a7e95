/*
 * Bridges the SDK's Manager interface to this package. It hands out a new AdProtoLoader for each
 * context. It also adapts the delegate from the runtime-wide provider into an AdDelegate.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.Intent;

import com.peldedex.adsdk.activity.AdDelegate;
import com.peldedex.adsdk.proto.Loader;
import com.peldedex.adsdk.proto.Manager;

public class AdProtoManager implements Manager {
    /**
     * 创建Loader
     */
    @Override
    public Loader createLoader(Context context) {
        return new AdProtoLoader(context);
    }

    /**
     * 拼装AdDelegate
     */
    @Override
    public AdDelegate getAdDelegate(Intent intent) {
        // Returns null when no provider is set on the AdSdkRuntime holder, or when the provider
        // yields no delegate for the intent. Otherwise the AdDelegate2 is wrapped in an
        // AdDelegateWrapper.
        AdDelegateWrapper result = null;
        AdDelegateProvider provider = AdSdkRuntime.Holder.INSTANCE.delegateProvider;
        AdDelegate2 delegate = provider == null ? null : provider.getAdDelegate(intent);
        if (delegate != null) {
            result = new AdDelegateWrapper(delegate);
        }
        return result;
    }
}
