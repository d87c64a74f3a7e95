package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * The reader's own (custom) page look, kept apart from the themes so it can be restored: its
 * background (color or image) and font color.
 */
public class Config_UserStore {
    public final static String DEFAULT_FILE = "UserStoreSetting";
    public int bgColor;
    public boolean useBgImg;
    public String bgImgPath;
    public int bgImgMode;
    public int fontColor;
    private SharedPreferences sharedPrefs;

    private Config_UserStore() {
    }

    public static final Config_UserStore load() {
        Config_UserStore cfg = new Config_UserStore();
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
        cfg.sharedPrefs = prefs;
        // 0xFFFFFFFF (opaque white) page and 0xFF000000 (opaque black) text when nothing is stored.
        cfg.bgColor = prefs.getInt("BgColor", 0xFFFFFFFF);
        cfg.useBgImg = prefs.getBoolean("UseBgImg", false);
        cfg.bgImgPath = prefs.getString("BgImgPath", null);
        cfg.bgImgMode = prefs.getInt("BgImgMode", 0);
        cfg.fontColor = prefs.getInt("FontColor", 0xFF000000);
        return cfg;
    }

    public void changeBgColor(int color) {
        bgColor = color;
        useBgImg = false;
        Util.setSetting(sharedPrefs, "BgColor", color);
        Util.setSetting(sharedPrefs, "UseBgImg", false);
    }

    public void changeBgImg(String path, int mode) {
        bgImgPath = path;
        bgImgMode = mode;
        useBgImg = true;
        Util.setSetting(sharedPrefs, "BgImgPath", path);
        Util.setSetting(sharedPrefs, "BgImgMode", mode);
        Util.setSetting(sharedPrefs, "UseBgImg", true);
    }

    public void changeFontColor(int color) {
        fontColor = color;
        Util.setSetting(sharedPrefs, "FontColor", color);
    }
}
