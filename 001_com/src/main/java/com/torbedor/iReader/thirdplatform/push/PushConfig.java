/*
 * Holds push display settings read from a JSON object. parse stores the type string, falling back
 * to "4" when it is empty, along with the three top-level color strings and one PushInfo for each
 * usable entry of the "info" array. The color getters turn those strings into packed color ints.
 * An entry that lacks an integer "index" or "type" is skipped, so items can be shorter than the
 * array, or null when there is no array at all.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.graphics.Color;
import android.text.TextUtils;

import com.torbedor.iReader.tools.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushConfig implements Serializable {
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int MODE_FOUR = 4;

    /**
     * Stays null until parse sees a non-empty "info" array, and each such call replaces it with a
     * new list.
     */
    public List<PushInfo> items;

    //颜色字符串，由Color.parseColor解析
    public String topFontColor;
    public String contentFontColor;
    public String backgroundColor;

    /**
     * Defaults to "4", the same value parse uses when it is given an empty type.
     */
    public String type = String.valueOf(MODE_FOUR);

    public int getBackgroundColor() {
        // A null or empty string gives 0, which is transparent black as an ARGB int; "#FF0000"
        // gives 0xFFFF0000. A non-empty string that Color.parseColor cannot read makes it throw
        // IllegalArgumentException.
        return StringUtils.isEmpty(backgroundColor) ? 0 : Color.parseColor(backgroundColor);
    }

    public int getContentFontColor() {
        return StringUtils.isEmpty(contentFontColor) ? 0 : Color.parseColor(contentFontColor);
    }

    public int getTopFontColor() {
        return StringUtils.isEmpty(topFontColor) ? 0 : Color.parseColor(topFontColor);
    }

    //类型为5时使用自定义样式
    public boolean isCustomType() {
        // This is a string comparison, so only exactly "5" counts; " 5" or "05" does not.
        return !StringUtils.isEmpty(type) && type.equals(String.valueOf(TYPE_FIVE));
    }

    /**
     * A null json leaves the colors and items from any earlier call in place.
     */
    public void parse(String type, JSONObject json) {
        this.type = type;
        if (TextUtils.isEmpty(this.type)) {
            this.type = String.valueOf(MODE_FOUR);
        }
        if (json != null) {
            // A missing key gives "" here, which the color getters map to 0.
            topFontColor = json.optString("tfc", "");
            contentFontColor = json.optString("cfc", "");
            backgroundColor = json.optString("bc", "");
            JSONArray array = json.optJSONArray("info");
            if (array != null && array.length() > 0) {
                // When the array is missing or empty, this is not reached and the previous list is
                // kept.
                items = new ArrayList();
                for (int i = 0, size = array.length(); i < size; i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        PushInfo info = new PushInfo();
                        // getInt and getJSONObject throw JSONException on a missing or non-numeric
                        // value, and the catch drops only that entry. The optString fields below
                        // fall back to "" instead.
                        info.index = object.getInt("index");
                        info.type = object.getInt("type");
                        info.skipUrl = object.optString("skipUrl");
                        info.backgroundColor = object.optString("bc");
                        info.contentFontColor = object.optString("cfc");
                        info.topFontColor = object.optString("tfc");
                        info.image = object.optString("img");

                        info.leftButtonText = object.optString("leftButtonText");
                        info.leftButtonLink = object.optString("leftButtonLink");
                        info.rightButtonText = object.optString("rightButtonText");
                        info.rightButtonLink = object.optString("rightButtonLink");

                        items.add(info);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    //内容中颜色都有值
    public boolean hasAllColors() {
        // Looks only at the three top-level strings, not at the PushInfo colors, and does not
        // check whether they parse.
        return !StringUtils.isEmpty(topFontColor) && !StringUtils.isEmpty(contentFontColor) && !StringUtils.isEmpty(backgroundColor);
    }

    /**
     * A non-static inner class, so each PushInfo keeps a reference to the PushConfig that created
     * it. Its colors stay raw strings with no parsing getters.
     */
    public class PushInfo {
        public int index;
        public int type;
        public String skipUrl;

        public String topFontColor;
        public String backgroundColor;
        public String contentFontColor;
        public String image;

        public String leftButtonText;
        public String leftButtonLink;
        public String rightButtonText;
        public String rightButtonLink;
    }
}
