package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.Util;

/**
 * Reading settings backed by the "ReadSetting" preferences file: the theme, style and layout in
 * use, font, page effect, screen direction, brightness, eye protection, auto scroll, rest reminder
 * and read-aloud speed. Each change method updates the field and writes the value back under its
 * key. Sizes of the style and layout files are in inches; buildRenderConfig turns them into pixels.
 */
public class Config_Read {
    public final static String DEFAULT_FILE = "ReadSetting";
    public final static String DEFAULT_THEME = "theme_default";
    public final static String DEFAULT_NIGHT_THEME = "theme_bg_yejian7";

    public enum ReadMode {
        Read, Scroll
    }

    // Insets of the system bars, kept as the window reports them.
    public static int mSystemWindowInsetLeft;
    public static int mSystemWindowInsetRight;
    public static int mSystemWindowInsetBottom;

    public String mUseTheme;
    public String mUseStyle;
    public String mUseLayout;
    public String mReadNightTheme;
    public Config_Read_Theme mRead_Theme;
    public StyleConfig mRead_Style;
    public LayoutConfig mRead_Layout;

    public int mFontSize;
    public String mFontFamily;
    public String mFontEnFamily;
    public boolean mEnableEpubChangeFont;
    /** Traditional Chinese text (converted by the engine) when true. */
    public boolean mLanguage;
    public boolean mIsVLayout;

    /** Page-turn effect: 0 none, 1 cover, 2 curl, 3 scroll. */
    public int mBookEffectMode;
    public int mScreenDirection;
    public boolean mEnableTwoPage;
    public boolean mEnableRealBook;
    public int mMiddleRidgeWidth;
    public boolean mEnableShowSysBar;
    public boolean mEnableShowTopInfobar;
    public boolean mEnableShowBottomInfobar;
    public boolean mEnableShowBottomInfobarOther;
    public boolean mEnableShowBatteryNumber;
    public boolean mEnableShowPositionByPage;
    public int mCustomReadProgStyle;
    public int mCustomReadProgressMode;
    public boolean mEnableVolumeKey;

    public float mBrightness;
    public float mBrightnessForNight;
    public boolean mEnableAutoBrightness;
    public boolean mEnableAutoBrightnessForNight;
    public int mCustomLightUpTime;

    public boolean mProtectEyes;
    public int mProtectEyesColor;
    public float mProtectEyesIntensity;
    public float mProtectEyesDim;

    public int mAutoScrollSpeed;
    public int mAutoScrollMode;
    /** Minutes between rest reminders, 0 for none. */
    public int mRestMindTime;
    public int mTTSSpeed;
    public int mEbk3CacheChapLen;
    public boolean mEnableSendIdeaOnlyForself;

    volatile SharedPreferences sharedPrefs;

    private Config_Read() {
        sharedPrefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
    }

