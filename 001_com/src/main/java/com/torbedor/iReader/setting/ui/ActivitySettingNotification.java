/*
 * Shows the message notification settings. onCreate loads the shared activity_setting layout, puts
 * a new FragmentMessageNotification into its container with replace, and commits. Closing slides
 * the page out to the right, and lifecycle callbacks are bracketed by trace calls.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class ActivitySettingNotification extends ActivityBase
{
    @Override public void assembleToolbar() {
        mToolbar.setTitle(R.string.setting_notification);
    }
    // 关闭时动画
    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // There is no savedInstanceState check here. Because replace swaps out any fragment
        // restored into the container, recreation leaves one fresh fragment rather than two
        // stacked copies.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_setting,new FragmentMessageNotification());
        transaction.commit();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onCreate", false);
    }
    
    @Override
    public void onRestart()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onRestart", false);
    }
    
    @Override
    public void onResume()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onResume", false);
    }
    
    @Override
    public void onStart()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onStart", false);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivitySettingNotification", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
