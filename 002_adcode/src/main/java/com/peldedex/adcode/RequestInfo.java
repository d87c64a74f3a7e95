package com.peldedex.adcode;

import org.json.JSONObject;

/**
 * The slot an own-ad JSON request asks for (AdResponseHandler): the source's name, the ad key, the code id,
 * the delay and the source id; sent as the request's body.
 */
public class RequestInfo {
    public final String sourceName;
    public final String adCode;
    public final String codeId;
    public final long delayMillis;
    public String source;

    public RequestInfo(String sourceName, String adCode, String codeId, long delayMillis) {
        this.sourceName = sourceName;
        this.adCode = adCode;
        this.codeId = codeId;
        this.delayMillis = delayMillis;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("sourceName", sourceName);
            json.putOpt("adCode", adCode);
            json.putOpt("codeId", codeId);
            json.put("delay", delayMillis);
            json.putOpt("source", source);
        } catch (Exception e) {
        }
        return json;
    }
}
