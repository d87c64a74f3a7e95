/*
 * Builds an event report from an event type, two product type strings and extra parameters, and
 * submits it through AdUtils as a DeviceInfoRequest bound to the SDK's app context. A holder class
 * keeps one shared instance, whose fallback callback receives forwarded ad events.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter2 {
    /**
     * Holds the shared instance, created when the holder class is first loaded.
     */
    public static class InstanceHolder {
        public static AdEventReporter2 instance = new AdEventReporter2();
    }

    public EventCallback callback;
    public EventCallback fallbackCallback;

    /**
     * 通知回调
     */
    public void notifyCallback(Context context, int eventType, AdInfo adInfo) {
        // Only the fallback callback is notified; when it is null this call does nothing.
        if (fallbackCallback != null) {
            fallbackCallback.onEvent(context, eventType, adInfo);
        }
    }

    /**
     * 事件上报核心方法
     */
    public static void reportEvent(int eventType, String productType1, String productType2, Map<String, Object> extraParams) {
        HashMap<String, Object> params = new HashMap<>();
        // extraParams must be non-null because isEmpty is called on it; its entries go in first,
        // so the three fixed keys below overwrite any entries with the same names.
        if (!extraParams.isEmpty()) {
            params.putAll(extraParams);
        }
        params.put(EncodedKeys.KEY_EVENT_TYPE, eventType);
        params.put(EncodedKeys.KEY_PRODUCT_TYPE_1, productType1);
        params.put(EncodedKeys.KEY_PRODUCT_TYPE_2, productType2);
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest(AdSdkState.appContext, params);
        AdUtils.submitRequest(new ValueCallback() {
            @Override
            public void accept(Object obj) {
                String s=(String) obj;

            }
        }, deviceInfoRequest);
    }

    public interface EventCallback {
        void onEvent(Context context, int eventType, AdInfo adInfo);
    }
}
