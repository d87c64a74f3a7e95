package com.milavex.sdk;

import org.json.JSONObject;

/**
 * How a splash ad is shown: skip button corner (1 top-left, else top-right), whether a video
 * starts with sound (0 muted), shake area (1 hidden) and shake sensitivity.
 */
public class SplashAdConfig {
    private final int skipPosition;
    private final int videoSound;
    private final int shakeState;
    private final int shakeLevel;

    public SplashAdConfig(JSONObject json) {
        skipPosition = json == null ? 0 : json.optInt("skip_position");
        videoSound = json == null ? 0 : json.optInt("video_sound");
        shakeState = json == null ? 0 : json.optInt("shake_state");
        shakeLevel = json == null ? 1 : json.optInt("shake_level", 1);
    }

    public int getSkipPosition() { return skipPosition; }
    public int getVideoSound() { return videoSound; }
    public int getShakeState() { return shakeState; }
    public int getShakeLevel() { return shakeLevel; }
}
