package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;

/** A settings row with a red point at its right that tells of something new. */
public class PreferenceRightIcon extends Preference {

    private boolean redPointVisible;

    public PreferenceRightIcon(Context context) {
        this(context, null);
    }

    public PreferenceRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_red_point);
    }

    public void setRedPointVisible(boolean visible) {
        if (redPointVisible != visible) {
            redPointVisible = visible;
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View point = view.findViewById(R.id.preference_red_point);
        if (point != null) {
            point.setVisibility(redPointVisible ? View.VISIBLE : View.GONE);
        }
    }
}
