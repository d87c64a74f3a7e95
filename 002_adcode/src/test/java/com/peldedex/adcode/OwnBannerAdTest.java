package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.AdDetailActivity;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's own banner as the app gets it: the slot's plan names the own source (platform 1), whose banner
 * (OwnAdFactory.createAd1: RewardMediaAdImpl over NativeAdListener2) loads an own ad from the ad server into an
 * AdBannerView; on the screen LayoutTask sizes it to its width and adds the close button, a click opens the
 * landing page, the close button tells the app the banner closed.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnBannerAdTest extends PlanServerTest {

    @Before
    public void setUp() {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-banner\",\"timeout\":5000}]]}";
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .setLayout(AdCodeProto.AdCodeInfo.Layout2.newBuilder().setPriority(1).build())
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-b").setAreaType(1)
                        .setCity("Shop").setFooter(url("/page/ad-b"))
                        .build())
                .build().toByteArray();
    }

    @Test
    public void anOwnBannerIsLaidOutShownClickedAndClosed() throws Exception {
        Activity activity = newActivity();
        List<PeldedexBanner> ads = loadBanner(activity, adCode("own-banner"));
        assertEquals(Arrays.asList("started", "loaded"), events);

        PeldedexBanner ad = ads.get(0);
        ad.setAdInteractionListener(recording(PeldedexBanner.AdInteractionListener.class));
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        View view = ad.getAdView();
        screen.addView(view, new FrameLayout.LayoutParams(1000, -2));
        shadowOf(Looper.getMainLooper()).idle();
        AdBannerView banner = (AdBannerView) view;
        // The banner is 15% as high as it is wide, its picture as large, and priority 1 gives it its close button.
        assertEquals(banner.getLayoutParams().width * 15 / 100, banner.getLayoutParams().height);
        assertEquals(banner.getLayoutParams().height, banner.imageView.getLayoutParams().height);
        assertNotNull(banner.clickHandler);
        assertEquals(Arrays.asList("started", "loaded", "show"), events);

        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded", "show", "click"), events);
        assertEquals(url("/page/ad-b"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        banner.clickHandler.performClick();
        assertEquals(Arrays.asList("started", "loaded", "show", "click", "close"), events);
    }

    /** A placement of another priority than 1 gets no close button on its banner. */
    @Test
    public void aBannerOfAnotherPriorityHasNoCloseButton() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .setLayout(AdCodeProto.AdCodeInfo.Layout2.newBuilder().setPriority(2).build())
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-b").setAreaType(1).build())
                .build().toByteArray();
        Activity activity = newActivity();
        AdBannerView banner = (AdBannerView) loadBanner(activity, adCode("own-banner")).get(0).getAdView();
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out (LayoutTask ran), without the close button.
        assertEquals(banner.getLayoutParams().width * 15 / 100, banner.getLayoutParams().height);
        assertEquals(null, banner.clickHandler);
    }
}
