package com.galtedor.adsdk.bean;

/**
 * The extra data of a click whose report is sent after a delay.
 */
public class ClickTaskInfo {
    public final String clickData;
    public final String clickExtra;

    public ClickTaskInfo(String clickData, String clickExtra) {
        this.clickData = clickData;
        this.clickExtra = clickExtra;
    }
}
