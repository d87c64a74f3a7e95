package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;

import com.peldedex.adsdk.starmsgapi.PeldedexDraw;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The GDT plugin's feed ads (GdtAdFactory.createAd6, GdtNativeAdLoader), native express ads (NativeExpressAdapter) and
 * draw video ads (the entry's loadDrawVideoAd: AdProtoLoader.DrawLoadAdapter, FeedAdAdapter2, GdtAdFactory.createAd5:
 * NativeAdLoader4, or GdtNativeExpressAdapter for a unit of express ads).
 */
@RunWith(RobolectricTestRunner.class)
public class GdtFeedTest extends PlanServerTest {
    private static final String GDT_PLAN = "{\"code\":0,\"groups\":[[{\"platform\":2,\"appId\":\"gdt-app\",\"unitId\":\"gdt\",\"timeout\":5000}]]}";

    @Before
    public void clearEvents() {
        events.clear();
        plan = GDT_PLAN;
    }

    @Test
    public void aFeedAdLoadsAndReportsShowAndClickOnceBound() throws Exception {
        List<PeldedexFeed> ads = loadFeed(RuntimeEnvironment.getApplication(), adCode("gdt-feed"));
        assertEquals(Arrays.asList("loaded 1"), events);
        assertEquals("GDT gdt", ads.get(0).getTitle());

        ads.get(0).setAdInteractionListener(recording(PeldedexFeed.AdInteractionListener.class));
        bindAndClick(ads.get(0));

        assertEquals(Arrays.asList("loaded 1", "show", "click"), events);
    }

    @Test
    public void aNativeExpressAdRendersShowsAndReportsTheUsersClose() throws Exception {
        plan = GDT_PLAN.replace("\"timeout\"", "\"adType\":\"FEED\",\"timeout\"");
        PeldedexNativeExpress ad = loadNativeExpress(RuntimeEnvironment.getApplication(), adCode("gdt-express")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);
        ad.setRenderListener(recording(PeldedexNativeExpress.RenderListener.class));
        ad.setAdInteractionListener(recording(PeldedexNativeExpress.AdInteractionListener.class));
        renderShowAndClick(ad);
        NativeExpressADView view = (NativeExpressADView) ad.getAdView();
        // the user closes the ad
        ((NativeExpressAD.NativeExpressADListener) ReflectionHelpers.getField(view, "listener")).onADClosed(view);

        assertEquals(Arrays.asList("loaded 1", "rendered", "show", "click", "close"), events);
    }

    @Test
    public void aDrawAdLoadsThroughTheEntryRendersAndReportsShowAndClick() throws Exception {
        PeldedexDraw ad = loadDrawVideo(RuntimeEnvironment.getApplication(), adCode("gdt-draw")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);

        ad.setAdInteractionListener(recording(PeldedexDraw.AdInteractionListener.class));
        ad.setRenderListener(recording(PeldedexDraw.RenderListener.class));
        android.view.View view = ad.getAdView();
        ad.render();
        clickableIn(view).performClick();

        assertEquals(Arrays.asList("loaded 1", "show", "rendered", "click"), events);
    }

    @Test
    public void anExpressDrawUnitRendersTheNetworksViewAndReportsShowAndClick() throws Exception {
        plan = GDT_PLAN.replace("\"timeout\"", "\"adFormat\":1,\"timeout\"");
        PeldedexDraw ad = loadDrawVideo(RuntimeEnvironment.getApplication(), adCode("gdt-express-draw")).get(0);
        assertEquals(Arrays.asList("loaded 1"), events);

        ad.setAdInteractionListener(recording(PeldedexDraw.AdInteractionListener.class));
        ad.setRenderListener(recording(PeldedexDraw.RenderListener.class));
        android.view.View view = ad.getAdView();
        assertEquals("NativeExpressADView", view.getClass().getSimpleName());
        ad.render();
        view.performClick();

        assertEquals(Arrays.asList("loaded 1", "rendered", "click"), events);
    }
}
