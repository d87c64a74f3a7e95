package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/** A settings row with a switch; a change goes to the row's OnPreferenceChangeListener. */
public class PreferenceSwitch extends SwitchPreference {

    public PreferenceSwitch(Context context) {
        super(context);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
