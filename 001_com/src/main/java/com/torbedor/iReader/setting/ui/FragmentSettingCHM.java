/*
 * Sets up the CHM reader settings screen. It takes the preference list built by
 * FragmentSettingDefault, hides a fixed set of keys from it and adds no items of its own.
 */
package com.torbedor.iReader.setting.ui;

import com.vellelor.iReaderFree.R;

public class FragmentSettingCHM extends FragmentSettingDefault {
    /**
     * Left empty so this screen adds no custom preferences beyond the base ones.
     */
    @Override
    protected void initCustomPreferences() {
    }

    @Override
    protected void initPreferences() {
        // Runs first so the base preferences exist before the keys below are hidden from them.
        super.initPreferences();
        hidePreference(R.string.setting_key_use_open_book_animation);
        hidePreference(R.string.setting_key_read_sound_key);
        hidePreference(R.string.setting_key_read_cloud_sysch);
        hidePreference(R.string.setting_key_read_show_topbar);
        hidePreference(R.string.setting_key_read_show_bottombar);
        hidePreference(R.string.setting_key_book_bian);
        hidePreference(R.string.setting_key_cover_flower);
        hidePreference(R.string.setting_key_auto_download_font_string);
        hidePreference(R.string.setting_key_sendidea_onlyforself);
        hidePreference(R.string.setting_key_read_progress_show_type);
        hidePreference(R.string.setting_key_read_show_battery_type);
        hidePreference(R.string.setting_key_read_auto_buy);
        hidePreference(R.string.setting_key_group_show);
        hidePreference(R.string.setting_key_group_show2);
        hidePreference(R.string.setting_key_group_show3);
        hidePreference(R.string.setting_key_show_float);
        // Drops the divider on lastDefaultItem once all the hiding is done.
        lastDefaultItem.setShowDivider(false);
    }
}
