package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A price record is either a full bid (key, rank, ecpm, timestamp, expiry) or only a key with a
 * floor price.
 */
public class AdPriceInfo {
    public String key;
    public int rank;
    public double ecpm;
    /**
     * A value of -1 marks "no floor price".
     */
    public double floorPrice = -1;
    public long timestamp;
    public long expireTime;

    public JSONObject toJson() {
        try {
            // The full form needs a non-empty key, ecpm >= 0 and timestamp > 0. Otherwise a floor
            // above 0 gives {ki, kf}. Anything else returns null.
            if (!TextUtils.isEmpty(key)
                    && ecpm >= 0
                    && timestamp > 0) {
                JSONObject obj = new JSONObject();
                obj.put("ki", key);
                obj.put("kn", rank);
                obj.put("kp", ecpm);
                obj.put("kt", timestamp);
                obj.put("ke", expireTime);
                return obj;
            } else if (floorPrice > 0) {
                JSONObject obj = new JSONObject();
                obj.put("ki", key);
                obj.put("kf", floorPrice);
                return obj;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static AdPriceInfo fromJson(JSONObject obj) {
        try {
            String randomKey = null;
            double ecpm = 0;
            int rank = 0;
            double floorPrice = -1;
            long issued = 0, expired = 0;
            try {
                // A missing "ki", or a missing kn/kt/ke next to "kp", throws here. It is caught,
                // and parsing falls through to the floor form with whatever key was read.
                randomKey = obj.getString("ki");
                if (obj.has("kp")) {
                    ecpm = obj.getDouble("kp");
                    rank = obj.getInt("kn");
                    issued = obj.getLong("kt");
                    expired = obj.getLong("ke");
                    // A full entry also needs rank >= 0 and expiry > 0. Failing that, the floor
                    // check below is tried.
                    if (!TextUtils.isEmpty(randomKey)
                            && ecpm >= 0 && rank >= 0 && issued > 0 && expired > 0) {
                        AdPriceInfo entity = new AdPriceInfo();
                        entity.key = randomKey;
                        entity.ecpm = ecpm;
                        entity.rank = rank;
                        entity.timestamp = issued;
                        entity.expireTime = expired;
                        entity.floorPrice = -1;
                        return entity;
                    }
                }
            } catch (Exception e) {
                obj.toString();
            }
            if (obj.has("kf")) {
                floorPrice = obj.getDouble("kf");
            }
            // For example, {"ki":"a","kf":1.5} yields a floor-only entry with floorPrice 1.5.
            if (!TextUtils.isEmpty(randomKey)
                    && floorPrice > 0) {
                AdPriceInfo entity = new AdPriceInfo();
                entity.floorPrice = floorPrice;
                entity.key = randomKey;
                return entity;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public boolean isValid() {
        // This matches fromJson's full-form check. Floor-only entries are never valid.
        return !TextUtils.isEmpty(key)
                && ecpm >= 0
                && rank >= 0
                && timestamp > 0
                && expireTime > 0;
    }
}
