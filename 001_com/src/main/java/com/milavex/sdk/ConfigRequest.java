package com.milavex.sdk;

import com.google.gson.Gson;
import com.milavex.sdk.base.models.config.SdkConfigResponse;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Asks the config server for the SDK config: a JSON POST naming the app and SDK version; the
 * answer is a JSON SdkConfigResponse.
 */
public class ConfigRequest extends AdRequest<SdkConfigResponse> {
    public interface ConfigCallback {
        void onResponse(SdkConfigResponse sdkResponse);

        void onError(SdkError e);
    }

    private final ConfigCallback callback;

    public ConfigRequest(String url, ConfigCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("sdk_version", "4.1.7");
            body.put("os", "android");
            if (MilaVexSdk.getInstance().getContext() != null) {
                body.put("package", MilaVexSdk.getInstance().getContext().getPackageName());
            }
        } catch (Exception ignored) {
            // the fields are plain strings
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Content-Type", "application/json");
    }

    @Override
    public SdkConfigResponse parseResponse(int statusCode, byte[] data) {
        SdkConfigResponse response = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), SdkConfigResponse.class);
        if (response == null) {
            throw new IllegalStateException("empty config response");
        }
        return response;
    }

    @Override
    public void deliverResponse(SdkConfigResponse response) {
        callback.onResponse(response);
    }

    @Override
    public void deliverError(SdkError error) {
        callback.onError(error);
    }
}
