// Stand-in for the Umeng push SDK's message: the custom text and the raw JSON it came as.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        this.custom = raw.optString("custom", null);
    }

    public JSONObject getRaw() {
        return raw;
    }
}
