package com.peldedex.adcode;

import org.json.JSONObject;

/**
 * Play settings of an own ad as the ad server sends them: shake and tilt levels, the pop-up and
 * cancel modes of a click, the skip delay and countdowns. Ads of one response share one instance.
 */
public class AdSlotConfig {
    /** Shake level (ShakeSensor) and tilt level in degrees (GyroscopeShakeDetector); 0 takes their defaults. */
    public double sLevel;
    public double tLevel;
    /** The levels applyLayout puts in place of sLevel and tLevel. */
    public double sDisplayRate;
    public double tDisplayRate;
    /** Axis rules of the tilt detector: 2 needs both directions on an axis. */
    public int slotTypeA = 2;
    public int slotTypeB = 2;
    /** 1 sends clicks on the click views to a dialog. */
    public int popMode = 1;
    /** Under 100 the cover container takes clicks as well. */
    public int skipDelay = 100;
    /** 1 makes a confirm act on the dialog. */
    public int cancelMode;
    /** Skip countdown of the reward video in seconds; 0 or below takes the view's default. */
    public int typeCode;
    /** Jump dialog before opening a link / a deep link. */
    public int popEnabled;
    public int dpPopEnabled;
    /** Splash countdown step in ms; 0 or below takes 1000. */
    public int countdownMillis;

    public static AdSlotConfig createDefault() {
        return new AdSlotConfig();
    }

    public static AdSlotConfig fromJson(JSONObject json) {
        AdSlotConfig config = new AdSlotConfig();
        config.sLevel = json.optDouble("sLevel", config.sLevel);
        config.tLevel = json.optDouble("tLevel", config.tLevel);
        config.sDisplayRate = json.optDouble("sDisplayRate", config.sDisplayRate);
        config.tDisplayRate = json.optDouble("tDisplayRate", config.tDisplayRate);
        config.slotTypeA = json.optInt("slotTypeA", config.slotTypeA);
        config.slotTypeB = json.optInt("slotTypeB", config.slotTypeB);
        config.popMode = json.optInt("popMode", config.popMode);
        config.skipDelay = json.optInt("skipDelay", config.skipDelay);
        config.cancelMode = json.optInt("cancelMode", config.cancelMode);
        config.typeCode = json.optInt("typeCode", config.typeCode);
        config.popEnabled = json.optInt("popEnabled", config.popEnabled);
        config.dpPopEnabled = json.optInt("dpPopEnabled", config.dpPopEnabled);
        config.countdownMillis = json.optInt("countdownMillis", config.countdownMillis);
        return config;
    }
}
