/*
 * Holds a push notification's style: a style code kept as a string, title, content and background
 * color strings, and a list of StyleInfo entries. onParser fills it from a style string and a JSON
 * object, and the accessors turn the color strings into Android color ints. The style code
 * defaults to the string form of STYLE_ONE, and hasCustom reports true only for the STYLE_TWO
 * code.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.graphics.Color;
import android.text.TextUtils;

import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStyle implements Serializable {

    public static final int STYLE_BIGPIC_INDEX = 0;
    public static final int STYLE_SMALLPIC_INDEX = 1;

    public static final int STYLE_TYPE_DEFAULT = 0;//默认样式
    public static final int STYLE_TYPE_SMALL_PIC = 1;//小图片
    public static final int STYLE_TYPE_BIG_PIC = 2;//大图片
    public static final int STYLE_TYPE_SMALL_PIC_BUTTON = 3;//小图+按钮
    public static final int STYLE_TYPE_BIG_PIC_BUTTON = 4;//大图+按钮

    public static final int STYLE_ONE = 4;
    public static final int STYLE_TWO = 5;
    public String mPushStyle;
    public String mTitleColor;//标题颜色
    public String mContentColor;//内容颜色
    public List<StyleInfo> mStyles;
    public String mBgColor;//背景颜色

    public PushStyle() {
        mPushStyle = String.valueOf(STYLE_ONE);
    }

    /**
     * True only when mPushStyle is exactly "5", the string form of STYLE_TWO.
     */
    public boolean hasCustom() {
        if (!StringUtil.isEmpty(mPushStyle) && mPushStyle.equals(String.valueOf(STYLE_TWO))) {
            return true;
        }

        return false;
    }

    /**
     * All three colors must be non-empty; a single missing color makes this false.
     */
    public boolean hasStyleColor() {
        if (!StringUtil.isEmpty(mTitleColor) && !StringUtil.isEmpty(mContentColor)
                && !StringUtil.isEmpty(mBgColor)) {
            return true;
        }
        return false;
    }

    /**
     * An empty string yields 0, which is fully transparent; a non-empty string that
     * Color.parseColor cannot read throws IllegalArgumentException.
     */
    public int getTitleColor() {
        return StringUtil.isEmpty(mTitleColor) ? 0 : Color.parseColor(mTitleColor);
    }

    public int getContentColor() {
        return StringUtil.isEmpty(mContentColor) ? 0 : Color.parseColor(mContentColor);
    }

    public int getBackgroundColor() {
        return StringUtil.isEmpty(mBgColor) ? 0 : Color.parseColor(mBgColor);
    }

    /**
     * An inner, non-static class, so each entry is tied to the PushStyle instance that created it
     * in onParser.
     */
    public class StyleInfo implements Serializable {
        public int index;
        public int type;
        public String skipUrl;
        public String backgroundColor;//背景色
        public String titleColor;//标题字体颜色
        public String contentColor;//内容字体颜色
        public String imageUrl;
        public String leftButtonText;
        public String leftButtonLink;
        public String rightButtonText;
        public String rightButtonLink;
    }

    public void onParser(String style, JSONObject jsonObj) {
        mPushStyle = style;
        // An empty or null style falls back to STYLE_ONE, so mPushStyle is never empty after
        // parsing.
        if (TextUtils.isEmpty(mPushStyle)) {
            mPushStyle = String.valueOf(STYLE_ONE);
        }
        // With a null object only the style code changes; the colors and mStyles keep their
        // earlier values.
        if (jsonObj != null) {
            mTitleColor = jsonObj.optString("tfc", "");
            mContentColor = jsonObj.optString("cfc", "");
            mBgColor = jsonObj.optString("bc", "");
            JSONArray childArray = jsonObj.optJSONArray("info");
            // A missing or empty info array leaves mStyles as it was; otherwise it is replaced by
            // a new list.
            if (childArray != null && childArray.length() > 0) {
                mStyles = new ArrayList<>();
                int childLength = childArray.length();
                for (int i = 0; i < childLength; i++) {
                    try {
                        JSONObject childObj = childArray.getJSONObject(i);
                        StyleInfo info = new StyleInfo();
                        // index and type are required: getInt throws when either is missing or not
                        // convertible to int, and the catch below drops that one entry while the
                        // loop continues. The other keys default to an empty string.
                        info.index = childObj.getInt("index");
                        info.type = childObj.getInt("type");
                        info.skipUrl = childObj.optString("skipUrl");
                        info.backgroundColor = childObj.optString("bc");
                        info.contentColor = childObj.optString("cfc");
                        info.titleColor = childObj.optString("tfc");
                        info.imageUrl = childObj.optString("img");
                        info.leftButtonText = childObj.optString("leftButtonText");
                        info.leftButtonLink = childObj.optString("leftButtonLink");
                        info.rightButtonText = childObj.optString("rightButtonText");
                        info.rightButtonLink = childObj.optString("rightButtonLink");

                        mStyles.add(info);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

}
