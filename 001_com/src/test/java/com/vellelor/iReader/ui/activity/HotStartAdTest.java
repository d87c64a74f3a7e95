package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.ForegroundMonitor;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hot-start splash ad WelcomeActivity sets up: coming back from the background shows ShowAdActivity. */
@RunWith(RobolectricTestRunner.class)
public class HotStartAdTest {

    private final boolean consent = PluginRely.isAllowPrivacyAndAgreement();

    @After
    public void unregister() {
        ForegroundMonitor.getInstance().removeListener(ShowAdActivity.HOT_START);
        ShowAdActivity.lastCreateTime = 0;
        PluginRely.setAllowPrivacyAndAgreement(consent);
    }

    @Test
    public void returningFromTheBackgroundShowsTheSplashAdOncePerMinute() {
        PluginRely.setAllowPrivacyAndAgreement(true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityBookShelf.class.getName(), shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
        ActivityController<ActivityFee> page = Robolectric.buildActivity(ActivityFee.class,
                new Intent().putExtra("feeUrl", "about:blank")).setup();
        welcome.pause().stop().destroy();
        // The cold start's first screen is no hot start.
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        page.pause().stop();
        page.start().resume();
        Intent ad = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ShowAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("SCREEN", ad.getStringExtra("position_id"));

        // Without the ad plugin's proxy the splash screen closes at once and lets the next one through.
        ActivityController<ShowAdActivity> splash = Robolectric.buildActivity(ShowAdActivity.class, ad).setup();
        assertTrue(splash.get().isFinishing());
        assertTrue(GlobalFieldRely.isShowingGlobalDialog);
        splash.pause().stop().destroy();
        assertFalse(GlobalFieldRely.isShowingGlobalDialog);

        // Back again within a minute of the last splash: no second one.
        page.pause().stop();
        page.start().resume();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }
}
