/*
 * Looks up reading-theme colors by theme key, where a key is an eight-hex-digit theme id, the
 * night key or an asset background path. Each table getter returns the mapped color for a known
 * key and a fixed default for an empty, null or unknown key, parsing "#AARRGGBB" strings with
 * Color.parseColor into ARGB ints. getBackgroundColor returns plain RGB ints instead,
 * getBackgroundHexColor returns the string itself, and getStatusTextColor only tests for the night
 * key.
 */
package com.torbedor.iReader.read.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReadThemeUtil {

    /**
     * Keys are matched exactly and case-sensitively, so callers must pass the same strings as
     * these constants.
     */
    public static final String darkThemeId = "ff0f0715";

    public static final String vipMaleBackground = "/assets/vip_male_bg.jpg";

    public static final String vipMaleBackgroundHd = "/assets/vip_male_bg_h.jpg";

    public static final String vipFemaleBackground = "/assets/vip_female_bg.png";

    public static final String vipFemaleBackgroundHd = "/assets/vip_female_bg_h.png";

    public static final String mintThemeId = "ffe2f7e3";

    public static final String whiteThemeId = "fffefefe";

    public static final String nightThemeKey = "night";

    public static final String creamThemeId = "fff7dcc1";

    public static final String khakiThemeId = "ffddd9c4";

    public static final String paperBackground = "/assets/paper.jpg";

    /**
     * Each table is a double-brace HashMap filled once at class load. In the string tables the
     * night and dark keys share values, and each VIP asset path shares its HD twin's value.
     * Strings are parsed only when a getter runs, so a malformed entry would throw
     * IllegalArgumentException then.
     */
    private static final Map<String, String> shadowColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#12FFFFFF");
        put(darkThemeId, "#12FFFFFF");
        put(creamThemeId, "#0D000000");
        put(khakiThemeId, "#0D000000");
        put(vipMaleBackground, "#0D000000");
        put(vipMaleBackgroundHd, "#0D000000");
        put(vipFemaleBackground, "#0D000000");
        put(vipFemaleBackgroundHd, "#0D000000");
        put(mintThemeId, "#0D000000");
        put(whiteThemeId, "#0D000000");
        put(paperBackground, "#0D000000");
    }};

    private static final Map<String, String> dividerColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#0DFFFFFF");
        put(darkThemeId, "#0DFFFFFF");
        put(creamThemeId, "#33FFFFFF");
        put(khakiThemeId, "#33FFFFFF");
        put(vipMaleBackground, "#66FFFFFF");
        put(vipMaleBackgroundHd, "#66FFFFFF");
        put(vipFemaleBackground, "#4DFFFFFF");
        put(vipFemaleBackgroundHd, "#4DFFFFFF");
        put(mintThemeId, "#4DFFFFFF");
        put(whiteThemeId, "#FFEFEFEF");
        put(paperBackground, "#33FFFFFF");
    }};

    private static final Map<String, String> bodyTextColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#FF333333");
        put(darkThemeId, "#FF333333");
        put(creamThemeId, "#FF4D423C");
        put(khakiThemeId, "#FF4D423C");
        put(vipMaleBackground, "#FF4C5357");
        put(vipMaleBackgroundHd, "#FF4C5357");
        put(vipFemaleBackground, "#FF574C4C");
        put(vipFemaleBackgroundHd, "#FF574C4C");
        put(mintThemeId, "#FF4F574C");
        put(whiteThemeId, "#FF464646");
        put(paperBackground, "#FF4D423C");
    }};

    private static final Map<String, String> highlightColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#FF660022");
        put(darkThemeId, "#FF660022");
        put(creamThemeId, "#FFFF0055");
        put(khakiThemeId, "#FFFF0055");
        put(vipMaleBackground, "#FFFF0055");
        put(vipMaleBackgroundHd, "#FFFF0055");
        put(vipFemaleBackground, "#FFFF0055");
        put(vipFemaleBackgroundHd, "#FFFF0055");
        put(mintThemeId, "#FFFF0055");
        put(whiteThemeId, "#FFFF0055");
        put(paperBackground, "#FFFF0055");
    }};

    private static final Map<String, String> titleTextColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#FF222222");
        put(darkThemeId, "#FF222222");
        put(creamThemeId, "#FF8C817B");
        put(khakiThemeId, "#FF8C817B");
        put(vipMaleBackground, "#FF869299");
        put(vipMaleBackgroundHd, "#FF869299");
        put(vipFemaleBackground, "#FF998686");
        put(vipFemaleBackgroundHd, "#FF998686");
        put(mintThemeId, "#FF8B9986");
        put(whiteThemeId, "#FF999999");
        put(paperBackground, "#FF8C817B");
    }};

    private static final Map<String, String> subtitleColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#FF222222");
        put(darkThemeId, "#FF222222");
        put(creamThemeId, "#FFAD9A87");
        put(khakiThemeId, "#FFAD9A87");
        put(vipMaleBackground, "#FFABC2CC");
        put(vipMaleBackgroundHd, "#FFABC2CC");
        put(vipFemaleBackground, "#FFE6C1C6");
        put(vipFemaleBackgroundHd, "#FFE6C1C6");
        put(mintThemeId, "#FFB6D9B8");
        put(whiteThemeId, "#FFDBD2BC");
        put(paperBackground, "#FFAD9A87");
    }};

    private static final Map<String, String> hintColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#FF8D8D8D");
        put(darkThemeId, "#FF8D8D8D");
        put(creamThemeId, "#FF7C6C63");
        put(khakiThemeId, "#FFBBB69B");
        put(vipMaleBackground, "#FF799AAE");
        put(vipMaleBackgroundHd, "#FF799AAE");
        put(vipFemaleBackground, "#FFA78585");
        put(vipFemaleBackgroundHd, "#FFA78585");
        put(mintThemeId, "#FF879C7F");
        put(whiteThemeId, "#FFCCCCCC");
        put(paperBackground, "#FF999999");
    }};


    /**
     * Plain 24-bit RGB values with a zero alpha byte, such as 0xf7dcc1 for the cream id;
     * darkThemeId maps to 0.
     */
    private static final Map<String, Integer> backgroundColors = new HashMap<String, Integer>() {{
        put(nightThemeKey, 0x0e0e0e);
        put(darkThemeId, 0x00000000);
        put(creamThemeId, 0xf7dcc1);
        put(khakiThemeId, 0xddd9c4);
        put(vipMaleBackground, 0xb8cfe1);
        put(vipMaleBackgroundHd, 0xb8cfe1);
        put(vipFemaleBackground, 0xffdce1);
        put(vipFemaleBackgroundHd, 0xffdce1);
        put(mintThemeId, 0xe2f7e3);
        put(whiteThemeId, 0xfefefe);
        put(paperBackground, 0xd5c6a7);
    }};

    /**
     * Kept apart from backgroundColors and not derived from it. It has no darkThemeId entry, so
     * the dark theme gets the #FEFEFE default here.
     */
    private static final Map<String, String> backgroundHexColors = new HashMap<String, String>() {{
        put(nightThemeKey, "#0E0E0E");
        put(whiteThemeId, "#FEFEFE");
        put(mintThemeId, "#E1F6E3");
        put(vipMaleBackground, "#E0F2FF");
        put(vipMaleBackgroundHd, "#E0F2FF");
        put(vipFemaleBackground, "#FFDBE3");
        put(vipFemaleBackgroundHd, "#FFDBE3");
        put(paperBackground, "#DACAA9");
        put(creamThemeId, "#FDD9C1");
        put(khakiThemeId, "#DDD9C4");
    }};

    /**
     * The default equals the white theme's entry.
     */
    public static int getHintColor(String theme) {
        int color = Color.parseColor("#FFCCCCCC");
        if (!TextUtils.isEmpty(theme) && hintColors.containsKey(theme)) {
            color = Color.parseColor(hintColors.get(theme));
        }
        return color;
    }

    /**
     * The default equals the cream, khaki and paper entries.
     */
    public static int getDividerColor(String theme) {
        int color = Color.parseColor("#33FFFFFF");
        if (!TextUtils.isEmpty(theme) && dividerColors.containsKey(theme)) {
            color = Color.parseColor(dividerColors.get(theme));
        }
        return color;
    }

    /**
     * The default equals the white theme's entry.
     */
    public static int getTitleTextColor(String theme) {
        int color = Color.parseColor("#FF999999");
        if (!TextUtils.isEmpty(theme) && titleTextColors.containsKey(theme)) {
            color = Color.parseColor(titleTextColors.get(theme));
        }
        return color;
    }

    /**
     * Returns a boxed Integer that is never null. The 0xFFFFFF default, like the table values, has
     * alpha 0, so as an ARGB int it is fully transparent: for "ffe2f7e3" the result is 0xe2f7e3.
     */
    public static Integer getBackgroundColor(String theme) {
        int color = 0xFFFFFF;
        if (!TextUtils.isEmpty(theme) && backgroundColors.containsKey(theme)) {
            color = backgroundColors.get(theme);
        }
        return color;
    }

    /**
     * The default equals the value shared by the light themes and the asset backgrounds.
     */
    public static int getShadowColor(String theme) {
        int color = Color.parseColor("#0D000000");
        if (!TextUtils.isEmpty(theme) && shadowColors.containsKey(theme)) {
            color = Color.parseColor(shadowColors.get(theme));
        }
        return color;
    }

    /**
     * The default equals the white theme's entry.
     */
    public static int getSubtitleColor(String theme) {
        int color = Color.parseColor("#FFDBD2BC");
        if (!TextUtils.isEmpty(theme) && subtitleColors.containsKey(theme)) {
            color = Color.parseColor(subtitleColors.get(theme));
        }
        return color;
    }

    /**
     * The default equals every entry except the night and dark ones.
     */
    public static int getHighlightColor(String theme) {
        int color = Color.parseColor("#FFFF0055");
        if (!TextUtils.isEmpty(theme) && highlightColors.containsKey(theme)) {
            color = Color.parseColor(highlightColors.get(theme));
        }
        return color;
    }

    /**
     * Returns the hex string unparsed, with the same empty or unknown fallback as the other
     * getters.
     */
    public static String getBackgroundHexColor(String theme) {
        String color = "#FEFEFE";
        if (!TextUtils.isEmpty(theme) && backgroundHexColors.containsKey(theme)) {
            color = backgroundHexColors.get(theme);
        }
        return color;
    }

    /**
     * Only the night key gets the gray. darkThemeId and every other key, null and empty included,
     * get 0xFF333333. Both colors are literal ARGB ints, not read from a table.
     */
    public static int getStatusTextColor(String theme) {
        if (!TextUtils.isEmpty(theme)) {
            if (nightThemeKey.equals(theme)) {
                return 0xFF8D8D8D;
            }
        }
        return 0xFF333333;
    }

    /**
     * The default equals the white theme's entry.
     */
    public static int getBodyTextColor(String theme) {
        int color = Color.parseColor("#FF464646");
        if (!TextUtils.isEmpty(theme) && bodyTextColors.containsKey(theme)) {
            color = Color.parseColor(bodyTextColors.get(theme));
        }
        return color;
    }
}
