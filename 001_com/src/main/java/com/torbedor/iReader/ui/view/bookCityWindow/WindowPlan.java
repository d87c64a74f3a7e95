/*
 * A holder for one scheduled pop-up entry (id, start and end times, URL and size), filled from a
 * JSON object by parse.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONObject;

public class WindowPlan {

    /**
     * 执行计划ID
     */
    public int id;

    /**
     * 弹窗显示开始时间
     */
    public long startTime;

    /**
     * 弹窗显示结束时间
     */
    public long endTime;

    /**
     * 弹窗网址
     */
    public String url;

    /**
     * 弹窗显示尺寸
     */
    public int windSize = 3;

    /**
     * Missing keys give -1 for id and windSize, which overrides the initial size of 3. Times
     * default to 0. A null object raises an exception inside the try, which is caught and printed.
     */
    public void parse(JSONObject json) {
        try {
            id = json.optInt("id", -1);
            startTime = json.optLong("startTime", 0);
            endTime = json.optLong("endTime", 0);
            url = json.optString("url", "");
            windSize = json.optInt("windSize", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
