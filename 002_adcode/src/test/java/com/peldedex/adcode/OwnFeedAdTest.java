package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.AdDetailActivity;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's own feed ad as the app gets it: the slot's plan names the own source (platform 1), whose ads the ad
 * server answers (AdLoader through NativeAdManager, handed on by DrawAdImpl); bound to the app's view it is shown
 * (its impression urls are called) and a click opens its landing page in the detail screen (LandingPageDelegate);
 * as a native express ad (PlayerFactory) it is drawn in a web view (NativeAdRenderer) first.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnFeedAdTest extends PlanServerTest {
    private static final String OWN_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";

    @Before
    public void setUp() {
        plan = OWN_PLAN;
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
    }

    /** Until the ad's show has reached the app and its impression url the server. */
    private void awaitShown() throws Exception {
        for (int i = 0; i < 1000 && (tracked.isEmpty() || !events.contains("show")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Two own ads that open a landing page (type 1), each with its impression and click urls. */
    private static byte[] ownAds() {
        AdCodeProto.AdCodeInfo.AdCodeInfoBuilder info = AdCodeProto.AdCodeInfo.newBuilder();
        for (String id : new String[]{"ad-1", "ad-2"}) {
            info.addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle(id).setAreaType(1)
                    .setCity("Shop " + id).setAdcode("Sale")
                    .setFooter(url("/page/" + id))
                    .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("impression")
                            .addUrl(url("/track/impression/" + id)).build())
                    .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("click")
                            .addUrl(url("/track/click/" + id)).build())
                    .build());
        }
        return info.build().toByteArray();
    }

    private List<PeldedexFeed> loadFeed() throws Exception {
        return loadFeed(RuntimeEnvironment.getApplication(), new AdCode.Builder().setCodeId("feed-slot").setAdCount(2).build());
    }

    @Test
    public void anOwnFeedAdIsLoadedShownAndItsClickOpensTheLandingPage() throws Exception {
        ownAds = ownAds();
        List<PeldedexFeed> ads = loadFeed();
        assertEquals(Arrays.asList("started", "loaded 2"), events);
        PeldedexFeed ad = ads.get(0);
        assertEquals("Shop ad-1", ad.getTitle());

        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        Activity activity = newActivity();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        container.addView(button);
        activity.setContentView(container);
        ad.registerViewForInteraction(container, button);
        awaitShown();
        assertEquals(Arrays.asList("started", "loaded 2", "show"), events);
        assertEquals(Arrays.asList("/track/impression/ad-1"), tracked);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded 2", "show", "click"), events);
        for (int i = 0; i < 1000 && tracked.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("/track/impression/ad-1", "/track/click/ad-1"), tracked);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url("/page/ad-1"), page.getStringExtra("url"));
        // The detail screen shows the landing page in the SDK's web view.
        AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class, page).setup().get();
        assertTrue(!detail.isFinishing());
        WebView web = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url("/page/ad-1"), shadowOf(web).getLastLoadedUrl());
        // On the page a web link loads in the page; an app's link (the click's check is off) opens the app that takes it.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(!client.shouldOverrideUrlLoading(web, url("/page/next")));
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Open");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("game");
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(game, links);
        assertTrue(client.shouldOverrideUrlLoading(web, "game://open/2"));
        assertEquals("game://open/2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** A video ad's view plays its video: the app hears it load and start, and its start is tracked. */
    @Test
    public void anOwnVideoFeedAdPlaysInItsVideoView() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-v").setAreaType(1)
                        .setCity("Clip").setFooter(url("/page/ad-v"))
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(url("/files/clip.mp4")).setDuration(20).build())
                        .addExtras(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeExtra.newBuilder().setName("video_start")
                                .addUrl(url("/track/video_start/ad-v")).build())
                        .build())
                .build().toByteArray();
        PeldedexFeed ad = loadFeed().get(0);
        ad.setVideoListener(new PeldedexFeed.VideoListener() {
            @Override
            public void onVideoLoad() {
                events.add("video load");
            }

            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onVideoError(int code, String message) {
                events.add("video error " + code);
            }

            @Override
            public void onVideoStart() {
                events.add("video start");
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoStop() {
            }
        });
        ViewGroup video = (ViewGroup) ad.getVideoView();
        TextureView texture = find(video, TextureView.class);
        // The platform hands the view its surface once drawn.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        for (int i = 0; i < 1000 && (tracked.isEmpty() || events.size() < 4); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("started", "loaded 1", "video load", "video start"), events);
        assertEquals(Arrays.asList("/track/video_start/ad-v"), tracked);
    }

    /** A native express load: the own ad is drawn in a web view; drawn, it is shown, and a tap on it is its click. */
    @Test
    public void anOwnNativeExpressAdIsDrawnShownAndClicked() throws Exception {
        ownAds = ownAds();
        Activity activity = newActivity();
        plan = OWN_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        PeldedexNativeExpress ad = loadNativeExpress(activity, adCode("express-slot")).get(0);
        assertEquals("loaded 2", events.get(1));
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        ad.render();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(ad.getAdView());
        WebView page = find((ViewGroup) ad.getAdView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("title:'Shop ad-1'"));
        // The platform tells the page's client once the page is drawn.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        awaitShown();
        assertEquals(Arrays.asList("started", "loaded 2", "rendered", "show"), events);
        assertEquals(Arrays.asList("/track/impression/ad-1"), tracked);

        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("click", events.get(4));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyAnswerOfTheAdServerEndsInTheAppsOnError() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder().build().toByteArray();
        loadFeed();
        assertEquals(Arrays.asList("started", "error 100028"), events);
    }
}
