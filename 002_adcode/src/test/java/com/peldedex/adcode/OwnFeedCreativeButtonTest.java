package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.AdDetailActivity;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The own feed ad's creative (action) views the app registers beside its click views (NativeAdData2's
 * ButtonClickListener): a tap on one is the ad's click and opens its landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnFeedCreativeButtonTest extends PlanServerTest {

    @Before
    public void setUp() {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-1\",\"timeout\":5000}]]}";
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
    }

    @Test
    public void aTapOnTheAdsCreativeButtonIsItsClickAndOpensTheLandingPage() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-b").setAreaType(1)
                        .setCity("Shop").setAdcode("Sale").setFooter(url("/page/ad-b")).build())
                .build().toByteArray();
        PeldedexFeed ad = loadFeed(RuntimeEnvironment.getApplication(), new AdCode.Builder().setCodeId("creative-slot").build()).get(0);
        events.clear();
        ad.setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        Activity activity = newActivity();
        FrameLayout container = new FrameLayout(activity);
        View picture = new View(activity);
        View button = new View(activity);
        container.addView(picture);
        container.addView(button);
        activity.setContentView(container);
        ad.registerViewForInteraction(container, Collections.singletonList(picture), Collections.singletonList(button));
        shadowOf(Looper.getMainLooper()).idle();
        events.remove("show");

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("click"), events);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(url("/page/ad-b"), page.getStringExtra("url"));
    }
}
