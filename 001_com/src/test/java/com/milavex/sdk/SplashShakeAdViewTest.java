package com.milavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavex.sdk.base.models.MilavexAdUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashShakeAdViewTest {

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void splashBindsItsContentReportsOneClickPerTapWindowSkipsAndHides() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MilavexAdUnit unit = new MilavexAdUnit(new JSONObject()
                .put("log_id", "s1").put("title", "Splash title").put("image_url", "http://127.0.0.1:9/none.png"));
        final List<String> events = new ArrayList<>();
        SplashShakeAdView view = new SplashShakeAdView(activity, new SplashAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick(String portal) { events.add("click " + portal); }
            public void onAdSkip() { events.add("skip"); }
        }, unit, new SplashAdConfig(null));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Splash title", view.titleText.getText().toString());
        // Missing text falls back to the SDK's own.
        assertEquals("获取详情", view.ctaButton.getText().toString());
        assertEquals("摇一摇获取详情", view.shakeText.getText().toString());
        assertEquals(1, view.adContainer.getChildCount());

        // The touch area is found by the number com.milavex.sdk.core.R gives it.
        View ctaArea = view.rootView.findViewById(com.milavex.sdk.core.R.id_2.cta_fl);
        tap(ctaArea);
        tap(ctaArea);
        view.skipView.performClick();
        assertEquals(Arrays.asList("show", "click 2", "skip"), events);
        // Skip position 0 puts the skip button top-right.
        RelativeLayout.LayoutParams skip = (RelativeLayout.LayoutParams) view.skipView.getLayoutParams();
        assertTrue(skip.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);

        view.setVisibility(View.GONE);
        assertEquals(View.GONE, view.getVisibility());
        view.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aShakeThatCalmsDownClicksTheSplash() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MilavexAdUnit unit = new MilavexAdUnit(new JSONObject()
                .put("log_id", "s2").put("title", "Splash title").put("image_url", "http://127.0.0.1:9/none.png"));
        final List<String> events = new ArrayList<>();
        SplashShakeAdView view = new SplashShakeAdView(activity, new SplashAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick(String portal) { events.add("click " + portal); }
            public void onAdSkip() { events.add("skip"); }
        }, unit, new SplashAdConfig(null));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // The phone is turned fast, then held still.
        for (int i = 0; i < 3; i++) {
            view.shakeDetector.onAcceleration(new float[]{8f, 0f, 0f});
        }
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 3; i++) {
            view.shakeDetector.onAcceleration(new float[]{0f, 0f, 0f});
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("show", "click 1"), events);
    }
}