    public static final Config_Read load() {
        Config_Read cfg = new Config_Read();
        SharedPreferences prefs = cfg.sharedPrefs;
        cfg.mUseTheme = Util.getStrValue(prefs, "UseTheme", DEFAULT_THEME);
        if (!ConfigMgr.isValidedThemes(cfg.mUseTheme)) {
            cfg.mUseTheme = DEFAULT_THEME;
        }
        cfg.mUseStyle = Util.getStrValue(prefs, "UseStyle", "style_default");
        cfg.mUseLayout = Util.getStrValue(prefs, "UseLayout", "layout_default");
        cfg.mReadNightTheme = Util.getStrValue(prefs, "ReadNightTheme", DEFAULT_NIGHT_THEME);
        cfg.mFontSize = Util.getIntValue(prefs, "FontSize", inchToPixel(DefaultValues.getDefaultFontSize()));
        cfg.mFontFamily = Util.getStrValue(prefs, "FontFamily", "");
        cfg.mFontEnFamily = Util.getStrValue(prefs, "FontEnFamily", "");
        cfg.mEnableEpubChangeFont = prefs.getBoolean("EnableEpubChangeFont", false);
        cfg.mLanguage = prefs.getBoolean("Language", false);
        cfg.mIsVLayout = prefs.getBoolean("VLayout", false);
        cfg.mBookEffectMode = Util.getIntValue(prefs, "BookEffectMode", 1);
        cfg.mScreenDirection = Util.getIntValue(prefs, "ScreenDirection", 0);
        cfg.mEnableTwoPage = prefs.getBoolean("EnableTwoPage", false);
        cfg.mEnableRealBook = prefs.getBoolean("EnableRealBook", false);
        cfg.mMiddleRidgeWidth = Util.getIntValue(prefs, "MiddleRidgeWidth", 10);
        cfg.mEnableShowSysBar = prefs.getBoolean("ShowSysBar", false);
        cfg.mEnableShowTopInfobar = prefs.getBoolean("ShowTopInfobar", true);
        cfg.mEnableShowBottomInfobar = prefs.getBoolean("ShowBottomInfobar", true);
        cfg.mEnableShowBottomInfobarOther = prefs.getBoolean("ShowBottomInfobarOther", true);
        cfg.mEnableShowBatteryNumber = prefs.getBoolean("ShowBatteryNumber", false);
        cfg.mEnableShowPositionByPage = prefs.getBoolean("ShowPositionByPage", false);
        cfg.mCustomReadProgStyle = Util.getIntValue(prefs, "CustomReadProgStyle", 0);
        cfg.mCustomReadProgressMode = Util.getIntValue(prefs, "CustomReadProgressMode", 0);
        cfg.mEnableVolumeKey = prefs.getBoolean("EnableVolumeKey", true);
        cfg.mBrightness = prefs.getFloat("Brightness", 0.5f);
        cfg.mBrightnessForNight = prefs.getFloat("BrightnessForNight", 0.2f);
        cfg.mEnableAutoBrightness = prefs.getBoolean("AutoBrightness", true);
        cfg.mEnableAutoBrightnessForNight = prefs.getBoolean("AutoBrightnessForNight", false);
        cfg.mCustomLightUpTime = Util.getIntValue(prefs, "CustomLightUpTime", 5);
        cfg.mProtectEyes = prefs.getBoolean("ProtectEyes", false);
        cfg.mProtectEyesColor = Util.getIntValue(prefs, "ProtectEyesColor", 0xFFFFA000);
        cfg.mProtectEyesIntensity = prefs.getFloat("ProtectEyesIntensity", 0.3f);
        cfg.mProtectEyesDim = prefs.getFloat("ProtectEyesDim", 0.1f);
        cfg.mAutoScrollSpeed = Util.getIntValue(prefs, "AutoScrollSpeed", 10);
        cfg.mAutoScrollMode = Util.getIntValue(prefs, "AutoScrollMode", 0);
        cfg.mRestMindTime = Util.getIntValue(prefs, "RestMindTime", 0);
        cfg.mTTSSpeed = Util.getIntValue(prefs, "TTSSpeed", 50);
        cfg.mEbk3CacheChapLen = Util.getIntValue(prefs, "Ebk3CacheChapLen", 3);
        cfg.mEnableSendIdeaOnlyForself = prefs.getBoolean("SendIdeaOnlyForself", false);
        cfg.mRead_Theme = Config_Read_Theme.loadTheme(cfg.mUseTheme);
        cfg.mRead_Style = StyleConfig.load(cfg.mUseStyle);
        cfg.mRead_Layout = LayoutConfig.load(cfg.mUseLayout, cfg.layoutMode());
        return cfg;
    }

    private static int inchToPixel(float inch) {
        DisplayMetrics metrics = APP.getAppContext().getResources().getDisplayMetrics();
        return Math.round(inch * metrics.ydpi);
    }

    /** The layout mode the padding and margins are read for: scroll, two pages or one page. */
    private int layoutMode() {
        if (mBookEffectMode == LayoutConfig.MODE_SCROLL) {
            return LayoutConfig.MODE_SCROLL;
        }
        return mEnableTwoPage && !APP.isScreenPortrait ? LayoutConfig.MODE_TWO : LayoutConfig.MODE_ONE;
    }

    public boolean isNightMode() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    /** Full screen: the system bars are hidden while reading. */
    public boolean isImmersive() {
        return !mEnableShowSysBar;
    }

    public boolean enableShowBottomInfoBar() {
        return mEnableShowBottomInfobar;
    }

    public boolean enableShowBottomInfoBarOther() {
        return mEnableShowBottomInfobarOther;
    }

    /** The engine's switches: 1 top info bar, 2 bottom info bar, 4 real-book pages, 8 two pages, 16 volume keys turn pages. */
    public int getEnableFlag() {
        return (mEnableShowTopInfobar ? 1 : 0) | (mEnableShowBottomInfobar ? 2 : 0)
                | (mEnableRealBook ? 4 : 0) | (mEnableTwoPage ? 8 : 0) | (mEnableVolumeKey ? 16 : 0);
    }

    public Config_Read_Theme getConfigReadTheme(String key) {
        return Config_Read_Theme.loadTheme(key);
    }

    public StyleConfig getConfigReadStyle(String key) {
        return StyleConfig.load(key);
    }

    public LayoutConfig getConfigReadLayout(String key) {
        return LayoutConfig.load(key, layoutMode());
    }

