package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Core.RenderConfig;

/**
 * Changes a reading setting in one step: saves it in the read (or general) config and hands it to
 * the layout engine, which lays the book out again. A change made while the book is busy is only
 * saved; isSettingChanged then tells the reader to apply it later. Without a layout engine (the
 * settings screens) only the config is saved.
 */
public class ConfigChanger {

    public interface OnThemeChangeListener {
        void onThemeChange(String name);
    }

    private final LayoutCore layoutCore;
    private RenderConfig renderConfig;
    private OnThemeChangeListener themeChangeListener;
    private boolean settingChanged;

    public ConfigChanger() {
        this(null);
    }

    public ConfigChanger(LayoutCore layoutCore) {
        this.layoutCore = layoutCore;
        this.renderConfig = readConfig().buildRenderConfig();
    }

    private static Config_Read readConfig() {
        return ConfigMgr.getInstance().getReadConfig();
    }

    public RenderConfig getRenderConfig() {
        return renderConfig;
    }

    public void setOnThemeChangeListener(OnThemeChangeListener listener) {
        this.themeChangeListener = listener;
    }

    /** Whether a setting was saved while the book was busy; reading it clears it. */
    public boolean isSettingChanged() {
        boolean changed = settingChanged;
        settingChanged = false;
        return changed;
    }

    /** Rebuilds the page look from the config and lays the book out with it, unless the book is busy. */
    private void apply(boolean busy) {
        renderConfig = readConfig().buildRenderConfig();
        if (busy || layoutCore == null) {
            settingChanged = busy;
            return;
        }
        RenderConfig rc = renderConfig;
        layoutCore.setConfigBg(rc.getBgColor(), rc.getBgImgPath(), rc.isUseBgImgPath());
        layoutCore.setConfigFontColor(rc.getFontColor());
        layoutCore.setConfigFontSize(rc.getFontSize());
        layoutCore.setConfigLineSpacePer(rc.getLineSpace());
        layoutCore.setConfigSectSpacePer(rc.getSectSpace());
        layoutCore.setConfigPadding(rc.getPaddingLeft(), rc.getPaddingTop(), rc.getPaddingRight(), rc.getPaddingBottom());
        layoutCore.setConfigMargin(rc.getMarginLeft(), rc.getMarginTop(), rc.getMarginRight(), rc.getMarginBottom());
        layoutCore.applyConfigChange();
    }

    public void themeTo(String theme, boolean busy) {
        readConfig().changeThemeTo(theme);
        apply(busy);
        if (themeChangeListener != null) {
            themeChangeListener.onThemeChange(theme);
        }
    }

    /** Switches to the night theme, or back to the day theme last read with. */
    public void enableNightMode(boolean night, boolean busy) {
        enableNightMode(night, busy, true);
    }

    public void enableNightMode(boolean night, boolean busy, boolean notify) {
        String theme = night ? readConfig().mReadNightTheme : ConfigMgr.getInstance().getGeneralConfig().mReadCurrStyle;
        readConfig().changeThemeTo(theme);
        // The app's night setting follows: the reader's menus take their colours from it.
        ConfigMgr.getInstance().getGeneralConfig().changeNight(night);
        apply(busy);
        if (notify && themeChangeListener != null) {
            themeChangeListener.onThemeChange(theme);
        }
    }

    public void styleTo(String style) {
        readConfig().changeStyleTo(style);
        apply(false);
    }

    public void layoutTo(String layout, int mode, boolean busy) {
        readConfig().changeLayoutTo(layout);
        apply(busy);
    }

    public void sizeTo(int size) {
        readConfig().changeFontSizeTo(size);
        apply(false);
    }

    public void lineSpaceTo(float lineSpace) {
        readConfig().mRead_Style.setLineSpace(lineSpace);
        apply(false);
    }

    public void sectSpaceTo(float sectSpace) {
        readConfig().mRead_Style.setSectSpace(sectSpace);
        apply(false);
    }

    /** Padding in pixels, kept in the layout in inches. */
    public void paddingLRTo(int pixel, boolean busy) {
        readConfig().mRead_Layout.setPaddingLeftRight(pixelToInch(pixel));
        apply(busy);
    }

