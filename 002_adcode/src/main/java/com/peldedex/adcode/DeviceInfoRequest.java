package com.peldedex.adcode;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one SDK event (AdEventReporter2.reportEvent) to the ad server: the event's params with the
 * device and app body of ConfigFetcher. The answer is handed on as text.
 */
public class DeviceInfoRequest extends BaseAdRequest<String> {
    public DeviceInfoRequest(Context context, Map<String, Object> params) {
        super(context, params);
    }

    @Override
    public String getUrl() {
        return Constants.AD_INFO_URL;
    }

    @Override
    public void buildBody(ValueHolder holder) {
        JSONObject body = new ConfigFetcher(context, sourceId, true).build();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    body.putOpt(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
        }
        ((HttpValueHolder) holder).body = buildRequestBody(body).toString();
    }

    @Override
    public Object parseResponse(Object response) {
        AdResult result = (AdResult) response;
        return result == null ? null : (String) result.item();
    }
}
