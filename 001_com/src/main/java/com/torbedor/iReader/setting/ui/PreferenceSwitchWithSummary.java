package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.util.AttributeSet;

/** A switch row whose summary line tells what the switch does. */
public class PreferenceSwitchWithSummary extends PreferenceSwitch {

    public PreferenceSwitchWithSummary(Context context) {
        super(context);
    }

    public PreferenceSwitchWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
