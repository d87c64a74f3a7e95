/*
 * Builds an ad configuration from a JSON object: parse reads the "dirSlot" and "ss" string arrays
 * and the "c" and "l" numbers into the public fields. The request fields declared after parse are
 * not touched by it.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig {
    public List<String> dirSlots;
    public Long maxCount;
    public Long intervalMinutes;
    public List<String> sources;

    public static AdConfig parse(JSONObject json) {
        AdConfig expAdConfig = new AdConfig();
        JSONArray dirSlot = json.optJSONArray("dirSlot");
        // dirSlots stays null when the array is missing or empty; otherwise every entry is kept as
        // a string, with no filtering of empty ones.
        if(dirSlot != null && dirSlot.length() > 0){
            expAdConfig.dirSlots = new ArrayList<>();
            for (int idx = 0; idx < dirSlot.length(); ++idx) {
                String dataItem = dirSlot.optString(idx);
                expAdConfig.dirSlots.add(dataItem);
            }
        }

        JSONArray ss = json.optJSONArray("ss");
        // Unlike dirSlots, sources becomes an empty list when "ss" is present but empty, and blank
        // ids are skipped, so ["a", ""] gives ["a"].
        if (ss != null) {
            expAdConfig.sources = new ArrayList<>();
            for (int idx = 0; idx < ss.length(); ++idx) {
                String realId = ss.optString(idx);
                if (!TextUtils.isEmpty(realId)) {
                    expAdConfig.sources.add(realId);
                }
            }
        }

        // optLong gives 0 for a missing or non-numeric key, so these two fields are never null
        // after parse.
        expAdConfig.maxCount = json.optLong("c");
        expAdConfig.intervalMinutes = json.optLong("l");

        return expAdConfig;
    }

    /** Of a load request: the slot's code id, the ad kind (AdSdkUtils.adTypeName), the orientation and how many ads. */
    public String codeId;
    public int adType;
    public int orientation;
    public int adCount;
    /** The tag the loaded ads are marked with (AdInfo.setSource). */
    public String source;
}
