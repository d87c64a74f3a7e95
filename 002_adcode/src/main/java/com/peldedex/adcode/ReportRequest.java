package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends a crash report (CrashReporter2) to the ad server with the last ad source; the answer's text
 * ("success" when taken) goes to the callback.
 */
public class ReportRequest extends BaseAdRequest<String> {
    public final String report;

    public ReportRequest(Context context, String sourceId, String report) {
        super(context, sourceId);
        this.report = report;
    }

    @Override
    public String getUrl() {
        return "sdk/crash";
    }

    @Override
    public void buildBody(ValueHolder holder) {
        JSONObject body = new ConfigFetcher(context, sourceId, true).build();
        try {
            body.put("crash", report);
        } catch (Exception e) {
        }
        ((HttpValueHolder) holder).body = buildRequestBody(body).toString();
    }

    @Override
    public Object parseResponse(Object response) {
        AdResult result = (AdResult) response;
        return result == null || result.code != 200 ? null : result.item();
    }
}
