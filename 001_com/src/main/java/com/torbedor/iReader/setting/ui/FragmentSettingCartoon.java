/*
 * Builds the comic reading settings screen by extending the PDF settings list with three switches
 * whose state lives in CartoonHelper. initPreferences creates the switches and gives each a
 * listener that writes the change to CartoonHelper and updates the switch's accessibility
 * description. onResume reads CartoonHelper again so the switches and descriptions match the
 * stored values. The switch fields are set in initPreferences and read later in onResume and in
 * the listeners.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

public class FragmentSettingCartoon extends FragmentSettingPDF {

    /**
     * Each field holds the switch returned by addSwitchPreference, so onResume and the listeners
     * can reach it after it is built.
     */
    private PreferenceSwitch doubleClickZoomSwitch;

    private PreferenceSwitch sensorSwitch;

    private PreferenceSwitch networkPromptSwitch;

    @Override
    public void onResume() {
        // Switch states are set here, after the base resume work, so each switch shows what
        // CartoonHelper holds now rather than what it held when the switch was built.
        super.onResume();
        this.doubleClickZoomSwitch.setChecked(CartoonHelper.isDoubleClickZoomEnable());
        this.sensorSwitch.setChecked(CartoonHelper.isSensorEnable());
        this.networkPromptSwitch.setChecked(CartoonHelper.isNetworkPromptEnable());
        // Content descriptions take the form name/on or name/off; for example, a sensor setting of
        // true gives horiz_screen_sensor/on.
        Util.setContentDesc(this.doubleClickZoomSwitch, CartoonHelper.isDoubleClickZoomEnable() ? "double_click_zoom/on" : "double_click_zoom/off");
        Util.setContentDesc(this.sensorSwitch, CartoonHelper.isSensorEnable() ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
        Util.setContentDesc(this.networkPromptSwitch, CartoonHelper.isNetworkPromptEnable() ? "network_read/on" : "network_read/off");
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // The divider under the last PDF item is turned off before the three switches are added.
        lastPdfItem.setShowDivider(false);
        this.doubleClickZoomSwitch = addSwitchPreference(getString(R.string.setting_key_double_click_zoom), getString(R.string.cartoon_read_double_click_zoom), new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast expects the Boolean that a switch preference delivers; the value is
                // stored first and then reflected in the description.
                boolean enabled = ((Boolean) newValue).booleanValue();
                CartoonHelper.setDoubleClickZoomEnable(enabled);
                Util.setContentDesc(FragmentSettingCartoon.this.doubleClickZoomSwitch, enabled ? "double_click_zoom/on" : "double_click_zoom/off");
                // Returning true lets the preference keep the new checked state.
                return true;
            }
        });
        this.sensorSwitch = addSwitchPreference(getString(R.string.setting_key_cartoon_read_sensor), getString(R.string.cartoon_read_sensor), new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = ((Boolean) newValue).booleanValue();
                CartoonHelper.setSensorEnable(enabled);
                Util.setContentDesc(FragmentSettingCartoon.this.sensorSwitch, enabled ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
                return true;
            }
        });
        this.networkPromptSwitch = addSwitchPreference(getString(R.string.setting_key_read_network_prompt), getString(R.string.cartoon_read_network_prompt), new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = ((Boolean) newValue).booleanValue();
                CartoonHelper.setNetworkPromptEnable(enabled);
                Util.setContentDesc(FragmentSettingCartoon.this.networkPromptSwitch, enabled ? "network_read/on" : "network_read/off");
                return true;
            }
        });
    }

    @Override
    protected String getParentTitle() {
        // Both titles come from string resources through APP, with the parent being the general
        // settings title.
        return APP.getString(R.string.setting);
    }

    @Override
    protected String getTitle() {
        return APP.getString(R.string.cartoon_setting);
    }
}
