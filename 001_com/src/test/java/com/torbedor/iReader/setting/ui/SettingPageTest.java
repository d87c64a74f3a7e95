package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.ClearCacheFragment;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab's settings row opens the settings screen; its rows switch the night mode, open pages and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    private static void click(FragmentSetting page, int keyRes) throws InterruptedException {
        Thread.sleep(250); // the page ignores a click within 200 ms of the last one
        Preference pref = page.findPreference(page.getString(keyRes));
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityMySetting openFromMeTab() {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tabs = (MainTabFragment) shelf.getCoverFragmentManager().getTopFragment();
        tabs.selectTab(MainTabConfig.TAB_MINE);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getCurrentFragment().getView().findViewById(R.id.mine_setting_entry).performClick();
        Intent next = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ActivityMySetting.class.getName(), next.getComponent().getClassName());
        ActivityMySetting screen = Robolectric.buildActivity(ActivityMySetting.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void rowsSwitchNightModeAndOpenTheClearCachePage() throws Exception {
        ActivityMySetting screen = openFromMeTab();
        FragmentSetting page = (FragmentSetting) screen.getFragmentManager().findFragmentById(R.id.activity_setting);
        assertNotNull(page);
        // signed out: no sign-out row
        assertNull(page.findPreference(page.getString(R.string.setting_key_setting_exit_login)));

        PreferenceSwitch night = (PreferenceSwitch) page.findPreference(page.getString(R.string.setting_key_night_mode));
        boolean before = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        night.getOnPreferenceChangeListener().onPreferenceChange(night, !before);
        assertEquals(!before, ConfigMgr.getInstance().getGeneralConfig().mEnableNight);

        click(page, R.string.setting_key_my_cache_clear);
        assertTrue(screen.getCoverFragmentManager().getTopFragment() instanceof ClearCacheFragment);
        // "about" and "user agreement" open their web pages
        click(page, R.string.setting_key_my_about);
        assertEquals(SettingPresenter.URL_ABOUT, screen.getCoverFragmentManager().getTopFragment().getArguments().getString("url"));
        click(page, R.string.setting_key_my_agreement);
        assertEquals(URL.URL_USE_PROTOCOL, screen.getCoverFragmentManager().getTopFragment().getArguments().getString("url"));
    }

    @Test
    public void signOutEndsTheSessionAndDropsItsRow() throws Exception {
        Account.getInstance().setAccountInfo("reader", "", null, "u100", "1", "session-1", "token-1", "");
        ActivityMySetting screen = openFromMeTab();
        FragmentSetting page = (FragmentSetting) screen.getFragmentManager().findFragmentById(R.id.activity_setting);
        assertNotNull(page.findPreference(page.getString(R.string.setting_key_setting_exit_login)));

        click(page, R.string.setting_key_setting_exit_login);
        assertFalse(Account.getInstance().isLogin());
        assertEquals("u100", Account.getInstance().getUserName());
        assertNull(page.findPreference(page.getString(R.string.setting_key_setting_exit_login)));

        // signed out, "edit profile" asks for the login screen first
        click(page, R.string.setting_key_my_info_edit);
        assertEquals("com.dorvadex.account.Login.ui.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
