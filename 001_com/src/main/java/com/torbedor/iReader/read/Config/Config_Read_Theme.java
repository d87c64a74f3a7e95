/*
 * Loads and edits one reader color theme, which is stored in its own shared-preferences file named
 * after the theme. loadTheme opens that file, keeps the handle for later writes and reads each
 * field with a default. It forces font and background colors that are not on fixed preset lists
 * back to defaults, setting "file_internal_theme_ver" in SPHelper to 0 when it does. The setters
 * each update a field and write its key back to the same file.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * Instances come only from loadTheme, since the constructor is private. That guarantees the
 * preferences handle is set before any setter runs.
 */
public class Config_Read_Theme {
    public boolean privilegeStatus;
    public String themeName;
    public String thumb;
    public int fontColor;
    public boolean useBgImage;
    public String bgImagePath;
    public String bgImagePathHori;
    public int bgColor;
    public String fontFamily;
    public int infoFontColor;
    public int infoBgColor;
    public String infoFontFamily;
    public int themeIndex;
    public boolean nightMode;
    public String themeDesc;
    /**
     * Set by loadTheme through setPreferences. Every setter writes through it, so it must be set
     * before any setter is called.
     */
    private SharedPreferences prefs;
    /**
     * Preset font colors, held as boxed Integers. A stored font color outside these eight values
     * is replaced on load.
     */
    private static final ArrayList fontColorList = new ArrayList() {
        {
            add(-12171706);
            add(-12962773);
            add(-13683921);
            add(-13423058);
            add(-13749965);
            add(-13422546);
            add(-7500403);
            add(-12112630);
        }
    };

    /**
     * Preset background colors, checked the same way by isValidBgColor.
     */
    private static final ArrayList bgColorList = new ArrayList() {
        {
            add(-65794);
            add(-2964062);
            add(-1902621);
            add(-8991);
            add(-5190176);
            add(-533311);
            add(-15856114);
            add(-2238012);
        }
    };

    private Config_Read_Theme() {

    }

    /**
     * Returns true only when the list is non-empty and contains the color. contains boxes the int
     * and compares by value, so equal ints match.
     */
    private static boolean isValidBgColor(int color) {
        if (!Util.isEmpty(bgColorList)) {
            return bgColorList.contains(color);
        }
        return false;
    }

    private static boolean isValidFontColor(int color) {
        if (!Util.isEmpty(fontColorList)) {
            return fontColorList.contains(color);
        }
        return false;
    }


    /**
     * The preferences file name is the theme name itself, so each theme keeps its keys separate.
     */
    public static final Config_Read_Theme loadTheme(String themeName) {
        Config_Read_Theme cfg = new Config_Read_Theme();
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(themeName, APP.getPreferenceMode());
        cfg.setPreferences(prefs);
        String tempName = prefs.getString("DayThemeName", "@string/custom");
        // The stored name is passed to APP.getString both as the argument and as the fallback.
        cfg.themeName = APP.getString(tempName, tempName);
        cfg.thumb = prefs.getString("DayThumb", null);
        cfg.fontColor = prefs.getInt("DayFontColor", -16777216);
        //颜色不在预设列表中则强制改为默认
        if (!isValidFontColor(cfg.fontColor)) {
            if (PluginRely.isDebuggable()) {
                LOG.D("theme_load", "读取阅读页主题配置：" + themeName + ".xml 文字颜色是：" + cfg.fontColor + "颜色异常，强制改为默认");
            }
            cfg.fontColor = -16777216;
            SPHelper.getInstance().setInt("file_internal_theme_ver", 0);
        }

        cfg.bgColor = prefs.getInt("DayBgColor", -1286);
        // The same check for the background. A missing DayBgColor gives -1286, which is not in
        // bgColorList, so the counter is set to 0 here too.
        if (!isValidBgColor(cfg.bgColor)) {
            if (PluginRely.isDebuggable()) {
                LOG.D("theme_load", "读取阅读页主题配置：" + themeName + ".xml  背景色是：" + cfg.bgColor + "颜色异常，强制改为默认");
            }
            cfg.bgColor = -1286;
            SPHelper.getInstance().setInt("file_internal_theme_ver", 0);
        }
        if (PluginRely.isDebuggable()) {
            LOG.D("theme_load", "读取阅读页主题配置：" + themeName + ".xml  文字颜色是：" + cfg.fontColor + "背景色是：" + cfg.bgColor);
        }
        cfg.useBgImage = prefs.getBoolean("DayUseBgImg", false);
        cfg.nightMode = prefs.getBoolean("NightMode", false);
        cfg.privilegeStatus = prefs.getBoolean("privilegeStatus", false);

        cfg.bgImagePath = prefs.getString("DayBgImgPath", null);

        cfg.bgImagePathHori = prefs.getString("BGImgPathHori", null);
        // A theme with no separate landscape image reuses the portrait path, which may itself be
        // null.
        if (cfg.bgImagePathHori == null) {
            LOG.E("xyz_theme_setConfigBg", themeName + " theme.mThemeName is " + cfg.themeName + " " + "横竖屏相同背景图--" + cfg.bgImagePath);
            cfg.bgImagePathHori = cfg.bgImagePath;
        }

        cfg.fontFamily = prefs.getString("DayFontFamily", null);
        cfg.infoFontColor = prefs.getInt("DayInfoFontColor", -16777216);
        cfg.infoBgColor = prefs.getInt("DayInfoBgColor", 0x00000000);
        cfg.infoFontFamily = prefs.getString("DayInfoFontFamily", null);
        return cfg;
    }

    /**
     * No preset check happens here, so a color off the list is stored and then replaced at the
     * next loadTheme.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        Util.setSetting(this.prefs, "DayBgColor", this.bgColor);
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        Util.setSetting(this.prefs, "DayFontColor", this.fontColor);
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        Util.setSetting(this.prefs, "DayFontFamily", this.fontFamily);
    }

    public void setBgImagePathHori(String path) {
        this.bgImagePathHori = path;
        Util.setSetting(this.prefs, "BGImgPathHori", this.bgImagePathHori);
    }

    public void setBgImagePath(String path) {
        this.bgImagePath = path;
        Util.setSetting(this.prefs, "DayBgImgPath", this.bgImagePath);
    }

    public void setInfoBgColor(int infoBgColor) {
        this.infoBgColor = infoBgColor;
        Util.setSetting(this.prefs, "DayInfoBgColor", this.infoBgColor);
    }

    public void setInfoFontColor(int infoFontColor) {
        this.infoFontColor = infoFontColor;
        Util.setSetting(this.prefs, "DayInfoFontColor", this.infoFontColor);
    }

    public void setInfoFontFamily(String infoFontFamilly) {
        this.infoFontFamily = infoFontFamilly;
        Util.setSetting(this.prefs, "DayInfoFontFamily", this.infoFontFamily);
    }


    public void setPrivilegeStatus(boolean bEnable) {
        this.privilegeStatus = bEnable;
        Util.setSetting(this.prefs, "privilegeStatus", this.privilegeStatus);
    }


    /**
     * Redirects all later setter writes to the given file; loadTheme calls it before reading
     * anything.
     */
    public void setPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
        Util.setSetting(this.prefs, "DayThemeName", this.themeName);
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
        Util.setSetting(this.prefs, "DayThumb", this.thumb);
    }

    public void setUseBgImage(boolean useBgImage) {
        this.useBgImage = useBgImage;
        Util.setSetting(this.prefs, "DayUseBgImg", this.useBgImage);
    }

}
