/*
 * Adapter that implements the network library's RequestListener and relays each of its five
 * callbacks to a wrapped VolleyListener. success casts the Object response to T unchecked, so a
 * wrong type only fails where the caller uses the value.
 */
package com.ap.android.trunk.core.bridge.noidentical;

import android.support.annotation.Keep;

import com.ap.android.trunk.core.bridge.VolleyListener;

import fendevia.network.RequestListener;

@Keep
public class BridgeVolleyListener<T> implements RequestListener {

    private VolleyListener<T> bridge;

    public BridgeVolleyListener(VolleyListener<T> bridg) {
        this.bridge = bridg;
    }

    @Override
    public void before() {
        bridge.before();
    }

    @Override
    public void after() {
        bridge.after();
    }

    @Override
    public void success(Object response) {
        bridge.success((T) response);
    }

    @Override
    public void error(String message) {
        bridge.error(message);
    }

    @Override
    public void cancel() {
        bridge.cancel();
    }
}
