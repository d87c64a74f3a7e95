package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.galtedor.adsdk.base.AdEvent;
import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.base.ConvTrack;
import com.galtedor.adsdk.base.VideoAdData;
import com.galtedor.adsdk.video.AdCacheManager;
import com.galtedor.adsdk.video.MHRewardVideoNewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An ad whose click opens its app by deep link with the landing page behind (dp + h5) through MhTransparentActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkLandingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dp", ex -> {
            hits.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Clicks the reward screen's action of a dp + h5 ad and returns the screen it starts. */
    private Intent clickDeepLinkAd(int key) {
        VideoAdData ad = new VideoAdData(app);
        ad.setAdType(BaseAdData.VIDEO);
        ad.title = "Game";
        ad.interact_type = 0;
        ad.deep_link = "gamelink://open";
        ad.dp_h5_cfg_value = 1;
        ad.landpage_url = "https://landing.example/game";
        ConvTrack track = new ConvTrack();
        track.code = AdEvent.DPLINK_SUCCESS.getCode();
        track.urls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/dp?ad=1");
        ad.conv_tracks.add(track);
        AdCacheManager.getInstance().put(key, ad);
        Intent intent = new Intent(app, MHRewardVideoNewActivity.class).putExtra("ad_key", key);
        MHRewardVideoNewActivity screen = Robolectric.buildActivity(MHRewardVideoNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.sdk_reward_bar_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MhTransparentActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void anInstalledAppIsOpenedAndItsDeepLinkTrackCalled() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://open"));
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, game);

        MhTransparentActivity screen = Robolectric.buildActivity(MhTransparentActivity.class, clickDeepLinkAd(31)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("gamelink://open", shadowOf(app).getNextStartedActivity().getDataString());
        for (int i = 0; i < 500 && hits.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("[/dp?ad=1]", hits.toString());
    }

    @Test
    public void withoutTheAppTheLandingPageOpens() throws Exception {
        MhTransparentActivity screen = Robolectric.buildActivity(MhTransparentActivity.class, clickDeepLinkAd(32)).setup().get();
        assertTrue(screen.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://landing.example/game", page.getStringExtra("url"));
        Thread.sleep(200);
        assertTrue(hits.isEmpty());
    }
}
