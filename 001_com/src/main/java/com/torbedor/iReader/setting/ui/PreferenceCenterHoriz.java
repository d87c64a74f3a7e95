package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A settings row whose title stands in the middle, as an action (such as logging out). */
public class PreferenceCenterHoriz extends Preference {

    public PreferenceCenterHoriz(Context context) {
        super(context);
    }

    public PreferenceCenterHoriz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            ViewGroup.LayoutParams params = title.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            title.setLayoutParams(params);
            title.setGravity(Gravity.CENTER);
        }
    }
}
