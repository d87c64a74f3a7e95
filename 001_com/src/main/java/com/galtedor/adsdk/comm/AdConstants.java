package com.galtedor.adsdk.comm;

/**
 * Ratios the video views size by: a video whose height/width is above portraitRatioThreshold is a portrait video;
 * a cover whose ratio differs from the view's by less than autoAdaptRatio is stretched, else center-cropped.
 */
public class AdConstants {
    public static float portraitRatioThreshold = 1.2F;
    public static float autoAdaptRatio = 0.1F;
}
