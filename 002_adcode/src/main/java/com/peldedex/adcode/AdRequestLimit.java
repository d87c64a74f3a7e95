package com.peldedex.adcode;

import org.json.JSONObject;

/**
 * The second record AdxConfigCache keeps per ad key, next to DailyAdLimit: the time of the key's last
 * request, stored as {"rq":{"lt":...}}.
 */
public class AdRequestLimit extends AdInfoBase {
    public long lastRequestTime;

    public AdRequestLimit(String typeId) {
        super(typeId);
    }

    public boolean restore(JSONObject jo) {
        JSONObject record = jo.optJSONObject("rq");
        if (record == null) {
            return false;
        }
        lastRequestTime = record.optLong("lt");
        return true;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("rq", new JSONObject().put("lt", lastRequestTime));
        } catch (Exception e) {
            return null;
        }
    }
}
