/*
 * Looks up colors for the chapter panel that depend on the reading background. Six static maps,
 * one per color scheme, share the same keys: a night key, asset paths of background images and a
 * color-like key, each sent to a color string. Each public getter checks a non-empty theme name
 * against its own map and parses the stored string with Color.parseColor. When the name is not
 * found, the getter parses a fixed fallback instead. isNightTheme decides whether a theme name
 * counts as night.
 */
package com.torbedor.iReader.read.ui.chap;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 目录ui工具类
 */
public class ChapterUiUtil {
    /**
     * Built with double-brace initialization, an anonymous HashMap subclass filled once in its
     * initializer; this map is read by getPaperThemeColor, not by getPinkThemeColor.
     */
    private static final Map<String, String> pinkThemeColors = new HashMap<String, String>() {{
        put("night", "");
        put("", "");
        put("", "");
        put("", "");
        put("/assets/vip_male_bg.jpg", "");
        put("/assets/vip_male_bg_h.jpg", "");
        put("/assets/vip_female_bg.png", "");
        put("/assets/vip_female_bg_h.png", "");
        put("", "");
        put("fffefefe", "");
        put("/assets/paper.jpg", "");
    }};
    private static final Map<String, String> blueThemeColors = new HashMap<String, String>() {{
        put("night", "");
        put("", "");
        put("", "");
        put("", "");
        put("/assets/vip_male_bg.jpg", "");
        put("/assets/vip_male_bg_h.jpg", "");
        put("/assets/vip_female_bg.png", "");
        put("/assets/vip_female_bg_h.png", "");
        put("", "");
        put("fffefefe", "");
        put("/assets/paper.jpg", "");
    }};
    private static final Map<String, String> greenThemeColors = new HashMap<String, String>() {{
        put("night", "");
        put("", "");
        put("", "");
        put("", "");
        put("/assets/vip_male_bg.jpg", "");
        put("/assets/vip_male_bg_h.jpg", "");
        put("/assets/vip_female_bg.png", "");
        put("/assets/vip_female_bg_h.png", "");
        put("", "");
        put("fffefefe", "");
        put("/assets/paper.jpg", "");
    }};
    private static final Map<String, String> yellowThemeColors = new HashMap<String, String>() {{
        put("night", "");
        put("", "");
        put("", "");
        put("", "");
        put("/assets/vip_male_bg.jpg", "");
        put("/assets/vip_male_bg_h.jpg", "");
        put("/assets/vip_female_bg.png", "");
        put("/assets/vip_female_bg_h.png", "");
        put("", "");
        put("fffefefe", "");
        put("/assets/paper.jpg", "");
    }};
    /**
     * The map read by getPinkThemeColor: both female VIP backgrounds give #ffffdce1, and the
     * fffefefe key gives #fffefefe.
     */
    private static final Map<String, String> pinkThemeColors2 = new HashMap<String, String>() {{
        put("night", "");
        put("", "");
        put("", "");
        put("", "");
        put("/assets/vip_male_bg.jpg", "");
        put("/assets/vip_male_bg_h.jpg", "");
        put("/assets/vip_female_bg.png", "#ffffdce1");
        put("/assets/vip_female_bg_h.png", "#ffffdce1");
        put("", "");
        put("fffefefe", "#fffefefe");
        put("/assets/paper.jpg", "");
    }};
    /**
     * Read by getGrayThemeColor, which, like getPinkThemeColor, falls back to #ffebebeb.
     */
    private static final Map<String, String> grayThemeColors = new HashMap<String, String>() {{
        put("night", "");
        put("", "");
        put("", "");
        put("", "");
        put("/assets/vip_male_bg.jpg", "");
        put("/assets/vip_male_bg_h.jpg", "");
        put("/assets/vip_female_bg.png", "");
        put("/assets/vip_female_bg_h.png", "");
        put("", "");
        put("fffefefe", "");
        put("/assets/paper.jpg", "");
    }};

    /**
     * Example: /assets/vip_female_bg.png parses to #ffffdce1, while a null, empty or unknown name
     * returns #ffebebeb. Color.parseColor throws IllegalArgumentException for a string it cannot
     * read, so every value stored in the map has to be a valid color.
     */
    public static int getPinkThemeColor(String themeName) {
        if (!TextUtils.isEmpty(themeName)&&pinkThemeColors2.containsKey(themeName)) {
            return Color.parseColor(pinkThemeColors2.get(themeName));
        }
        return Color.parseColor("#ffebebeb");
    }

    public static int getYellowThemeColor(String themeName) {
        if (!TextUtils.isEmpty(themeName)&&yellowThemeColors.containsKey(themeName)) {
            return Color.parseColor(yellowThemeColors.get(themeName));
        }
        return Color.parseColor("");
    }

    /**
     * Reads pinkThemeColors, the pink map that getPinkThemeColor does not use.
     */
    public static int getPaperThemeColor(String themeName) {
        if (!TextUtils.isEmpty(themeName)&&pinkThemeColors.containsKey(themeName)) {
            return Color.parseColor(pinkThemeColors.get(themeName));
        }
        return Color.parseColor("");
    }

    public static int getBlueThemeColor(String themeName) {
        if (!TextUtils.isEmpty(themeName)&&blueThemeColors.containsKey(themeName)) {
            return Color.parseColor(blueThemeColors.get(themeName));
        }
        return Color.parseColor("");
    }

    public static int getGreenThemeColor(String themeName) {
        if (!TextUtils.isEmpty(themeName)&&greenThemeColors.containsKey(themeName)) {
            return Color.parseColor(greenThemeColors.get(themeName));
        }
        return Color.parseColor("");
    }

    public static int getGrayThemeColor(String themeName) {
        if (!TextUtils.isEmpty(themeName)&&grayThemeColors.containsKey(themeName)) {
            return Color.parseColor(grayThemeColors.get(themeName));
        }
        return Color.parseColor("#ffebebeb");
    }

    /**
     * Null and empty names are rejected before any comparison is made.
     */
    public static boolean isNightTheme(String themeName) {
        return !TextUtils.isEmpty(themeName) && ("night".equals(themeName) || "".equals(themeName));
    }

}
