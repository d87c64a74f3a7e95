package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;

/**
 * A settings row with a switch; a change goes to the row's OnPreferenceChangeListener. The last row of a group may
 * drop its divider; the content description (on/off state for accessibility and tracking) is laid on the row's view.
 */
public class PreferenceSwitch extends SwitchPreference {
    private boolean showDivider = true;
    private String contentDesc;

    public PreferenceSwitch(Context context) {
        super(context);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
        notifyChanged();
    }

    public void setContentDesc(String desc) {
        contentDesc = desc;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setContentDescription(contentDesc);
        view.setBackground(showDivider ? view.getContext().getDrawable(R.drawable.setting_row_divider) : null);
    }
}
