package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The deep-link rules the server sends (RemoteConfig, AdClickHandler2): each rule names a link prefix and the
 * app that serves it. A link of an ad that matches a rule whose app is not installed is reported once.
 */
public class DeepLinkRouter {
    public final String sourceId;
    public final String codeId;
    public boolean handled;

    public DeepLinkRouter(String sourceId, String codeId) {
        this.sourceId = sourceId;
        this.codeId = codeId;
    }

    /** Rules as [prefix, package] pairs; entries without a prefix are skipped. */
    public List<String[]> parseRules(JSONArray array) {
        List<String[]> rules = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && !TextUtils.isEmpty(item.optString(ConfigKeys.KEY))) {
                rules.add(new String[]{item.optString(ConfigKeys.KEY), item.optString(ConfigKeys.VALUE)});
            }
        }
        return rules;
    }

    /** The rule the link starts with, or null; a rule whose app is missing is reported with the ad's source. */
    public String[] match(Context context, List<String[]> rules, String deepLink) {
        for (String[] rule : rules) {
            if (deepLink != null && deepLink.startsWith(rule[0])) {
                if (!TextUtils.isEmpty(rule[1]) && !AdSdkUtils.isPackageInstalled(context, rule[1])) {
                    AdUtils.reportEvent(context, AdUtils.EVENT_CLICK, null, sourceId + "|" + codeId + "|" + rule[1]);
                }
                return rule;
            }
        }
        return null;
    }
}
