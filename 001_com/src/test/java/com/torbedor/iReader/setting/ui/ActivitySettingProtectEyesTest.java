package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceFragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The eye-protection screen: its switch turns the eye filter on and off through the read config. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingProtectEyesTest {

    @After
    public void dropConfig() throws Exception {
        java.lang.reflect.Field instance = ConfigMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void switchStartsAndStopsTheEyeFilter() throws Exception {
        ActivitySettingProtectEyes activity = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().get();
        assertEquals(activity.getString(R.string.setting_protect_eyes_model_text), ((com.torbedor.iReader.toolbar.ZYToolbar) activity.findViewById(R.id.zy_toolbar)).getTitle().toString());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.activity_setting);
        PreferenceSwitch eyes = (PreferenceSwitch) fragment.findPreference(activity.getString(R.string.setting_key_protect_eyes));
        assertFalse(eyes.isChecked());

        AuthorSwitchTapTest.tap(fragment, eyes);
        assertTrue(eyes.isChecked());
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        // Kept for the next start: the config read again has it on.
        dropConfig();
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        Intent started = Shadows.shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ScreenFilterService.class.getName(), started.getComponent().getClassName());

        AuthorSwitchTapTest.tap(fragment, eyes);
        assertFalse(eyes.isChecked());
        assertFalse(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        Intent stopped = Shadows.shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(ScreenFilterService.class.getName(), stopped.getComponent().getClassName());
    }
}
