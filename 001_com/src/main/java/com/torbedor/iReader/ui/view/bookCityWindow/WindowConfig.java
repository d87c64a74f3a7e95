/*
 * A plain holder for pop-up window settings, filled from a JSON string by parse, with a default
 * for each key that is missing.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowConfig {

    public String url;
    /**
     * 标记 window 在 webview 中显示大小，1 小，2 中，3 大
     */
    public int size;
    /**
     * 标题
     */
    public String title;
    /**
     * 样式
     */
    public String style;
    /**
     * 是否可以关闭
     */
    public boolean closeable;
    /**
     * true 显示黑色蒙层，false不显示黑色蒙层
     */
    public boolean mask;


    /**
     * 点击 外部蒙层 是否可关闭
     */
    public boolean maskClose = true;

    /**
     * 蒙层是否透明
     */
    public boolean maskTransparent;

    public String html;


    /**
     * Only the JSONObject constructor can throw here, because the opt calls return defaults
     * instead. So invalid JSON leaves every field unchanged and only prints the stack trace. A
     * missing size gives 3, missing strings give empty text, and mask_close defaults to true.
     */
    public void parse(String json) {
        try {
            JSONObject windowJson = new JSONObject(json);
            size = windowJson.optInt("size", 3);
            url = windowJson.optString("url", "");
            html = windowJson.optString("html", "");

            title = windowJson.optString("title", "");

            style = windowJson.optString("style", "");

            mask = windowJson.optBoolean("mask", false);
            closeable = windowJson.optBoolean("is_close", false);

            maskClose = windowJson.optBoolean("mask_close", true);
            maskTransparent = windowJson.optBoolean("mask_transparent", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
