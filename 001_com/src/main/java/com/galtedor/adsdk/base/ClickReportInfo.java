package com.galtedor.adsdk.base;

import com.galtedor.adsdk.bean.TouchData;

/**
 * A click report waiting to be sent later: view size, touch and the click's extra data.
 */
public class ClickReportInfo {
    public final int x;
    public final int y;
    public final TouchData touch;
    public final String clickData;
    public final String clickExtra;

    public ClickReportInfo(int x, int y, TouchData touch, String clickData, String clickExtra) {
        this.x = x;
        this.y = y;
        this.touch = touch;
        this.clickData = clickData;
        this.clickExtra = clickExtra;
    }
}
