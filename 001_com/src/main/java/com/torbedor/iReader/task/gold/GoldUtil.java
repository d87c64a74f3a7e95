/*
 * Maps a background key to theme colors and a drawable for the gold UI, with a fixed fallback for
 * every unknown, null or empty key. Five parallel maps share the same eleven keys, and each getter
 * reads one of them. parseQuery splits an '&'-separated query string into decoded key/value pairs,
 * keeping their order.
 */
package com.torbedor.iReader.task.gold;

import android.graphics.Color;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoldUtil {

    public static final String VOICE_CARTOON_KEY = "voice_cartoon";

    /**
     * All five maps use the same key set; a key added to only some of them makes the other getters
     * return their fallback for it.
     */
    private static final Map<String, Integer> BG_DRAWABLE_MAP = new HashMap<String, Integer>() {
        {
            put("night", R.drawable.icon_bg_gold_night);
            put(VOICE_CARTOON_KEY, R.drawable.bg_gold_special);
            put("ff0f0715", R.drawable.icon_bg_gold_dark);
            put("fff7dcc1", R.drawable.icon_bg_gold_day);
            put("ffe2f7e3", R.drawable.icon_bg_gold_day);
            put("/assets/vip_male_bg.jpg", R.drawable.icon_bg_gold_day);
            put("/assets/vip_male_bg_h.jpg", R.drawable.icon_bg_gold_day);
            put("/assets/vip_female_bg.png", R.drawable.icon_bg_gold_day);
            put("/assets/vip_female_bg_h.png", R.drawable.icon_bg_gold_day);
            put("fffefefe", R.drawable.icon_bg_gold_day);
            put("/assets/paper.jpg", R.drawable.icon_bg_gold_day);
        }
    };

    private static final Map<String, String> BG_COLOR_MAP = new HashMap<String, String>() {
        {
            put("night", "#141414");
            put(VOICE_CARTOON_KEY, "#F6D99F");
            put("ff0f0715", "#DBBD03");
            put("fff7dcc1", "#FFDC00");
            put("ffe2f7e3", "#FFDC00");
            put("/assets/vip_male_bg.jpg", "#FFDC00");
            put("/assets/vip_male_bg_h.jpg", "#FFDC00");
            put("/assets/vip_female_bg.png", "#FFDC00");
            put("/assets/vip_female_bg_h.png", "#FFDC00");
            put("fffefefe", "#FFDC00");
            put("/assets/paper.jpg", "#FFDC00");
        }
    };

    private static final Map<String, String> ACCENT_COLOR_MAP = new HashMap<String, String>() {
        {
            put("night", "#1E1E1E");
            put(VOICE_CARTOON_KEY, "#EBB25B");
            put("ff0f0715", "#DB8103");
            put("fff7dcc1", "#FF9600");
            put("ffe2f7e3", "#FF9600");
            put("/assets/vip_male_bg.jpg", "#FF9600");
            put("/assets/vip_male_bg_h.jpg", "#FF9600");
            put("/assets/vip_female_bg.png", "#FF9600");
            put("/assets/vip_female_bg_h.png", "#FF9600");
            put("fffefefe", "#FF9600");
            put("/assets/paper.jpg", "#FF9600");
        }
    };

    private static final Map<String, String> TEXT_COLOR_MAP = new HashMap<String, String>() {
        {
            put("night", "#001926");
            put(VOICE_CARTOON_KEY, "#F6D99F");
            put("ff0f0715", "#593B0E");
            put("fff7dcc1", "#593B0E");
            put("ffe2f7e3", "#593B0E");
            put("/assets/vip_male_bg.jpg", "#593B0E");
            put("/assets/vip_male_bg_h.jpg", "#593B0E");
            put("/assets/vip_female_bg.png", "#593B0E");
            put("/assets/vip_female_bg_h.png", "#593B0E");
            put("fffefefe", "#593B0E");
            put("/assets/paper.jpg", "#593B0E");
        }
    };

    private static final Map<String, String> SUB_TEXT_COLOR_MAP = new HashMap<String, String>() {
        {
            put("night", "#40545C");
            put(VOICE_CARTOON_KEY, "#F6D99F");
            put("ff0f0715", "#593B0E");
            put("fff7dcc1", "#593B0E");
            put("ffe2f7e3", "#593B0E");
            put("/assets/vip_male_bg.jpg", "#593B0E");
            put("/assets/vip_male_bg_h.jpg", "#593B0E");
            put("/assets/vip_female_bg.png", "#593B0E");
            put("/assets/vip_female_bg_h.png", "#593B0E");
            put("fffefefe", "#593B0E");
            put("/assets/paper.jpg", "#593B0E");
        }
    };

    /**
     * Each getter works the same way: null, empty or unknown keys return the hard-coded fallback,
     * otherwise the mapped hex is parsed. For example, getBgColor("night") parses "#141414", and
     * getBgColor("other") parses "#CF9753".
     */
    public static int getSubTextColor(String pathKey) {
        if (!TextUtils.isEmpty(pathKey) && SUB_TEXT_COLOR_MAP.containsKey(pathKey)) {
            return Color.parseColor(SUB_TEXT_COLOR_MAP.get(pathKey));
        }
        return Color.parseColor("#4D3108");
    }

    public static int getBgColor(String pathKey) {
        if (!TextUtils.isEmpty(pathKey) && BG_COLOR_MAP.containsKey(pathKey)) {
            return Color.parseColor(BG_COLOR_MAP.get(pathKey));
        }
        return Color.parseColor("#CF9753");
    }

    public static int getAccentColor(String pathKey) {
        if (!TextUtils.isEmpty(pathKey) && ACCENT_COLOR_MAP.containsKey(pathKey)) {
            return Color.parseColor(ACCENT_COLOR_MAP.get(pathKey));
        }
        return Color.parseColor("#E6CD9A");
    }

    public static int getTextColor(String pathKey) {
        if (!TextUtils.isEmpty(pathKey) && TEXT_COLOR_MAP.containsKey(pathKey)) {
            return Color.parseColor(TEXT_COLOR_MAP.get(pathKey));
        }
        return Color.parseColor("#4D3108");
    }

    /**
     * Returns a drawable resource id, not a color; unknown keys give bg_gold_yellow.
     */
    public static int getBgResource(String pathKey) {
        if (!TextUtils.isEmpty(pathKey) && BG_DRAWABLE_MAP.containsKey(pathKey)) {
            return BG_DRAWABLE_MAP.get(pathKey);
        }
        return R.drawable.bg_gold_yellow;
    }

    /**
     * Returns an empty, never null, LinkedHashMap for a null or empty query. Pairs keep their
     * order in the string, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        try {
            if (query.length() > 0) {
                String[] paramsCut = query.split("&");
                for (int index = 0; index < paramsCut.length; ++index) {
                    String param = paramsCut[index];
                    int splitIndex = param.indexOf("=");
                    // A pair needs '=' after at least one character and before the last one.
                    // "a=1&b=&=c&d" yields only a→1: "b=" has an empty value, "=c" has an empty
                    // key, and "d" has no '=' (index -1).
                    if (splitIndex > 0 && splitIndex < param.length() - 1) {
                        try {
                            // Both halves are URL-decoded, so "+" becomes a space. A malformed
                            // escape such as "%zz" throws IllegalArgumentException and only that
                            // pair is skipped. Since UTF-8 is a standard charset, the outer catch
                            // should not be reached.
                            params.put(URLDecoder.decode(param.substring(0, splitIndex), "UTF-8"), URLDecoder.decode(param.substring(splitIndex + 1), "UTF-8"));
                        } catch (IllegalArgumentException ignore) {
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException ignore) {
        }
        return params;
    }
}
