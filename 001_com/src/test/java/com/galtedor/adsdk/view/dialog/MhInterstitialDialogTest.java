package com.galtedor.adsdk.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.bean.FlowerConfig;
import com.galtedor.adsdk.interstitial.InterstitialAd2;
import com.galtedor.adsdk.interstitial.state.ExposureState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The galtedor interstitial: the ad's texts, exposure, its shake panel and closing. */
@RunWith(RobolectricTestRunner.class)
public class MhInterstitialDialogTest {
    private final List<String> events = new ArrayList<>();

    private final MhInterstitialDialog.InterstitialCallback callback = new MhInterstitialDialog.InterstitialCallback() {
        @Override public void onClose() { events.add("close"); }
        @Override public void onAttachedToWindow() { }
        @Override public void onDetachedFromWindow() { }
        @Override public void onInteractClick(View view, int startX, int startY, int endX, int endY, Point point) { events.add("interact"); }
        @Override public void onAdClick(View view, int startX, int startY, int endX, int endY, Point point) { events.add("adClick"); }
        @Override public void onCloseButtonClick(int startX, int startY, int endX, int endY, Point point) { events.add("closeClick"); }
        @Override public void onRootClick(int startX, int startY, int endX, int endY, Point point) { events.add("root"); }
        @Override public void onSlide(float startX, float startY, float endX, float endY, long duration) { }
        @Override public void onADExposed() { events.add("exposed"); }
        @Override public void onShake(View view, float startX, float startY, float duration) { events.add("shake"); }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    };

    @Test
    public void interstitialShowsTheAdAndReportsItsGestures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd2 ad = new InterstitialAd2(activity);
        ad.title = "Shop";
        ad.description = "Buy things";
        MhInterstitialDialog dialog = new MhInterstitialDialog(activity);
        dialog.show();
        dialog.setAdData(ad, new ExposureState(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shop", ((TextView) dialog.findViewById(R.id.mh_sdk_reward_bar_2_title)).getText().toString());

        // a shake effect puts its panel on the interaction layer; a tap on the panel is a click on the ad
        AdBean shake = new AdBean();
        shake.effectType = 3;
        dialog.bindGiftEffect(shake, new FlowerConfig(-1, 0, 0), "c1", true);
        ViewGroup layer = dialog.findViewById(R.id.mh_effect_layout);
        assertEquals(1, layer.getChildCount());
        layer.getChildAt(0).performClick();
        layer.performClick();

        // with the gift effect's clicks on, the close button too reports a click on the ad
        dialog.findViewById(R.id.sdk_cancel_popupwindow_iv).performClick();
        assertEquals("[adClick, adClick, closeClick]", events.toString());
    }
}
