package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.read.Config.Config_Read;

/**
 * The reader's settings page for a book (ActivityReaderSetting's default type): the display rows, the reading
 * rows (with the books that buy their next chapters themselves) and the others, each a switch over the read or
 * general config, then the traditional-Chinese switch that stands last. A format's page (FragmentSettingCHM) hides the rows that do not apply to it.
 */
public class FragmentSettingDefault extends AbsFragmentSetting<Object> implements Preference.OnPreferenceChangeListener {

    protected String bookId;
    protected boolean ableFanjianConversion = true;
    /** The last row of the list; a page that ends here drops its divider. */
    protected PreferenceSwitch lastDefaultItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bookId = args.getString(ActivityReaderSetting.BOOK_ID_KEY);
            ableFanjianConversion = args.getBoolean(ActivityReaderSetting.ABLE_FANJIAN_KEY, true);
        }
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        initPreferences();
        initCustomPreferences();
    }

    protected void initPreferences() {
        Config_Read read = ConfigMgr.getInstance().getReadConfig();
        Config_General general = ConfigMgr.getInstance().getGeneralConfig();

        PreferenceGroup show = addGroup(R.string.setting_key_group_show, R.string.setting_group_show);
        addSwitch(show, R.string.setting_key_read_show_topbar, R.string.setting_read_show_topbar, read.mEnableShowTopInfobar);
        addSwitch(show, R.string.setting_key_read_show_bottombar, R.string.setting_read_show_bottombar, read.mEnableShowBottomInfobar);
        addSwitch(show, R.string.setting_key_read_progress_show_type, R.string.setting_read_progress_show_type, read.mEnableShowPositionByPage);
        addSwitch(show, R.string.setting_key_read_show_battery_type, R.string.setting_read_show_battery_type, read.mEnableShowBatteryNumber);

        PreferenceGroup reading = addGroup(R.string.setting_key_group_show2, R.string.setting_group_show2);
        addSwitch(reading, R.string.setting_key_read_sound_key, R.string.setting_read_sound_key, read.mEnableVolumeKey);
        addSwitch(reading, R.string.setting_key_use_open_book_animation, R.string.setting_use_open_book_animation, !general.mDisableAnimation);
        addSwitch(reading, R.string.setting_key_book_bian, R.string.setting_book_bian, read.mEnableRealBook);
        addSwitch(reading, R.string.setting_key_sendidea_onlyforself, R.string.setting_sendidea_onlyforself, read.mEnableSendIdeaOnlyForself);
        Preference autoBuy = new Preference(getActivity());
        autoBuy.setKey(getString(R.string.setting_key_read_auto_buy));
        autoBuy.setTitle(R.string.setting_auto_buy);
        autoBuy.setIntent(new Intent(getActivity(), ActivitySettingAutoBuy.class));
        reading.addPreference(autoBuy);

        PreferenceGroup other = addGroup(R.string.setting_key_group_show3, R.string.setting_group_show3);
        addSwitch(other, R.string.setting_key_cover_flower, R.string.setting_cover_flower, !general.mDisableBookShelfCoverFlow);
        addSwitch(other, R.string.setting_key_auto_download_font_string, R.string.setting_auto_download_font, general.mAutoDownloadFont);
        addSwitch(other, R.string.setting_key_show_float, R.string.setting_show_float, general.mShowFloat);

        lastDefaultItem = addSwitch(getPreferenceScreen(), R.string.setting_key_read_language, R.string.setting_read_language, read.mLanguage);
        lastDefaultItem.setEnabled(ableFanjianConversion);
    }

    /** Rows of the book's own page after the common ones; none on the default page. */
    protected void initCustomPreferences() {
    }

    private PreferenceGroup addGroup(int keyRes, int titleRes) {
        PreferenceCategory group = new PreferenceCategory(getActivity());
        group.setKey(getString(keyRes));
        group.setTitle(titleRes);
        getPreferenceScreen().addPreference(group);
        return group;
    }

    private PreferenceSwitch addSwitch(PreferenceGroup group, int keyRes, int titleRes, boolean checked) {
        PreferenceSwitch pref = new PreferenceSwitch(getActivity());
        pref.setKey(getString(keyRes));
        pref.setTitle(titleRes);
        pref.setPersistent(false);
        pref.setChecked(checked);
        pref.setOnPreferenceChangeListener(this);
        group.addPreference(pref);
        return pref;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean on = (Boolean) newValue;
        Config_Read read = ConfigMgr.getInstance().getReadConfig();
        Config_General general = ConfigMgr.getInstance().getGeneralConfig();
        String key = preference.getKey();
        if (key.equals(getString(R.string.setting_key_read_show_topbar))) {
            read.mEnableShowTopInfobar = on;
            saveReadSetting("ShowTopInfobar", on);
        } else if (key.equals(getString(R.string.setting_key_read_show_bottombar))) {
            read.mEnableShowBottomInfobar = on;
            saveReadSetting("ShowBottomInfobar", on);
        } else if (key.equals(getString(R.string.setting_key_read_progress_show_type))) {
            read.mEnableShowPositionByPage = on;
            saveReadSetting("ShowPositionByPage", on);
        } else if (key.equals(getString(R.string.setting_key_read_show_battery_type))) {
            read.mEnableShowBatteryNumber = on;
            saveReadSetting("ShowBatteryNumber", on);
        } else if (key.equals(getString(R.string.setting_key_read_sound_key))) {
            read.mEnableVolumeKey = on;
            saveReadSetting("EnableVolumeKey", on);
        } else if (key.equals(getString(R.string.setting_key_use_open_book_animation))) {
            general.disableAnimation(!on);
        } else if (key.equals(getString(R.string.setting_key_book_bian))) {
            read.mEnableRealBook = on;
            saveReadSetting("EnableRealBook", on);
        } else if (key.equals(getString(R.string.setting_key_sendidea_onlyforself))) {
            read.mEnableSendIdeaOnlyForself = on;
            saveReadSetting("SendIdeaOnlyForself", on);
        } else if (key.equals(getString(R.string.setting_key_cover_flower))) {
            general.disableBookShelfCoverFlow(!on);
        } else if (key.equals(getString(R.string.setting_key_auto_download_font_string))) {
            general.changeAutoDownloadFontSwitch(on);
        } else if (key.equals(getString(R.string.setting_key_show_float))) {
            general.changeShowFloat(on);
        } else if (key.equals(getString(R.string.setting_key_read_language))) {
            read.changeLanguage(on);
        }
        return true;
    }
}
