package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.peldedex.adsdk.activity.AdDetailActivity;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's own interstitial as the app gets it: the slot's plan names the own source (platform 1), whose
 * interstitial (OwnAdFactory.createAd2: ManagedAdAdapter over InterstitialAdLoader) loads an own ad from the ad
 * server and shows it in a dialog (InterstitialAdController); a click opens its landing page, the close button
 * dismisses the dialog, and the ad can be shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnInterstitialAdTest extends PlanServerTest {

    @Before
    public void setUp() {
        plan = "{\"code\":0,\"groups\":[[{\"platform\":1,\"unitId\":\"own-interstitial\",\"timeout\":5000}]]}";
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        AdSdkState.appContext = RuntimeEnvironment.getApplication();
        AdUtils.detailActivityName = AdDetailActivity.class.getName();
    }

    private void serve(int style) {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder()
                .addEntry(AdCodeProto.AdCodeInfo.AdCodeEntry.newBuilder().setTitle("ad-i").setAreaType(1).setHeight(style)
                        .setCity("Shop").setLink("Open").setFooter(url("/page/ad-i"))
                        .build())
                .build().toByteArray();
    }

    @Test
    public void anOwnInterstitialIsShownInADialogClickedAndClosed() throws Exception {
        serve(0);
        Activity activity = newActivity();
        List<PeldedexInterstitial> ads = loadInterstitial(activity, adCode("own-interstitial"));
        assertEquals(Arrays.asList("started", "loaded"), events);

        PeldedexInterstitial ad = ads.get(0);
        ad.setAdInteractionListener(recording(PeldedexInterstitial.AdInteractionListener.class));
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AdFloatingView view = find(dialog.getWindow().getDecorView(), AdFloatingView.class);
        assertNotNull(view);
        assertEquals(Arrays.asList("started", "loaded", "show"), events);

        view.buttonView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "loaded", "show", "click"), events);
        assertEquals(url("/page/ad-i"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        view.closeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("started", "loaded", "show", "click", "close"), events);
    }

    /** The portrait template (201) takes the portrait view; a second show is refused as already shown. */
    @Test
    public void thePortraitTemplateTakesThePortraitViewAndASecondShowIsRefused() throws Exception {
        serve(201);
        Activity activity = newActivity();
        PeldedexInterstitial ad = loadInterstitial(activity, adCode("own-interstitial")).get(0);
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdPortraitView.class));

        Dialog first = ShadowDialog.getLatestDialog();
        ad.showAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, ShadowDialog.getLatestDialog());
    }

    /** An ad server with no own ad for the slot: the load fails, and there is nothing to show. */
    @Test
    public void noOwnAdFailsTheLoad() throws Exception {
        ownAds = AdCodeProto.AdCodeInfo.newBuilder().build().toByteArray();
        List<PeldedexInterstitial> ads = loadInterstitial(newActivity(), adCode("own-interstitial"));
        assertTrue(ads.isEmpty());
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("error"));
    }
}
