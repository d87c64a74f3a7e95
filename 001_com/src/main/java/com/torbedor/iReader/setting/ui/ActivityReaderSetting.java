/*
 * Hosts one reader settings page chosen by the launching Intent. onCreate reads the setting type,
 * the book id and the ableFanjianConversion flag from the extras, then on a first start passes
 * them to showSettingFragment. That method adds a cartoon, CHM, PDF or default preference fragment
 * into the activity_setting container, tagged with its type string. Only the default fragment
 * receives arguments, which are the book id field and the flag. Closing the screen plays a
 * slide-right animation, and most lifecycle callbacks are wrapped in trace calls.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class ActivityReaderSetting extends ActivityBase
{
    // settingType
    public static final String SETTING_TYPE_KEY = "setting_type";
    public static final String BOOK_ID_KEY = "bookId";
    public static final String ABLE_FANJIAN_KEY = "ableFanjianConversion";

    /**
     * These are the accepted setting types. Each also becomes the tag of the fragment it selects,
     * so the fragment can be looked up by its type name.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_CARTOON = "cartoon";
    public static final String TYPE_CHM = "chm";
    public static final String TYPE_PDF = "pdf";

    public static final int TYPE_NONE   = 0;
    public static final int TYPE_SINGLE = 1;

    public static final int ANGLE_45  = 45;
    public static final int ANGLE_90  = 90;
    public static final int ANGLE_120 = 120;

    public static final int OFFSET_ZERO = 0;
    public static final int DELAY_ZERO = 0;

    public static final int RETRY_COUNT = 5;
    public static final int RETRY_DELAY = 15;
    public static final int TIMEOUT_MS = 12000;

    /**
     * Holds the last transaction begun by showSettingFragment, which commits it straight away.
     */
    protected FragmentTransaction transaction;
    /**
     * Overwritten in onCreate by the Intent extra, which is null when the extra is absent. Every
     * comparison is written TYPE_X.equals(type), so null safely falls through to the default
     * fragment.
     */
    private String                settingType = TYPE_DEFAULT;
    private String                bookId = "";

    /**
     * Builds and commits one add transaction. Any type other than the three named ones, whether
     * null or an unknown string such as "epub", lands in the default branch. A second call would
     * add another fragment on top of the first in the same container, which is why onCreate guards
     * the call.
     */
    public void showSettingFragment(String type,boolean ableFanjianConversion)
    {
        transaction = getFragmentManager().beginTransaction();
        if (TYPE_CARTOON.equals(type))
        {
            transaction.add(R.id.activity_setting, new FragmentSettingCartoon(), TYPE_CARTOON);
        }
        else if (TYPE_CHM.equals(type))
        {
            transaction.add(R.id.activity_setting, new FragmentSettingCHM(), TYPE_CHM);
        }
        else if (TYPE_PDF.equals(type))
        {
            transaction.add(R.id.activity_setting, new FragmentSettingPDF(), TYPE_PDF);
        }
        else
        {
            PreferenceFragment fragment = new FragmentSettingDefault();
            // The default fragment gets bookId, which is null if the Intent lacked it, together
            // with the flag passed in.
            Bundle bundle = new Bundle();
            bundle.putString(BOOK_ID_KEY,bookId);
            bundle.putBoolean(ABLE_FANJIAN_KEY,ableFanjianConversion);
            fragment.setArguments(bundle);

            transaction.add(R.id.activity_setting, fragment, TYPE_DEFAULT);
        }
        transaction.commit();
    }

    @Override public void assembleToolbar() {
        mToolbar.setTitle(R.string.setting);
        mToolbar.setMenuListener(null);
    }
    // 关闭时动画
    @Override
    public void finish()
    {
        super.finish();
        // The slide-right pair of animations is requested right after super.finish(), so it
        // applies to this screen's exit.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Starts as true, and getBooleanExtra also falls back to true when the extra is missing.
        // Conversion therefore stays enabled unless the caller explicitly passes false.
        boolean ableFanjianConversion = true;
        Intent intent = getIntent();
        if (intent != null)
        {
            settingType = intent.getStringExtra(SETTING_TYPE_KEY);
            bookId = intent.getStringExtra(BOOK_ID_KEY);
            ableFanjianConversion = intent.getBooleanExtra(ABLE_FANJIAN_KEY,true);

        }
        // Only runs on a fresh start; on recreation the restored fragment is kept.
        if (savedInstanceState == null)
        {
            showSettingFragment(settingType,ableFanjianConversion);
        }
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onCreate", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            event.getAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home/up closes the page. The item still goes to super and to the tracking helper
        // afterwards, so the returned value always comes from super.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        boolean bRet = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return bRet;
    }

    @Override
    protected void onResume()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onResume", true);
        super.onResume();
        // Registers this activity as the app's current one every time it returns to the
        // foreground.
        APP.setCurrActivity(this);
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onResume", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onRestart", false);
    }

    @Override
    public void onStart()
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        ActivityAgent.onTrace("com.torbedor.iReader.setting.ui.ActivityReaderSetting", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
