package com.peldedex.adcode;

import org.json.JSONObject;

/**
 * Reports the device to the ad server at the ADX init (AdInitializer.fetchAndSaveConfig) and reads the
 * app's ADX config (AdResponse) from the answer.
 */
public class DeviceReportRequest extends BaseAdRequest<AdResponse> {
    public final String appId;

    public DeviceReportRequest(String appId) {
        super(AdSdkState.appContext);
        this.appId = appId;
    }

    @Override
    public String getUrl() {
        return Constants.configUrl;
    }

    @Override
    public void buildBody(ValueHolder holder) {
        JSONObject body = new ConfigFetcher(context, null, true).build();
        try {
            body.put("adxAppId", appId);
        } catch (Exception e) {
        }
        ((HttpValueHolder) holder).body = buildRequestBody(body).toString();
    }

    @Override
    public Object parseResponse(Object response) {
        AdResult result = (AdResult) response;
        if (result == null || result.code != 200) {
            return new Result2<AdResponse>(Result2.Status.SERVERERROR, result == null ? 100026 : result.code, "http error");
        }
        AdResponse config = AdResponse.parse((String) result.item());
        return config == null ? new Result2<AdResponse>(Result2.Status.FAIL, 100024, "transform null") : new Result2<>(config);
    }

    /** Sends the report on this thread. */
    public Result2<AdResponse> execute() {
        try {
            return (Result2<AdResponse>) parseResponse(load());
        } catch (Throwable t) {
            return new Result2<>(Result2.Status.THROWABLE, 100023, t.getMessage());
        }
    }
}
