/*
 * Fetches config JSON with ConfigFetcher and stores the raw string in AdSdkState.channel. It
 * caches the string in preferences under "dp" when it parses as JSON and removes that entry when
 * it does not. A fetch failure, a null result or an empty string ends the run with nothing
 * changed.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigFetchTask implements Runnable {
    public final boolean force;
    public final Context context;
    public ConfigFetchTask(Context context, boolean isShowState) {
        this.context = context;
        this.force = isShowState;
    }
    @Override
    public void run() {
        String jsonStr;
        try {
            ConfigFetcher fetcher = new ConfigFetcher(this.context);
            jsonStr = fetcher.fetch().toString();
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
        } catch (Throwable e) {
            return;
        }

        try {
            AdSdkState.channel = jsonStr;
        } catch (Throwable e) {
        }

        try {
            Context context = this.context;
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    // The parsed object is thrown away; parsing only validates the text, and a
                    // parse exception leads to the removal below.
                    new JSONObject(jsonStr);
                    AdUtils.putString(context, "dp", jsonStr);
                }
            } catch (Exception e) {
                AdUtils.removeString(context, "dp");
            }
        } catch (Throwable e) {
        }
    }
}
