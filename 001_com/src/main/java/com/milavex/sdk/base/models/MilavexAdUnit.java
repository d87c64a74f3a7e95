package com.milavex.sdk.base.models;

import com.milavex.sdk.MacroCommon;
import com.milavex.sdk.base.models.rtb.DataType;
import com.milavex.sdk.base.models.rtb.ExtField;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One ad the ad server returned for a request.
 */
public class MilavexAdUnit {
    private final String logId;
    private final String title;
    private final String desc;
    private final String imageUrl;
    private final String iconUrl;
    private final String ctaText;
    private final String videoThumbUrl;
    private final String clickUrl;
    private final String winUrl;
    private final String lossUrl;
    private final String downloadUrl;
    private final String uuid;
    private final int price;
    private final JSONObject showConfig;
    private final String videoUrl;
    private final JSONObject ext;
    private final Map<String, String> privacyMap;
    private final MacroCommon macroCommon = new MacroCommon();
    private Object adConfig;
    /** Size of the close button: 1 large, 2 small, else middle. */
    public int closeStyle;
    /** Whether the ad's view was on screen when its content was bound. */
    public boolean isVisible;
    private boolean destroyed;

    public MilavexAdUnit(JSONObject json) {
        logId = json.optString("log_id");
        title = json.optString("title");
        desc = json.optString("desc");
        imageUrl = json.optString("image_url");
        iconUrl = json.optString("icon_url");
        ctaText = json.optString("cta_text");
        videoThumbUrl = json.optString("video_thumb_url");
        closeStyle = json.optInt("close_style");
        clickUrl = json.optString("click_url");
        winUrl = json.optString("win_url");
        lossUrl = json.optString("loss_url");
        downloadUrl = json.optString("download_url");
        uuid = json.optString("uuid", logId);
        price = json.optInt("price");
        showConfig = json.optJSONObject("show_config");
        videoUrl = json.optString("video_url");
        ext = json.optJSONObject("ext");
        JSONObject privacy = json.optJSONObject("privacy");
        if (privacy == null) {
            privacyMap = null;
        } else {
            privacyMap = new HashMap<>();
            for (Iterator<String> keys = privacy.keys(); keys.hasNext(); ) {
                String key = keys.next();
                privacyMap.put(key, privacy.optString(key));
            }
        }
    }

    public String getLogId() { return logId; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getImage_url() { return imageUrl; }
    public String getIconUrl() { return iconUrl; }
    public String getCTAText() { return ctaText; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoThumbUrl() { return videoThumbUrl; }
    public String getClickUrl() { return clickUrl; }
    public String getWinUrl() { return winUrl; }
    public String getLossUrl() { return lossUrl; }
    /** The APK of a download ad, or empty. */
    public String getDownloadUrl() { return downloadUrl; }
    /** Identifies the ad's download in DownloadEventHub. */
    public String getUuid() { return uuid; }
    /** Price in fen. */
    public int getPrice() { return price; }
    /** The server's show settings of the ad (e.g. RewardAdConfig's), or null. */
    public JSONObject getShowConfig() { return showConfig; }

    /** The ext value of key: a number is an int field, anything else a string field; null when absent. */
    public ExtField getExtra(String key) {
        if (ext == null || !ext.has(key)) {
            return null;
        }
        ExtField field = new ExtField();
        Object value = ext.opt(key);
        if (value instanceof Number) {
            field.data_type = DataType.TYPE_INT;
            field.int_val = ((Number) value).longValue();
        } else {
            field.data_type = DataType.TYPE_STRING;
            field.str_val = String.valueOf(value);
        }
        return field;
    }

    /** A reward ad whose reward needs the whole countdown (ext reward_type 1). */
    public boolean rewardType() {
        ExtField field = getExtra("reward_type");
        return field != null && field.data_type == DataType.TYPE_INT && field.int_val == 1L;
    }

    /** The show settings of the ad's kind, set by the engine that shows it. */
    public Object getAdConfig() { return adConfig; }
    public void setAdConfig(Object adConfig) { this.adConfig = adConfig; }
    public boolean downloadInteractionType() { return !downloadUrl.isEmpty(); }
    /** The advertised app's privacy details (developer, version, permissions, ...), or null. */
    public Map<String, String> getPrivacyMap() { return privacyMap; }
    public boolean isVideoAd() { return !videoUrl.isEmpty(); }
    public boolean isImageAd() { return !imageUrl.isEmpty(); }
    public MacroCommon getMacroCommon() { return macroCommon; }
    public boolean isDestroyed() { return destroyed; }
    public void destroy() { destroyed = true; }

    /** The click type of the last click ("1" motion, "2" touch) and the click control values of the show. */
    public String uClickType;
    public int ccm = -1;
    public int ccr;
    public int adWidth;
    public int adHeight;
    private com.milavex.sdk.SessionManager sessionManager;

    /** The size the ad is shown at, for its reports. */
    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public com.milavex.sdk.SessionManager getSessionManager() {
        return sessionManager;
    }
}
