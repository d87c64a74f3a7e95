package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ad module's config (AdConfig from the config server): the art the ad views draw and the
 * landing page's close-button delay; the splash timing and click rules; each slot's platforms under
 * "slots": {"SLOT": {"deeplink_enabled": 0|1, "platforms": [{"platform", "placement_id", "app_id", "weight"}]}}.
 */
public class AdConfig extends AppConfig {

    private AdConfig(AppConfig config) {
        super(config.getConfigObject(), config.getConfigMD5());
    }

    public static AdConfig getInstance(Context context) {
        return new AdConfig(ConfigLoader.getConfig(context, "AdConfig"));
    }

    private String url(String key) {
        return getConfigObject().optString(key, null);
    }

    public boolean isCloseDelayEnabled() {
        return getConfigObject().optInt("close_delay_enabled") == 1;
    }

    /** In milliseconds. */
    public int getCloseDelay() {
        return getConfigObject().optInt("close_delay");
    }

    public String getLoadingImageUrl() {
        return url("loading_image");
    }

    public String getAdMarkUrl() {
        return url("ad_mark");
    }

    public String getAdMarkEnUrl() {
        return url("ad_mark_en");
    }

    public String getGdtMarkUrl() {
        return url("gdt_mark");
    }

    public String getJdMarkUrl() {
        return url("jd_mark");
    }

    public String getKsMarkUrl() {
        return url("ks_mark");
    }

    public String getCloseUrl() {
        return url("close");
    }

    public String getVoiceUrl() {
        return url("voice");
    }

    public String getMuteUrl() {
        return url("mute");
    }

    public String getWebviewCloseUrl() {
        return url("webview_close");
    }

    public String getPhoneShakeUrl() {
        return url("phone_shake");
    }

    public String getRotatePhoneUrl() {
        return url("rotate_phone");
    }

    public String getRotateArrowUrl() {
        return url("rotate_arrow");
    }

    /** The config an ad of this slot loads before it can pick its platforms: the ad module's own. */
    public static String forSlot(Context context, String slotID) {
        return "AdConfig";
    }

    /** Seconds a load may take; 3 when the config does not say. */
    public double getLoadTimeout() {
        return getConfigObject().optDouble("load_timeout", 3);
    }

    public boolean shouldCloseSplash() {
        return getConfigObject().optInt("close_splash") == 1;
    }

    public String getDeeplinkTips() {
        return getConfigObject().optString("deeplink_tips", null);
    }

    /** 1 default (a click follows the ad), 2 a click opens the landing page, 3 the material is not clickable. */
    public int getClickPattern() {
        return getConfigObject().optInt("click_pattern", 1);
    }

    private JSONObject slot(String slotID) {
        JSONObject slots = getConfigObject().optJSONObject("slots");
        return slots == null ? null : slots.optJSONObject(slotID);
    }

    public boolean isDeeplinkEnabled(String slotID) {
        JSONObject slot = slot(slotID);
        return slot != null && slot.optInt("deeplink_enabled") == 1;
    }

    public List<APBaseAD.BidView> getSlotPlatforms(String slotID) {
        List<APBaseAD.BidView> result = new ArrayList<>();
        JSONObject slot = slot(slotID);
        JSONArray platforms = slot == null ? null : slot.optJSONArray("platforms");
        for (int i = 0; platforms != null && i < platforms.length(); i++) {
            result.add(new APBaseAD.BidView(platforms.optJSONObject(i)));
        }
        return result;
    }

    /** Whether the app id's native ads come rendered by the network ("express": {"APP_ID": 0|1}). */
    public boolean isExpress(String appId, boolean defaultValue) {
        JSONObject express = getConfigObject().optJSONObject("express");
        if (express == null || !express.has(appId)) {
            return defaultValue;
        }
        return express.optInt(appId) == 1;
    }

    /** Whether an advertised app downloads on a mobile network without asking first. */
    public boolean isMobileNetworkDirectlyDownload() {
        return getConfigObject().optInt("mobile_network_directly_download") == 1;
    }

    /** The ad module's switch ("ad_switch", on unless 0). */
    public boolean isAdEnabled() {
        return getConfigObject().optInt("ad_switch", 1) == 1;
    }

    /** An ad type's switch ("ad_splash_switch", "ad_banner_switch", ...; on unless 0). */
    public boolean isAdTypeEnabled(String adType) {
        return getConfigObject().optInt(adType + "_switch", 1) == 1;
    }

    /** Seconds a splash stays on screen; 5 when the config does not say. */
    public int getSplashShowTime() {
        return getConfigObject().optInt("splash_show_time", 5);
    }

    /** The app ids the ad platforms know this app by ("mediation": {"<sdk>_id": ...}). */
    public Map<String, Object> getMediationIds() {
        JSONObject mediation = getConfigObject().optJSONObject("mediation");
        return mediation == null ? new HashMap<String, Object>() : CoreUtils.jsonToMap(mediation);
    }

    /** The API (of CoreConfig) the SDK's own ads come from. */
    public String getApiName() {
        return "ad";
    }

    /**
     * The slots as the debug screen lists them: slot id to {"ad_type", "ad_mediation":
     * {"<platform>_placementid", "<platform>_weight"}}.
     */
    public Map<String, Object> getAdSlots() {
        Map<String, Object> result = new HashMap<>();
        JSONObject slots = getConfigObject().optJSONObject("slots");
        if (slots == null) {
            return result;
        }
        Iterator<String> ids = slots.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            Map<String, Object> mediation = new HashMap<>();
            for (APBaseAD.BidView bidView : getSlotPlatforms(id)) {
                mediation.put(bidView.getPlatform() + "_placementid", bidView.getPlacementId());
                mediation.put(bidView.getPlatform() + "_weight", bidView.getWeight());
            }
            Map<String, Object> slot = new HashMap<>();
            slot.put("ad_type", slots.optJSONObject(id).optString("ad_type"));
            slot.put("ad_mediation", mediation);
            result.put(id, slot);
        }
        return result;
    }
}
