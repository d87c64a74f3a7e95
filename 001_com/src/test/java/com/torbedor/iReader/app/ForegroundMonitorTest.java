package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The app's foreground state as the application's activity tracker reports it to the registered screens. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {
    private final List<String> events = new ArrayList<>();
    private final ForegroundListener listener = new ForegroundListener() {
        @Override
        public void onApplicationForground() {
            events.add("foreground");
        }

        @Override
        public void onApplicationBackgroud() {
            events.add("background");
        }
    };

    @After
    public void unregister() {
        ForegroundMonitor.getInstance().removeListener(listener);
    }

    @Test
    public void screensStartingAndStoppingTellForegroundAndBackground() {
        AppConstants.getInstance().addForegroundListener(listener);
        ActivityController<ActivitySettingProtectEyes> first = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup();
        // a second screen over the first: still the foreground, nothing new
        ActivityController<ActivitySettingProtectEyes> second = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup();
        first.pause().stop();
        assertEquals("[foreground]", events.toString());
        second.pause().stop();
        assertEquals("[foreground, background]", events.toString());

        ForegroundMonitor.getInstance().removeListener(listener);
        first.start();
        assertEquals(2, events.size());
    }
}