    public void paddingTBTo(int pixel, boolean busy) {
        readConfig().mRead_Layout.setPaddingTopBottom(pixelToInch(pixel));
        apply(busy);
    }

    private static float pixelToInch(int pixel) {
        float ydpi = com.torbedor.iReader.app.APP.getAppContext().getResources().getDisplayMetrics().ydpi;
        return pixel / ydpi;
    }

    public void fontColorTo(int color) {
        ConfigMgr.getInstance().getConfig_UserStore().changeFontColor(color);
        readConfig().mRead_Theme.setFontColor(color);
        apply(false);
    }

    public void bgColorTo(int color) {
        ConfigMgr.getInstance().getConfig_UserStore().changeBgColor(color);
        readConfig().mRead_Theme.setUseBgImage(false);
        readConfig().mRead_Theme.setBgColor(color);
        apply(false);
    }

    public void useBgImg(boolean use) {
        readConfig().mRead_Theme.setUseBgImage(use);
        renderConfig.isUseBgImgPath(use);
        apply(false);
    }

    public void bgImgTo(String path, int mode, boolean busy) {
        ConfigMgr.getInstance().getConfig_UserStore().changeBgImg(path, mode);
        readConfig().mRead_Theme.setBgImagePath(path);
        readConfig().mRead_Theme.setUseBgImage(true);
        apply(busy);
    }

    /** A fixed-layout book keeps its pages: the effect is saved but the book is not laid out again. */
    public void turnBookEffectTo(int mode, boolean fixedLayout) {
        readConfig().changeBookEffectTo(mode);
        if (layoutCore != null) {
            layoutCore.setConfigEffectMode(mode);
        }
        apply(fixedLayout);
    }

    public void readModeTo(Config_Read.ReadMode mode) {
        if (layoutCore != null) {
            layoutCore.setConfigEffectMode(mode == Config_Read.ReadMode.Scroll ? LayoutConfig.MODE_SCROLL : readConfig().mBookEffectMode);
        }
    }

    public void screenDirectionTo(int direction) {
        readConfig().changeScreenDirectionTo(direction);
    }

    public void customLightUpTimeTo(int time) {
        readConfig().changeCustomLightUpTimeTo(time);
    }

    public void autoScrollSpeedTo(int speed) {
        readConfig().changeAutoScrollSpeedTo(speed);
        if (layoutCore != null) {
            layoutCore.setConfigScrollSpeed(speed);
        }
    }

    public void autoScrollEffectTo(int mode) {
        readConfig().changeAutoScrollModeTo(mode);
    }

    public void restMindTimeTo(int minutes) {
        readConfig().changeRestMindTimeTo(minutes);
    }

    public void changeLauguage(boolean traditional) {
        readConfig().changeLanguage(traditional);
        if (layoutCore != null) {
            layoutCore.setConfigLanguage(traditional ? 1 : 0);
            layoutCore.applyConfigChange();
        }
    }

    public void changeHVLayout(boolean vertical) {
        readConfig().changeVLayout(vertical);
        if (layoutCore != null) {
            layoutCore.setConfigIsVerticalLayout(vertical);
            layoutCore.applyConfigChange();
        }
    }

    public void enablePushSwitch(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changePush(enable);
    }

    public void enableCommunityTipSwitch(boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeCommunityTip(enable);
    }

    public void enableRecommend(Boolean enable) {
        ConfigMgr.getInstance().getGeneralConfig().changeRecommend(enable);
    }

    /** The day brightness, 0 to 1 (the screen takes it when the reader applies the config). */
    public void brightnessTo(float brightness) {
        readConfig().changeBrightnessTo(brightness);
    }

    /** The night brightness, 0 to 1. */
    public void neightBrightnessTo(float brightness) {
        readConfig().changeBrightnessForNightTo(brightness);
    }

    public void enableAutoBrightness(boolean enable) {
        readConfig().enableAutoBrightness(enable);
    }

    public void enableNeightAutoBrightness(boolean enable) {
        readConfig().enableAutoBrightnessForNight(enable);
    }
}
