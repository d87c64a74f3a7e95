package com.milavex.sdk.base.models;

import org.json.JSONObject;

/**
 * One ad the ad server returned for a request.
 */
public class MilavexAdUnit {
    private final String logId;
    private final String title;
    private final String desc;
    private final String imageUrl;
    private final String clickUrl;
    private final String winUrl;
    private final String lossUrl;
    private final int price;
    private final int duration;

    public MilavexAdUnit(JSONObject json) {
        logId = json.optString("log_id");
        title = json.optString("title");
        desc = json.optString("desc");
        imageUrl = json.optString("image_url");
        clickUrl = json.optString("click_url");
        winUrl = json.optString("win_url");
        lossUrl = json.optString("loss_url");
        price = json.optInt("price");
        duration = json.optInt("duration", 15);
    }

    public String getLogId() { return logId; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getImageUrl() { return imageUrl; }
    public String getClickUrl() { return clickUrl; }
    public String getWinUrl() { return winUrl; }
    public String getLossUrl() { return lossUrl; }
    /** Price in fen. */
    public int getPrice() { return price; }
    /** Seconds a reward video plays before the reward. */
    public int getDuration() { return duration; }
}
