package com.galtedor.adsdk.ext.permission;

import android.os.Bundle;

/**
 * The reward a network grants when a reward video is watched, read from the extras it sends.
 */
public class RewardInfo {
    public static final String KEY_REWARD_NAME = "reward_name";
    public static final String KEY_REWARD_AMOUNT = "reward_amount";
    public static final String KEY_SUGGEST_PERCENT = "reward_propose";
    public static final String KEY_ERROR_CODE = "reward_extra_key_error_code";
    public static final String KEY_ERROR_MSG = "reward_extra_key_error_msg";

    private final Bundle extra;

    public RewardInfo(Bundle extra) {
        this.extra = extra != null ? extra : new Bundle();
    }

    public String getRewardName() { return extra.getString(KEY_REWARD_NAME, ""); }
    public int getRewardAmount() { return extra.getInt(KEY_REWARD_AMOUNT); }
    public float getSuggestPercent() { return extra.getFloat(KEY_SUGGEST_PERCENT); }
    public int getErrorCode() { return extra.getInt(KEY_ERROR_CODE); }
    public String getErrorMsg() { return extra.getString(KEY_ERROR_MSG, ""); }
}