    /** The page look for the engine: the theme's colors, the style's spacing, the layout's margins in pixels. */
    public RenderConfig buildRenderConfig() {
        RenderConfig config = new RenderConfig();
        Config_Read_Theme theme = mRead_Theme;
        config.setThemeName(mUseTheme);
        config.setBgColor(theme.bgColor);
        config.setBgImgPath(theme.bgImagePath);
        config.setHoriBgImgPath(theme.bgImagePathHori);
        config.isUseBgImgPath(theme.useBgImage);
        config.setFontColor(theme.fontColor);
        config.setFontFamily(mFontFamily);
        config.setFontFamilyShowName(mFontFamily);
        config.setFontEnFamily(mFontEnFamily);
        config.setDefFontSize(inchToPixel(DefaultValues.getDefaultFontSize()));
        config.setFontSize(mFontSize);
        config.setLineSpace(mRead_Style.lineSpace);
        config.setSectSapce(mRead_Style.sectSpace);
        config.setIndentWidth(mRead_Style.indentChar);
        config.setEnableIndent(mRead_Style.indentChar > 0);
        LayoutConfig layout = mRead_Layout;
        config.setPaddingLeft(inchToPixel(layout.paddingLeft));
        config.setPaddingRight(inchToPixel(layout.paddingRight));
        config.setPaddingTop(inchToPixel(layout.paddingTop));
        config.setPaddingBottom(inchToPixel(layout.paddingBottom));
        config.setMarginLeft(inchToPixel(layout.marginLeft));
        config.setMarginRight(inchToPixel(layout.marginRight));
        config.setMarginTop(inchToPixel(layout.marginTop));
        config.setMarginBottom(inchToPixel(layout.marginBottom));
        config.setIsShowInfoBar(layout.showInfoBar);
        config.setEnableShowTopInfoBar(mEnableShowTopInfobar);
        config.setEnableShowBottomInfoBar(mEnableShowBottomInfobar);
        int barHeight = inchToPixel(layout.infoBarHeight / 2);
        config.setTopInfoBarHeight(barHeight);
        config.setBottomInfoBarHeight(barHeight);
        config.IsRealBookMode(mEnableRealBook);
        return config;
    }

    public void changeThemeTo(String theme) {
        mUseTheme = theme;
        mRead_Theme = Config_Read_Theme.loadTheme(theme);
        Util.setSetting(sharedPrefs, "UseTheme", theme);
    }

    public void changeStyleTo(String style) {
        mUseStyle = style;
        mRead_Style = StyleConfig.load(style);
        Util.setSetting(sharedPrefs, "UseStyle", style);
    }

    public void changeLayoutTo(String layout) {
        mUseLayout = layout;
        mRead_Layout = LayoutConfig.load(layout, layoutMode());
        Util.setSetting(sharedPrefs, "UseLayout", layout);
    }

    public void changeReadNight(String theme) {
        mReadNightTheme = theme;
        Util.setSetting(sharedPrefs, "ReadNightTheme", theme);
    }

    public void changeFontSizeTo(int size) {
        mFontSize = size;
        Util.setSetting(sharedPrefs, "FontSize", size);
    }

    public void changeEpubFont(boolean enable) {
        mEnableEpubChangeFont = enable;
        Util.setSetting(sharedPrefs, "EnableEpubChangeFont", enable);
    }

    public void changeLanguage(boolean traditional) {
        mLanguage = traditional;
        Util.setSetting(sharedPrefs, "Language", traditional);
    }

    public void changeVLayout(boolean vertical) {
        mIsVLayout = vertical;
        Util.setSetting(sharedPrefs, "VLayout", vertical);
    }

    public void changeBookEffectTo(int mode) {
        mBookEffectMode = mode;
        Util.setSetting(sharedPrefs, "BookEffectMode", mode);
        mRead_Layout = LayoutConfig.load(mUseLayout, layoutMode());
    }

    public void changeScreenDirectionTo(int direction) {
        mScreenDirection = direction;
        Util.setSetting(sharedPrefs, "ScreenDirection", direction);
    }

    public void changeCustomLightUpTimeTo(int time) {
        mCustomLightUpTime = time;
        Util.setSetting(sharedPrefs, "CustomLightUpTime", time);
    }

    public void changeProtectEyes(boolean enable) {
        mProtectEyes = enable;
        Util.setSetting(sharedPrefs, "ProtectEyes", enable);
    }

    public void changeAutoScrollSpeedTo(int speed) {
        mAutoScrollSpeed = speed;
        Util.setSetting(sharedPrefs, "AutoScrollSpeed", speed);
    }

    public void changeAutoScrollModeTo(int mode) {
        mAutoScrollMode = mode;
        Util.setSetting(sharedPrefs, "AutoScrollMode", mode);
    }

    public void changeRestMindTimeTo(int minutes) {
        mRestMindTime = minutes;
        Util.setSetting(sharedPrefs, "RestMindTime", minutes);
    }

    public void changeTTSSpeedTo(int speed) {
        mTTSSpeed = speed;
        Util.setSetting(sharedPrefs, "TTSSpeed", speed);
    }

    public void changeBrightnessTo(float brightness) {
        mBrightness = brightness;
        Util.setSetting(sharedPrefs, "Brightness", brightness);
    }

    public void changeBrightnessForNightTo(float brightness) {
        mBrightnessForNight = brightness;
        Util.setSetting(sharedPrefs, "BrightnessForNight", brightness);
    }

    public void enableAutoBrightness(boolean enable) {
        mEnableAutoBrightness = enable;
        Util.setSetting(sharedPrefs, "AutoBrightness", enable);
    }

    public void enableAutoBrightnessForNight(boolean enable) {
        mEnableAutoBrightnessForNight = enable;
        Util.setSetting(sharedPrefs, "AutoBrightnessForNight", enable);
    }
}
