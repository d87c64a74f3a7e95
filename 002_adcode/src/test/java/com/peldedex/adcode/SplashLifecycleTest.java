package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The app's activity lifecycle as the SDK hears it: ActivityTracker (registered at the SDK's init) hands each event to
 * ActivityLifecycleDispatcher, whose listeners follow the screen an ad is shown in; a GDT splash (SplashAdapter) takes
 * its views off the container while its screen is paused and puts them back when it resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLifecycleTest extends PlanServerTest {

    @Before
    public void clearEvents() {
        events.clear();
        // The SDK's init registers the tracker at its first run in a process (ViewUtils.initialize); a test has an
        // Application of its own.
        ActivityTracker.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGdtSplashLeavesItsContainerWhileItsScreenIsPausedAndComesBackOnResume() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":2,\"appId\":\"gdt-app\",\"unitId\":\"gdt\",\"timeout\":5000}]]}";
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        PeldedexSplash ad = loadSplash(activity, adCode("gdt-splash")).get(0);
        assertEquals(Arrays.asList("loaded"), events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        shadowOf(Looper.getMainLooper()).idle();
        View adView = clickableIn(container);
        assertNotNull(adView);

        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(clickableIn(container));

        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(adView, clickableIn(container));
    }
}
