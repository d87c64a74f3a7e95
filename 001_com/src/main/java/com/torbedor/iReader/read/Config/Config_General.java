/*
 * Holds the app-wide general settings in memory and mirrors them to the "GeneralSetting"
 * shared-preferences file. The static load builds an instance by reading each stored key with its
 * default, and repairs a stored reading style that is not accepted. The change, enable and disable
 * methods each set a field and write the same key back through the instance's own preferences
 * handle. Some of them also notify other parts of the app: the push agent, the global observer,
 * the image loader or the task manager. saveAllSetting writes the in-memory values to a stream,
 * and reset wipes the file without touching the fields.
 */
package com.torbedor.iReader.read.Config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.thirdplatform.push.MultiPushAgent;
import com.torbedor.iReader.tools.StoragePath;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Instances come only from load, since the constructor is private. Callers read the public fields
 * directly and should change them through the methods, so the file stays in step with memory.
 */
public class Config_General {
    public final static String DEFAULT_FILE = "GeneralSetting";
    public int mRecentListSortType;
    public int mRecentListFilterType;
    public int mFileBrowserSortType;
    public int mFileBrowserFilterType;
    public int mScreenOrientation;
    public String mBackupPath;
    public String mLastBrowseDir;
    public boolean mEnableDebugDrawRenderArea;
    public boolean mEnableDebugDrawMarginArea;
    public boolean mEnableDebugDrawSectArea;
    public boolean mEnableDebugDrawLineArea;
    public boolean mEnableShowOptionMenu;
    public boolean mIsShowUpdateInfo;
    public int mScreenBrightnessStep;
    public boolean mDisableCover;
    public boolean mDisableOnlineCover;
    public boolean mDisableAnimation;
    public String mReaderSkin;
    //书架效果
    public boolean mDisableBookShelfCoverFlow;
    public boolean mMaxReadMode;
    public int mRestInterval;
    //书架分类相关
    public String mBookShlefClassList;
    public String mBookShlefCurrClass;
    //夜间
    public boolean mEnableNight;
    //自动夜间
    public boolean mAutoNightSwitch;
    public boolean mEnablePush;
    public boolean mEnablePushMessage;
    public boolean mEnableCommunityTip;
    // 每个用户单独设置
    public boolean mEnableRecommend;
    public boolean mEnableMsgBanner;//消息推送banner
    public boolean mEnableAppLock;
    public boolean mAutoDownloadFont;
    public boolean mShowFloat;//浮标开关
    /**
     * Handle that every setter writes through. The constructor opens it on the same file name and
     * mode that load reads from.
     */
    volatile SharedPreferences sharedPrefs;
    public String mAppLockPassword;
    public String mReadCurrStyle;

