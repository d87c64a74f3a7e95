package com.ap.android.trunk.sdk.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.APAdServerTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A reward video slot run on its debug screen (APADDebugRunActivity) after the Application's APCore.init: loaded, played to its end, closed; the load and present rules the screen does not reach. */
@RunWith(RobolectricTestRunner.class)
public class APAdRewardVideoTest extends APAdServerTestBase {
    @BeforeClass
    public static void startServer() throws IOException {
        startServer("{\"slots\":{\"video1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p1\",\"weight\":1}]},"
                + "\"image1\":{\"platforms\":[{\"platform\":\"appicplay\",\"placement_id\":\"p2\",\"weight\":1}]}}}",
                request -> "{\"code\":200,\"ad\":" + (request.contains("p1")
                        ? "{\"video_url\":\"" + base + "/v.mp4\",\"video_cover_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}"
                        : "{\"image_url\":\"" + base + "/img.png\",\"title\":\"Ad\"}") + "}", 4, 4);
        server.createContext("/v.mp4", ex -> answer(ex, "not really a video".getBytes(StandardCharsets.UTF_8)));
    }

    private static APAdRewardVideoListener recorder(final List<String> events) {
        return (APAdRewardVideoListener) Proxy.newProxyInstance(APAdRewardVideoListener.class.getClassLoader(),
                new Class<?>[]{APAdRewardVideoListener.class}, (proxy, method, args) -> {
                    events.add(method.getName().replace("onAPAdRewardVideo", "") + (args.length > 1 ? args[1] : ""));
                    return null;
                });
    }

    @Test
    public void theScreensRewardVideoLoadsItsVideoPlaysItToTheEndAndIsClosed() throws Exception {
        final APADDebugRunActivity screen = Robolectric.buildActivity(APADDebugRunActivity.class, runIntent("video1", "incentivized")).setup().get();
        click(screen, "loadBtn");
        idleUntil(() -> log(screen).contains("load success"));

        click(screen, "showBtn");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APIVideoADActivity.class.getName(), started.getComponent().getClassName());
        APIVideoADActivity player = Robolectric.buildActivity(APIVideoADActivity.class, started).setup().get();
        VideoView videoView = player.getWindow().getDecorView().findViewWithTag("video");
        ShadowVideoView shadowVideo = shadowOf(videoView);
        shadowVideo.getOnPreparedListener().onPrepared(null);
        // The close button waits for the video's end.
        View close = player.getWindow().getDecorView().findViewWithTag("close");
        assertEquals(View.GONE, close.getVisibility());

        videoView.performClick();
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.isFinishing());
        assertTrue(log(screen), log(screen).endsWith("present: video1\nclicked: video1\nvideo play complete \ndismiss: video1\n"));
    }

    @Test
    public void aLoadedVideoTakesNoSecondLoadAndAnImageOnlyAdIsNoRewardVideo() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdRewardVideo video = new APAdRewardVideo("video1", recorder(events));
        video.load();
        idleUntil(() -> !events.isEmpty());
        assertTrue(video.isReady());
        // A loaded video not shown yet takes no second load.
        video.load();
        assertEquals(Arrays.asList("LoadSuccess", "LoadFail51003: " + ErrorCodes.getErrorMsg(51003)), events);

        events.clear();
        APAdRewardVideo image = new APAdRewardVideo("image1", recorder(events));
        image.load();
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("LoadFail51002: " + ErrorCodes.getErrorMsg(51002)), events);
        // Presenting without a loaded video fails at once.
        image.presentWithViewContainer(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("PresentFail51006: " + ErrorCodes.getErrorMsg(51006), events.get(1));
    }

    @Test
    public void aLoadedVideoThatFailsToPlayIsAPresentFailure() throws Exception {
        idleUntil(() -> "tok".equals(APCore.getToken()));
        final List<String> events = new CopyOnWriteArrayList<>();
        APAdRewardVideo video = new APAdRewardVideo("video1", recorder(events));
        video.load();
        idleUntil(() -> !events.isEmpty());
        video.presentWithViewContainer(Robolectric.buildActivity(Activity.class).setup().get());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        APIVideoADActivity player = Robolectric.buildActivity(APIVideoADActivity.class, started).setup().get();
        VideoView videoView = player.getWindow().getDecorView().findViewWithTag("video");
        shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
        assertTrue(player.isFinishing());
        assertEquals("PresentFail51002: video error 1", events.get(events.size() - 1));
    }
}
