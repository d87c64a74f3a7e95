package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.AdDetailActivity;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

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
 * The SDK's own splash as the app gets it: the slot's plan names the own source (platform 1), whose splash
 * (OwnAdFactory.createAd1: FullScreenAdImpl) loads an own ad from the ad server into a SplashAdView; shown in the
 * app's container it is counted down on its skip button, a click opens its landing page, a skip closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnSplashAdTest extends PlanServerTest {

    @Before
    public void setUp() {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-splash\",\"timeout\":5000}]]}";
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-s").setAreaType(1)
                        .setCity("Shop").setFooter(url("/page/ad-s"))
                        .setDetail(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeMedia.newBuilder().setUrl(url("/files/splash.mp4")).setDuration(5).build())
                        .build())
                .build().toByteArray();
    }

    @Test
    public void anOwnSplashIsShownCountedDownClickedAndSkipped() throws Exception {
        Activity activity = newActivity();
        List<PeldedexSplash> ads = loadSplash(activity, adCode("own-splash"));
        assertEquals(Arrays.asList("started", "loaded"), events);

        PeldedexSplash ad = ads.get(0);
        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);
        assertEquals(Arrays.asList("started", "loaded", "show", "click"), events);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(url("/page/ad-s"), page.getStringExtra("url"));

        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        SplashSkipView skip = find(container, SplashSkipView.class);
        assertNotNull(skip);
        String before = skip.countdownView.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.parseInt(before.replace("s", "")) - 1, Integer.parseInt(skip.countdownView.getText().toString().replace("s", "")));

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded", "show", "click", "close"), events);
        assertNull(find(container, SplashAdView.class));
    }

    /** The floating view's click opens the ad (counted once); left alone, the splash closes when its countdown ends. */
    @Test
    public void theFloatingViewOpensTheAdAndTheCountdownsEndClosesTheSplash() throws Exception {
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("own-splash")).get(0);
        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        shadowOf(Looper.getMainLooper()).idle();

        find(container, FloatingAdView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded", "show", "click"), events);
        assertEquals(url("/page/ad-s"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("started", "loaded", "show", "click", "close"), events);
        assertNull(find(container, SplashAdView.class));
    }

    /** A splash of an image only loads once its image is fetched (off screen) and draws it once shown. */
    @Test
    public void anImageSplashLoadsOffScreenAndDrawsItsImageWhenShown() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-i").setAreaType(1)
                        .setCity("Shop").setFooter(url("/page/ad-i"))
                        .addItems(AdCodeProto.AdCodeInfo.AdCodeEntry.AdCreativeItem.newBuilder().setUrl(url("/files/splash.png")).build())
                        .build())
                .build().toByteArray();
        Activity activity = newActivity();
        PeldedexSplash ad = loadSplash(activity, adCode("own-splash")).get(0);
        assertEquals(Arrays.asList("started", "loaded"), events);

        ad.setAdInteractionListener(recording(PeldedexSplash.AdInteractionListener.class));
        showAndClick(ad, activity);
        assertEquals(Arrays.asList("started", "loaded", "show", "click"), events);
        ImageView image = find(find(activity.findViewById(android.R.id.content), SplashAdView.class), ImageView.class);
        assertNotNull(image.getDrawable());
    }
}