    private Config_General() {
        sharedPrefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());

    }

    /**
     * Builds a per-user key by prefixing the account's user name, so user "reader1" gets
     * "reader1EnableRecommend". After an account switch, the same methods read and write a
     * different entry.
     */
    static String getRecommendKey() {
        return Account.getInstance().getUserName() + "EnableRecommend";
    }

    /**
     * Reads the current user's recommend flag straight from the file without building a
     * Config_General, defaulting to true when that user has no entry yet.
     */
    public static boolean getEnableRecommend() {
        return APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode()).getBoolean(getRecommendKey(), true);
    }

    /**
     * Each key falls back to the default given here when absent. On an empty file this gives, for
     * example, file browser filter 8, screen orientation 2 and last browse directory "/".
     */
    public static final Config_General load() {
        Config_General cfg = new Config_General();
        SharedPreferences prefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
        cfg.mRecentListSortType = Util.getIntValue(prefs, "RecentListSortType", 0);
        cfg.mRecentListFilterType = Util.getIntValue(prefs, "RecentListFilterType", 0);
        cfg.mFileBrowserSortType = Util.getIntValue(prefs, "FileBrowserSortType", 0);
        cfg.mFileBrowserFilterType = Util.getIntValue(prefs, "FileBrowserFilterType", 8);
        cfg.mScreenOrientation = Util.getIntValue(prefs, "ScreenOrientation", 2);
        cfg.mBackupPath = Util.getStrValue(prefs, "BackupPath", StoragePath.getDefaultBackupPath());
        cfg.mLastBrowseDir = Util.getStrValue(prefs, "LastBrowseDir", "/");
        cfg.mEnableDebugDrawRenderArea = prefs.getBoolean("EnableDrawRenderArea", false);
        cfg.mEnableDebugDrawMarginArea = prefs.getBoolean("EnableDrawMarginArea", false);
        cfg.mEnableDebugDrawSectArea = prefs.getBoolean("EnableDrawSectArea", false);
        cfg.mEnableDebugDrawLineArea = prefs.getBoolean("EnableDrawLineArea", false);
        // The key is spelled "DisableAntimation" here, in disableAnimation and in saveAllSetting;
        // renaming it in one place only would orphan the stored value. The default of true means
        // animation starts disabled.
        cfg.mDisableAnimation = prefs.getBoolean("DisableAntimation", true);
        cfg.mDisableCover = prefs.getBoolean("DisableShelfCover", false);
        cfg.mDisableOnlineCover = prefs.getBoolean("OnlineShowImage", false);
        cfg.mDisableBookShelfCoverFlow = prefs.getBoolean("DisableCoverFlow", false);
        cfg.mReaderSkin = Util.getStrValue(prefs, "ReaderTheme", ITheme.DEFAULT_SKIN_NAME);
        // The default shelf class list holds a single entry with classType 0, whose name matches
        // the default current class read on the next line.
        cfg.mBookShlefClassList = Util.getStrValue(prefs, "BookShlefClassList", "[{className:全部图书,classType:0}]");
        cfg.mBookShlefCurrClass = Util.getStrValue(prefs, "BookShlefClassName", "全部图书");
        cfg.mAutoNightSwitch = prefs.getBoolean("AutoNightMode", false);
        cfg.mEnableNight = prefs.getBoolean("EnableNight", false);
        // Read through the per-user key, so the value belongs to whoever is logged in when load
        // runs.
        cfg.mEnableRecommend = prefs.getBoolean(getRecommendKey(), true);
        final String READ_CURR_STYLE_DEFAULT = "theme_pager";
        cfg.mReadCurrStyle = Util.getStrValue(prefs, "ReadStyleRec", READ_CURR_STYLE_DEFAULT);
        // A stored style that ConfigMgr rejects is replaced. The value HUYAN_THEME becomes
        // GREEN_THEME, and any other rejected name falls back to "theme_pager".
        if (!ConfigMgr.isValidedThemes(cfg.mReadCurrStyle)) {
            if (!cfg.mReadCurrStyle.equals(ReaderThemeConstants.BG2_THEME) && cfg.mReadCurrStyle.equals(ReaderThemeConstants.HUYAN_THEME)) {
                // 护眼主题改为绿色主题
                cfg.mReadCurrStyle = ReaderThemeConstants.GREEN_THEME;
            } else {
                cfg.mReadCurrStyle = READ_CURR_STYLE_DEFAULT;
            }
        }
        cfg.mEnablePush = prefs.getBoolean("EnablePush", true);
        // Not read from the file; it is set to true on every load.
        cfg.mEnablePushMessage = true;
        cfg.mEnableCommunityTip = prefs.getBoolean("EnableCommunityTip", true);
        cfg.mEnableMsgBanner = prefs.getBoolean("EnableMsgBanner", true);
        cfg.mEnableAppLock = prefs.getBoolean("EnableAppLock", false);
        // Null when no password has been stored.
        cfg.mAppLockPassword = prefs.getString("AppLockPassword", null);
        // The key "atuo_download_font" is spelled the same way in changeAutoDownloadFontSwitch,
        // which keeps reads and writes on one entry.
        cfg.mAutoDownloadFont = prefs.getBoolean("atuo_download_font", true);
        cfg.mShowFloat = prefs.getBoolean("show_float", true);
        return cfg;
    }

    /**
     * Stores and persists the new password, then queues feature task 14 with the task manager.
     */
    public void changeAppLockPassword(String password) {
        mAppLockPassword = password;
        Util.setSetting(sharedPrefs, "AppLockPassword", mAppLockPassword);
        TaskMgr.getInstance().addFeatureTask(14);
    }

    public void changeAppLockSwitch(boolean isSwitch) {
        mEnableAppLock = isSwitch;
        Util.setSetting(sharedPrefs, "EnableAppLock", mEnableAppLock);
    }

    public void changeAutoDownloadFontSwitch(boolean isSwitch) {
        mAutoDownloadFont = isSwitch;
        Util.setSetting(sharedPrefs, "atuo_download_font", mAutoDownloadFont);
    }

    public void changeBookShelfClassList(String classList) {
        this.mBookShlefClassList = classList;
        Util.setSetting(sharedPrefs, "BookShlefClassList", this.mBookShlefClassList);
    }

    public void changeBookShelfCurrClass(String currClass) {
        this.mBookShlefCurrClass = currClass;
        Util.setSetting(sharedPrefs, "BookShlefClassName", this.mBookShlefCurrClass);
    }

    public void changeCommunityTip(boolean enable) {
        this.mEnableCommunityTip = enable;
        Util.setSetting(sharedPrefs, "EnableCommunityTip", this.mEnableCommunityTip);
    }

    public void changeMessgePush(boolean enable) {
        this.mEnablePushMessage = true;
        Util.setSetting(sharedPrefs, "EnablePushMessage", this.mEnablePushMessage);
        if (this.mEnablePushMessage) {
            MultiPushAgent.getInstance().enablePush(APP.getAppContext());
        } else {
            MultiPushAgent.getInstance().disablePush(APP.getAppContext());
        }
    }

    public void changeMsgBanner(boolean enable) {
        this.mEnableMsgBanner = enable;
        Util.setSetting(sharedPrefs, "EnableMsgBanner", this.mEnableMsgBanner);
    }

    public void changeNight(boolean value) {
        // Computed before the field is overwritten, because afterwards the old value is gone.
        final boolean change = mEnableNight != value;
        mEnableNight = value;
        Util.setSetting(sharedPrefs, "EnableNight", mEnableNight);
        // The observer notification and the reported property fire only on a real change, so
        // setting night mode to its current value causes neither.
        if (change) {
            // 夜间总开关变化
            GlobalObserver.getInstance().notifyNightChange();
            //统计夜间埋点
            AdEventReporter.reportProperty("is_night_mode", value);
        }
        // Queued on every call, whether or not the value changed.
        TaskMgr.getInstance().addFeatureTask(9);
    }

    public void changePush(boolean enable) {
        this.mEnablePush = enable;
        Util.setSetting(sharedPrefs, "EnablePush", this.mEnablePush);
    }

    public void changeReadStyleRec(String currStyle) {
        this.mReadCurrStyle = currStyle;
        Util.setSetting(sharedPrefs, "ReadStyleRec", this.mReadCurrStyle);
    }

    public void changeReaderSkinTo(String skin) {
        this.mReaderSkin = skin;
        // The image loader is switched to the new skin before the name is persisted.
        VolleyLoader.getInstance().switchSkinName(mReaderSkin);
        Util.setSetting(sharedPrefs, "ReaderTheme", mReaderSkin);
    }

    public void changeRecentListFilterTypeTo(int filterType) {
        this.mRecentListFilterType = filterType;
        Util.setSetting(sharedPrefs, "RecentListFilterType", this.mRecentListFilterType);
    }

    public void changeRecentListSortTypeTo(int sortType) {
        this.mRecentListSortType = sortType;
        Util.setSetting(sharedPrefs, "RecentListSortType", this.mRecentListSortType);
    }

    public void changeRecommend(boolean enable) {
        this.mEnableRecommend = enable;
        // Writes under the current user's key, so each account keeps its own flag.
        Util.setSetting(sharedPrefs, getRecommendKey(), this.mEnableRecommend);
    }

    public void changeShowFloat(boolean show) {
        this.mShowFloat = show;
        Util.setSetting(sharedPrefs, "show_float", this.mShowFloat);
    }


    public void disableAnimation(boolean value) {
        this.mDisableAnimation = value;
        Util.setSetting(sharedPrefs, "DisableAntimation", value);
    }

    public void disableBookShelfCoverFlow(boolean disable) {
        this.mDisableBookShelfCoverFlow = disable;
        Util.setSetting(sharedPrefs, "DisableCoverFlow", disable);
    }

    /**
     * Sets mDisableOnlineCover and writes key "OnlineShowImage", which load reads back into
     * mDisableOnlineCover.
     */
    public void disableOnlineCover(boolean disable) {
        this.mDisableOnlineCover = disable;
        Util.setSetting(sharedPrefs, "OnlineShowImage", disable);
    }


    public void enableAutoNightMode(boolean enable) {
        this.mAutoNightSwitch = enable;
        Util.setSetting(sharedPrefs, "AutoNightMode", this.mAutoNightSwitch);

    }


    public void enableDebugDrawLineArea(boolean enable) {
        this.mEnableDebugDrawLineArea = enable;
        Util.setSetting(sharedPrefs, "EnableDrawLineArea", this.mEnableDebugDrawLineArea);
    }

    public void enableDebugDrawMarginArea(boolean enable) {
        this.mEnableDebugDrawMarginArea = enable;
        Util.setSetting(sharedPrefs, "EnableDrawMarginArea", this.mEnableDebugDrawMarginArea);
    }

    public void enableDebugDrawRenderArea(boolean enable) {
        this.mEnableDebugDrawRenderArea = enable;
        Util.setSetting(sharedPrefs, "EnableDrawRenderArea", this.mEnableDebugDrawRenderArea);
    }

    /**
     * 当前段落整个区域边框
     */
    public void enableDebugDrawSectArea(boolean enable) {
        this.mEnableDebugDrawSectArea = enable;
        Util.setSetting(sharedPrefs, "EnableDrawSectArea", this.mEnableDebugDrawSectArea);
    }

    @SuppressLint("ApplySharedPref")
    public void reset() {
        sharedPrefs.edit().clear().commit();
    }

    /**
     * Writes the in-memory values to the given stream as key/value pairs through Util.saveSetting,
     * and lets any IOException from the stream propagate. It does not touch the preferences file.
     */
    public void saveAllSetting(OutputStream os) throws IOException {
        Util.saveSetting(os, "BackupPath", mBackupPath);
        Util.saveSetting(os, "LastBrowseDir", mLastBrowseDir);
        Util.saveSetting(os, "RecentListSortType", mRecentListSortType);
        Util.saveSetting(os, "RecentListFilterType", mRecentListFilterType);
        // Screen orientation and the brightness step are written as strings, while the other ints
        // here are passed as ints.
        Util.saveSetting(os, "ScreenOrientation", String.valueOf(mScreenOrientation));
        Util.saveSetting(os, "FileBrowserSortType", mFileBrowserSortType);
        Util.saveSetting(os, "FileBrowserFilterType", mFileBrowserFilterType);
        Util.saveSetting(os, "ShowOptionMenu", mEnableShowOptionMenu);
        Util.saveSetting(os, "IsShowUpdateInfo", mIsShowUpdateInfo);

        Util.saveSetting(os, "ScreenBrightnessStep", String.valueOf(mScreenBrightnessStep));

        Util.saveSetting(os, "DisableShelfCover", mDisableCover);
        Util.saveSetting(os, "DisableAntimation", mDisableAnimation);

        Util.saveSetting(os, "DisableOnlineCover", mDisableOnlineCover);
        Util.saveSetting(os, "ReaderTheme", mReaderSkin);
        Util.saveSetting(os, "RestInterval", mRestInterval);

        Util.saveSetting(os, "DisableCoverFlow", mDisableBookShelfCoverFlow);
        Util.saveSetting(os, "BookShlefClassName", mBookShlefCurrClass);
        Util.saveSetting(os, "BookShlefClassList", mBookShlefClassList);
        Util.saveSetting(os, "EnableNight", mEnableNight);

        // Uses the per-user key, so the entry is named for the account logged in when the backup
        // is taken.
        Util.saveSetting(os, getRecommendKey(), mEnableRecommend);
        Util.saveSetting(os, "ReadStyleRec", mReadCurrStyle);
        Util.saveSetting(os, "EnablePush", mEnablePush);
        Util.saveSetting(os, "EnablePushMessage", mEnablePushMessage);
        Util.saveSetting(os, "EnableCommunityTip", mEnableCommunityTip);
        Util.saveSetting(os, "EnableMsgBanner", mEnableMsgBanner);

    }
}
