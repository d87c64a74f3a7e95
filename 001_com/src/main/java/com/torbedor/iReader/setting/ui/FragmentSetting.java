/*
 * Backs the main settings page. onCreate inflates setting_my and creates a SettingPresenter. It
 * then looks up each preference by key, removes the privacy-policy and agreement entries when
 * LoginStatistics says not to show them, and registers this fragment as click and change listener.
 * It also attaches to ThemeManager until onDestroy detaches it. Clicks are debounced and forwarded
 * to presenter methods, and the night-mode switch forwards its new value. onResume syncs the night
 * switch from config and shows or removes the exit-login entry according to login state,
 * recreating the entry when it is missing.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.model.LoginStatistics;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.tools.Util;

public class FragmentSetting extends AbsFragmentSetting<SettingPresenter> implements Preference.OnPreferenceClickListener, IToolbar, IAddThemeView, OnThemeChangedListener, Preference.OnPreferenceChangeListener {


    private Preference checkUpdatePref;
    private PreferenceRightIcon aboutPref;
    private Preference exitLoginPref;
    private PreferenceSwitch nightModeSwitch;
    private Preference infoEditPref;
    private Preference cacheClearPref;
    private Preference privacyPolicyPref;
    private Preference agreementPref;
    /**
     * When false, every click is swallowed but still reported as handled.
     */
    private boolean clickEnabled = true;
    /**
     * Listeners registered through addThemeView; a listener already present is not added twice.
     */
    private final java.util.ArrayList<OnThemeChangedListener> themeViews = new java.util.ArrayList<>();

    /**
     * Must run after addPreferencesFromResource. The casts require aboutPref and nightModeSwitch
     * to be declared with those exact subclasses.
     */
    private void bindPreferences() {
        //检查更新
        checkUpdatePref = findPreference(getString(R.string.setting_key_my_check_update));
        //关于我们
        aboutPref = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_about));
        //退出登录
        exitLoginPref = findPreference(getString(R.string.setting_key_setting_exit_login));
        //夜间模式
        nightModeSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_night_mode));
        //信息修改
        infoEditPref = findPreference(getString(R.string.setting_key_my_info_edit));
        //清除缓存
        cacheClearPref = findPreference(getString(R.string.setting_key_my_cache_clear));
        //隐私政策
        privacyPolicyPref = findPreference(getString(R.string.setting_key_my_privacy_policy));
        //用户协议
        agreementPref = findPreference(getString(R.string.setting_key_my_agreement));
        // Removal happens after all lookups, so both fields still hold their preferences even
        // after they leave the screen. This lets bindClickListeners set listeners on them without
        // a null check.
        hideLoginOnlyPrefs();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.dialog_menu_setting);
    }

    @Override
    protected String getActScreenName() {
        return APP.getString(R.string.dialog_menu_setting);
    }

    @Override
    protected String getActTitle() {
        return APP.getString(R.string.dialog_menu_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_my);
        // The presenter is created after inflation but before bindClickListeners, since every
        // click handler calls mPresenter.
        setPresenter(mPresenter = new SettingPresenter(this));
        //绑定界面元素
        bindPreferences();
        //绑定点击事件
        bindClickListeners();
        // Paired with detach in onDestroy so the theme manager drops this fragment once it is
        // gone.
        ThemeManager.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        ThemeManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
        if (!themeViews.contains(listener)) themeViews.add(listener);
    }

    /** A new theme goes on to the views the page registered. */
    @Override
    public void onThemeChanged(boolean changed) {
        // Loops over a copy, so a listener that registers another during the callback does not
        // cause a ConcurrentModificationException.
        for (OnThemeChangedListener listener : new java.util.ArrayList<>(themeViews)) {
            listener.onThemeChanged(changed);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A click rejected by the gate or by Util.inQuickClick(200L) still returns true, so
        // nothing else handles it.
        if (!clickEnabled || Util.inQuickClick(200L)) {
            return true;
        }
        if (preference == checkUpdatePref) {
            mPresenter.checkUpdate();
        } else if (preference == aboutPref) {
            BEvent.event("mu08");
            mPresenter.openAbout();
        } else if (preference == exitLoginPref) {
            mPresenter.exitLogin();
        } else if (preference == infoEditPref) {
            mPresenter.editInfo();
        } else if (preference == cacheClearPref) {
            mPresenter.clearCache();
        } else if (preference == privacyPolicyPref) {
            mPresenter.openPrivacyPolicy();
        } else if (preference == agreementPref) {
            mPresenter.openAgreement();
        }
        // Every click is reported as consumed, including one that matches none of the fields.
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean ifChecked = (boolean) newValue;
        if (preference == nightModeSwitch) {
            mPresenter.changeNightMode(ifChecked);
        }
        // Returning true lets the switch keep its new value immediately, unlike the author switch
        // in FragmentMessageNotification.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-synced on every resume, so a night-mode change made elsewhere shows up here.
        nightModeSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        //未登录
        if (!Account.getInstance().isLoggedIn()) {
            //关于我们设置右侧不显示红点
            aboutPref.setRedPointVisible(false);
            //未登录时移除退出登录
            removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
        } else {
            //关于我们设置右侧是否显示红点
            aboutPref.setRedPointVisible(true);
            //登录状态才显示退出登录
            exitLoginPref = findOrCreatePreference(getString(R.string.setting_key_setting_exit_login), getString(R.string.setting_exit_login));
            // The listener is set again because findOrCreatePreference may have just built a fresh
            // preference that has none.
            exitLoginPref.setOnPreferenceClickListener(this);
        }
    }


    /**
     * Returns the existing preference for the key. Otherwise it builds a PreferenceCenterHoriz
     * with that title and key and appends it to the end of the screen. Once added, later calls
     * find it, so it is never added twice.
     */
    protected Preference findOrCreatePreference(String key, String title) {
        Preference pref = findPreference(key);
        if (pref == null) {
            pref = new PreferenceCenterHoriz(getActivity());
            pref.setTitle(title);
            pref.setKey(key);
            getPreferenceScreen().addPreference(pref);
        }
        return pref;
    }

    /**
     * setChecked does not invoke onPreferenceChange, so setting the switch from code does not call
     * changeNightMode again.
     */
    public void setNightModeChecked(boolean checked) {
        //夜间模式
        nightModeSwitch.setChecked(checked);
    }

    public void hideLoginOnlyPrefs() {
        if (!LoginStatistics.shouldShowAgreement()) {
            // Both entries are removed only when shouldShowAgreement() returns false; otherwise
            // the screen is left unchanged.
            getPreferenceScreen().removePreference(privacyPolicyPref);
            getPreferenceScreen().removePreference(agreementPref);
        }
    }

    /**
     * Applies the same changes as the logged-out branch of onResume, so the page updates without
     * waiting for the next resume.
     */
    public void onLogout() {
        //关于我们设置右侧不显示红点
        aboutPref.setRedPointVisible(false);
        //退出登录后移除退出登录的显示
        removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
    }

    protected void bindClickListeners() {
        checkUpdatePref.setOnPreferenceClickListener(this);
        aboutPref.setOnPreferenceClickListener(this);
        exitLoginPref.setOnPreferenceClickListener(this);
        infoEditPref.setOnPreferenceClickListener(this);
        cacheClearPref.setOnPreferenceClickListener(this);
        privacyPolicyPref.setOnPreferenceClickListener(this);
        agreementPref.setOnPreferenceClickListener(this);
        nightModeSwitch.setOnPreferenceChangeListener(this);
    }
}
