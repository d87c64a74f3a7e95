package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

/**
 * The eye-protection page (ActivitySettingProtectEyes): a switch that lays the eye filter over the screen or takes it
 * away, showing the read config's state.
 */
public class FragmentSettingProtectEye extends AbsFragmentSetting<Object> implements Preference.OnPreferenceChangeListener {

    private PreferenceSwitch protectEyesSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_protect_eyes);
        protectEyesSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_protect_eyes));
        protectEyesSwitch.setPersistent(false);
        protectEyesSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        protectEyesSwitch.setChecked(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == protectEyesSwitch) {
            Util.changeProtectEyes((Boolean) newValue, false);
        }
        return true;
    }
}
