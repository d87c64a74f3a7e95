package com.ap.android.trunk.sdk.ad.wrapper.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNoWrap;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KSAdVideoTest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    private AdVideo kuaishouVideo(String params) {
        AdVideo video = AdManager.init(RuntimeEnvironment.getApplication()).getAdVideo("kuaishou");
        video.create(RuntimeEnvironment.getApplication(), params, (code, msg) -> {
            codes.add(code);
            messages.add(msg);
        });
        return video;
    }

    @Test
    public void adConfigNamesKuaishouVideoWhichLoadsAndPlaysOnce() {
        AdVideo video = kuaishouVideo("{\"posId\":\"9001\"}");
        assertTrue(video instanceof KSAdVideo);
        assertFalse(video.isReady());

        video.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(10000), codes);
        assertTrue(video.isReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        video.showAd(activity);
        // started, played to the end, page closed; the reward is only logged
        assertEquals(Arrays.asList(10000, 10010, 10007, 10009), codes);
        assertFalse(video.isReady());

        video.showAd(activity);
        assertEquals(Integer.valueOf(100021), codes.get(codes.size() - 1));
        assertEquals("reward video is empty or not ready", messages.get(messages.size() - 1));
    }

    @Test
    public void loadAndShowFailuresAndUnknownNetworks() {
        // the network answers no ad
        AdVideo noAd = kuaishouVideo("{\"posId\":\"0\"}");
        noAd.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(10002), codes);
        assertEquals("no ad", messages.get(0));
        noAd.showAd(null);
        assertEquals(Arrays.asList(10002, 100021), codes);
        assertEquals("activity is null", messages.get(1));

        // a position id that is no number fails the create
        kuaishouVideo("{\"posId\":\"abc\"}");
        assertEquals(Integer.valueOf(10002), codes.get(2));

        assertTrue(AdManager.getInstance().getAdVideo("unknown") instanceof AdNoWrap.AdNoWrapVideo);
    }
}
