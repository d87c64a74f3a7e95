package com.peldedex.adcode;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * The common body of the SDK's requests to its server: the app, the SDK, the slot (source id) and,
 * when asked for, the device and its network. build() gives it as JSON, fetch() as text.
 */
public class ConfigFetcher {
    public final Context context;
    public final String sourceId;
    public final boolean withDevice;

    public ConfigFetcher(Context context) {
        this(context, null, true);
    }

    public ConfigFetcher(Context context, String sourceId, boolean withDevice) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sourceId = sourceId;
        this.withDevice = withDevice;
    }

    public JSONObject build() {
        JSONObject body = new JSONObject();
        try {
            body.putOpt("appId", AdSdkState.getAppId());
            body.putOpt("sdkVersion", SdkSettings.version);
            body.putOpt("sourceId", sourceId);
            if (context != null) {
                body.putOpt("packageName", context.getPackageName());
            }
            if (withDevice) {
                body.putOpt("model", Build.MODEL);
                body.putOpt("osVersion", Build.VERSION.RELEASE);
                body.putOpt("language", DeviceIdentity.languageCode);
                body.putOpt("timeZone", DeviceIdentity.timeZoneName);
                if (context != null) {
                    body.putOpt("network", DeviceIdentity.getConnectionInfo(context).networkType);
                }
            }
        } catch (Exception e) {
        }
        return body;
    }

    public String fetch() {
        return build().toString();
    }
}
