/*
 * Packs an app id, page id, sequence number and timestamp into a compact JSON string for one log
 * record. The timestamp is fixed when the object is built, while the user name is read again on
 * each buildPayload call.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class LogPayload {
    protected String appId;
    protected String pageId;
    /**
     * Nothing in this class sets it, so it stays 0 unless a subclass assigns it.
     */
    protected int sequenceNumber;
    protected long timestamp;

    public LogPayload(String app, String page) {
        appId = app;
        pageId = page;
        // The server's clock when a response told it, else the local one.
        timestamp = Util.getServerTimeOrPhoneTime();
    }

    public String buildPayload(String s) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("s", s);
            jsonObject.put("sn", sequenceNumber);
            jsonObject.put("a", appId);
            jsonObject.put("p", pageId);
            jsonObject.put("d", timestamp);
            jsonObject.put("u", Account.getInstance().getUserName());

            return jsonObject.toString();
        } catch (Exception e) {
            // Any failure while filling the JSON, including one raised while reading the account,
            // yields "" instead of an exception.
            return "";
        }
    }
}
