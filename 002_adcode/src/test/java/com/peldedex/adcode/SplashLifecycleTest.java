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

import com.liulishuo.okdownload.OkDownloadProvider;

import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import java.util.Arrays;

/**
 * The app's activity lifecycle as the SDK hears it: ActivityTracker (registered at the SDK's init) hands each event to
 * ActivityLifecycleDispatcher, whose listeners follow the screen an ad is shown in; a GDT splash (SplashAdapter) takes
 * its views off the container while its screen is paused and puts them back when it resumes; the own splash
 * (SplashAdView) holds its countdown while its screen is paused and goes on once the screen is left (stopped).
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

    @Test
    public void anOwnSplashWhoseScreenIsLeftGoesOnCountingDownAndCloses() throws Exception {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-splash\",\"timeout\":5000}]]}";
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-s").setAreaType(1)
                        .setCity("Shop").setFooter(url("/page/ad-s"))
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(url("/files/splash.mp4")).setDuration(5).build())
                        .build())
                .build().toByteArray();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        PeldedexSplash ad = loadSplash(activity, adCode("own-splash")).get(0);
        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "show"), events);

        // paused, the countdown holds; the screen left (stopped), it goes on
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(find(container, SplashAdView.class));
        screen.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
        assertNull(find(container, SplashAdView.class));
    }
}
