package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.toolbar.IToolbar;

/**
 * Settings page of PDF (and, through FragmentSettingCartoon, cartoon) books: turning pages with the volume keys. The
 * title bar shows the page's title.
 */
public class FragmentSettingPDF extends AbsFragmentSetting<Object> implements IToolbar {

    /** The last PDF row; a page that adds rows after it drops its divider. */
    protected PreferenceSwitch lastPdfItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        initPreferences();
    }

    protected void initPreferences() {
        lastPdfItem = addSwitchPreference(getString(R.string.setting_key_read_sound_key), getString(R.string.setting_read_sound_key), new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                boolean on = (Boolean) obj;
                ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey = on;
                saveReadSetting("EnableVolumeKey", on);
                return true;
            }
        });
        lastPdfItem.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(getTitle());
    }

    @Override
    protected String getActTitle() {
        return getTitle();
    }

    @Override
    protected String getActScreenName() {
        return getParentTitle() + "/" + getTitle();
    }

    protected String getParentTitle() {
        return APP.getString(R.string.setting);
    }

    protected String getTitle() {
        return APP.getString(R.string.setting_pdf);
    }
}
