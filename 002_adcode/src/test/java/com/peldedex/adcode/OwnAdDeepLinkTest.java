package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/**
 * A click on an own feed ad with a deep link (AdClickHandler2 → DeepLinkOpener) opens the linked app. The screen the
 * click came from stops while the app is in front: the open is tracked as a success; started again, the return to the
 * app is tracked. A screen that comes back at once (the link left it for no app) tracks the open as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdDeepLinkTest extends PlanServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra track(String name) {
        return AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName(name).addUrl(url("/track/" + name)).build();
    }

    private void awaitTracked(String path) throws Exception {
        for (int i = 0; i < 1000 && !tracked.contains(path); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How often the path was called, once the sends of the moment are in. */
    private static int timesTracked(String path) throws Exception {
        Thread.sleep(300);
        return Collections.frequency(tracked, path);
    }

    @Before
    public void setUp() {
        AdSdkState.appContext = app;
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // The SDK's init registers the tracker at its first run in a process; a test has an Application of its own.
        ActivityTracker.init(app);
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Open");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("game");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, links);
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-d").setAreaType(1)
                        .setCity("Game").setHeadline("game://open/1").setFooter(url("/page/ad-d"))
                        .addExtras(track("deeplink_success")).addExtras(track("deeplink_fail"))
                        .addExtras(track("deeplink_success_return_app")).build())
                .build().toByteArray();
    }

    /** The ad loaded, bound in a screen of its own and clicked: the linked app is asked to open. */
    private ActivityController<Activity> clickTheAd() throws Exception {
        PeldedexFeed ad = loadFeed(app, new AdCode.Builder().setCodeId("feed-slot").setAdCount(1).build()).get(0);
        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        View button = new View(host.get());
        container.addView(button);
        host.get().setContentView(container);
        ad.registerViewForInteraction(container, button);
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("click"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("game://open/1", open.getDataString());
        return host;
    }

    @Test
    public void anOpenedDeepLinkIsTrackedAsASuccessAndTheReturnAfterIt() throws Exception {
        ActivityController<Activity> host = clickTheAd();
        host.pause().stop();
        awaitTracked("/track/deeplink_success");
        assertTrue(tracked.toString(), tracked.contains("/track/deeplink_success"));
        host.restart().resume();
        awaitTracked("/track/deeplink_success_return_app");
        assertTrue(tracked.contains("/track/deeplink_success_return_app"));
        assertFalse(tracked.contains("/track/deeplink_fail"));
        // each url once (it was sent with its macros and again by its group's name)
        assertEquals(1, timesTracked("/track/deeplink_success"));
        assertEquals(1, timesTracked("/track/deeplink_success_return_app"));
    }

    @Test
    public void aScreenBackAtOnceTracksTheOpenAsFailed() throws Exception {
        ActivityController<Activity> host = clickTheAd();
        host.pause().resume();
        // Checked a second after the screen came back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitTracked("/track/deeplink_fail");
        assertTrue(tracked.toString(), tracked.contains("/track/deeplink_fail"));
        assertFalse(tracked.contains("/track/deeplink_success"));
        assertEquals(1, timesTracked("/track/deeplink_fail"));
    }
}
