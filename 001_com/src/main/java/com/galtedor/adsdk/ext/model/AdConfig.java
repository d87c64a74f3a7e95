package com.galtedor.adsdk.ext.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * The settings of one ad source as the server sends them (a JSON object), with the context of the request.
 * Prices are in cents; discount is a percentage.
 */
public class AdConfig {
    private Context context;
    private final JSONObject json;

    public AdConfig(Context context, JSONObject json) {
        this.context = context;
        this.json = json != null ? json : new JSONObject();
    }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public JSONObject getExtInfo() { return json.optJSONObject("ext_info"); }

    public String getAppId() { return json.optString("app_id"); }
    public String getAppSid() { return json.optString("app_sid"); }
    public String getAdId() { return json.optString("ad_id"); }
    public String getAdSource() { return json.optString("ad_source"); }
    public String getAdPosition() { return json.optString("ad_position"); }
    public String getAdSlotId() { return json.optString("ad_slot_id"); }
    public String getAdUnitId() { return json.optString("ad_unit_id"); }
    public String getCodeId() { return json.optString("code_id"); }
    public String getTtCodeId() { return json.optString("tt_code_id"); }
    public String getPlacementId() { return json.optString("placement_id"); }
    public String getPosId() { return json.optString("pos_id"); }
    public String getPid() { return json.optString("pid"); }
    public String getSlotId() { return json.optString("slot_id"); }
    public String getToken() { return json.optString("token"); }
    public int getSessionId() { return json.optInt("session_id"); }
    public int getSequence() { return json.optInt("sequence"); }
    public int getRequestSeq() { return json.optInt("request_seq"); }
    public String getRequestTag() { return json.optString("request_tag"); }
    public String getSourceName() { return json.optString("source_name"); }
    public String getKeywords() { return json.optString("keywords"); }
    public String getFilterKeywords() { return json.optString("filter_keywords"); }
    public String getSceneId() { return json.optString("scene_id"); }

    public int getAdType() { return json.optInt("ad_type"); }
    public int getAdCount() { return json.optInt("ad_count", 1); }
    public int getSourceType() { return json.optInt("source_type"); }
    public int getSourceId() { return json.optInt("source_id"); }
    public int getChannelType() { return json.optInt("channel_type"); }
    public int getSlotType() { return json.optInt("slot_type"); }
    public int getPriceType() { return json.optInt("price_type"); }
    public int getBidType() { return json.optInt("bid_type"); }
    public int getBiddingType() { return json.optInt("bid_type"); }
    public int getPrice() { return json.optInt("price"); }
    public int getEcpm() { return json.optInt("ecpm"); }
    public int getDefaultEcpm() { return json.optInt("default_ecpm"); }
    public int getBasePrice() { return json.optInt("base_price"); }
    public int getBidFloor() { return json.optInt("bid_floor"); }
    public int getFloorPrice() { return json.optInt("floor_price"); }
    public int getFixedPrice() { return json.optInt("fixed_price"); }
    public int getDefaultPrice() { return json.optInt("default_price"); }
    public int getFinalPrice() { return json.optInt("final_price"); }
    public int getFilterPrice() { return json.optInt("filter_price"); }
    public int getDiscount() { return json.optInt("discount"); }
    public int getDiscountRate() { return json.optInt("discount"); }
    public int getOrientation() { return json.optInt("orientation"); }
    public int getVolumeType() { return json.optInt("volume_type"); }
    public int getAutoPlayPolicy() { return json.optInt("auto_play_policy"); }
    public int getDownloadConfirmPolicy() { return json.optInt("download_confirm_policy"); }
    public int getPlayConfigType() { return json.optInt("play_config_type"); }
    public boolean isMute() { return json.optInt("mute", 1) == 1; }
    public boolean isVideoMute() { return isMute(); }
    public boolean isTrackEnabled() { return json.optInt("track", 1) == 1; }
}
