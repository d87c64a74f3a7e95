package com.peldedex.adcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/**
 * The device's client id: an id the app hands over (clientId), or the id the device's id service gives
 * (deviceId), kept in the SDK's preferences once read.
 */
public class ClientIdProvider {
    public static final String KEY_DEVICE_ID = "cid";

    public static class Holder {
        public static final ClientIdProvider INSTANCE = new ClientIdProvider();
    }

    public String clientId;
    public String deviceId;

    /** Reads the id kept by an earlier start. */
    public static void init(Application application, ClientIdProvider provider) {
        provider.deviceId = AdUtils.getString(application, KEY_DEVICE_ID);
    }

    /**
     * Asks the device's id service; an id it gives is kept and handed to the callback, a device without the
     * service or an empty id is an error.
     */
    public static void fetch(Context context, final ErrorCallback callback) {
        final Context appContext = context.getApplicationContext();
        Callback2 service = new ZuiDeviceIdProvider(appContext);
        if (!service.isReady()) {
            callback.onError(new AdRuntimeException("no device id service"));
            return;
        }
        service.onResult(new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(String value) {
                if (TextUtils.isEmpty(value)) {
                    callback.onError(new AdRuntimeException("empty device id"));
                    return;
                }
                Holder.INSTANCE.deviceId = value;
                AdUtils.putString(appContext, KEY_DEVICE_ID, value);
                callback.onSuccess(value);
            }
        });
    }
}
