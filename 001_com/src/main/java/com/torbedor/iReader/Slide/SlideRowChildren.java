package com.torbedor.iReader.Slide;

import org.json.JSONObject;

/**
 * One entry of a slide row: a plugin the server offers, with its version and download address.
 */
public class SlideRowChildren {
    public String mName;
    public String mShowName;
    public String mVersion;
    public String mApplyVersion;
    public String mURL;
    public String mIconURL;
    public String mCRC;
    public String mIntroduce;
    public String mShowSize;

    static SlideRowChildren parse(JSONObject json) {
        SlideRowChildren children = new SlideRowChildren();
        children.mName = json.optString("Name");
        children.mShowName = json.optString("ShowName");
        children.mVersion = json.optString("Version");
        children.mApplyVersion = json.optString("ApplyVersion");
        children.mURL = json.optString("Url");
        children.mIconURL = json.optString("IconUrl");
        children.mCRC = json.optString("CRC");
        children.mIntroduce = json.optString("Introduce");
        children.mShowSize = json.optString("ShowSize");
        return children;
    }
}
