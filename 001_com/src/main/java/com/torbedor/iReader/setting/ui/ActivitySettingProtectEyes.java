/*
 * Hosts the eye-protection settings. onCreate loads the shared activity_setting layout, puts a new
 * FragmentSettingProtectEye into its container with replace, and commits. The toolbar takes its
 * title from a string resource and has its menu listener cleared. Closing plays the slide-right
 * transition, and lifecycle callbacks are wrapped in trace calls.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

/**
 * 该类主要是用于设置护眼模式信息保护的Activity
 * Activity impl
 *
 */
public class ActivitySettingProtectEyes extends ActivityBase {

    @Override
    public void assembleToolbar() {
        // The title is resolved to a String through APP.getString rather than passed as a resource
        // id.
        mToolbar.setTitle(APP.getString(R.string.setting_protect_eyes_model_text));
        mToolbar.setMenuListener(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Requested right after super.finish() so the slide-right pair applies to this screen's
        // exit.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Uses replace rather than add, so a fragment restored after recreation is swapped out
        // instead of doubled.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_setting, new FragmentSettingProtectEye());
        transaction.commit();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
