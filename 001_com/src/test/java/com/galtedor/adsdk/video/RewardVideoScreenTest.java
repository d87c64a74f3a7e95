package com.galtedor.adsdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.base.VideoAdData;
import com.galtedor.adsdk.bean.TouchData;
import com.galtedor.adsdk.view.dialog.RewardExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The galtedor reward video screen: the ad handed over by key, its countdown, and leaving early. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final VideoAdData.VideoAdListener listener = new VideoAdData.VideoAdListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdClick(TouchData touchData) { events.add("click"); }
        @Override public void onAdClose() { events.add("adClose"); }
        @Override public void onVideoPause() { }
        @Override public void onVideoResume() { }
        @Override public void onVideoError() { events.add("error"); }
        @Override public void onVideoComplete() { }
        @Override public void onAdSkip() { }
        @Override public void onAdExpose() { }
        @Override public void onReward() { events.add("reward"); }
        @Override public void onVideoStart() { events.add("start"); }
        @Override public void onVideoReady() { events.add("ready"); }
        @Override public void onVideo25Per() { }
        @Override public void onVideo50Per() { }
        @Override public void onVideo75Per() { }
        @Override public void onVideoEnd() { events.add("end"); }
        @Override public void onVideoClose() { events.add("close"); }
        @Override public void onDownloadStart() { }
        @Override public void onDownloadFinish() { }
        @Override public void reportClick(TouchData touchData) { events.add("reportClick"); }
    };

    private MHRewardVideoNewActivity open(int key) {
        Intent intent = new Intent(app, MHRewardVideoNewActivity.class).putExtra("ad_key", key);
        return Robolectric.buildActivity(MHRewardVideoNewActivity.class, intent).setup().get();
    }

    @Test
    public void screenShowsTheAdAndAsksBeforeLeavingEarly() {
        VideoAdData ad = new VideoAdData(app);
        ad.setAdType(BaseAdData.VIDEO);
        ad.title = "Shop";
        ad.description = "Buy things";
        ad.duration = 15000;
        ad.setListener(listener);
        AdCacheManager.getInstance().put(7, ad);

        MHRewardVideoNewActivity screen = open(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.mh_reward_skip_time2, 15),
                ((TextView) screen.findViewById(R.id.sdk_reward_countdown)).getText().toString());

        // closing before the reward asks first; staying keeps the screen
        screen.findViewById(R.id.sdk_reward_close).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof RewardExitDialog && exit.isShowing());
        exit.findViewById(R.id.mh_ok).performClick();
        assertFalse(exit.isShowing());
        assertFalse(screen.isFinishing());

        // leaving closes the video without the reward
        screen.findViewById(R.id.sdk_reward_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mh_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(events.toString(), events.contains("close") && !events.contains("reward"));
    }

    @Test
    public void delayedBoxShowsTheAdAndItsActionClicks() {
        VideoAdData ad = new VideoAdData(app);
        ad.setAdType(BaseAdData.VIDEO);
        ad.title = "Shop";
        ad.box_delay = 2000;
        ad.box_hint = "Open the shop";
        ad.setListener(listener);
        AdCacheManager.getInstance().put(8, ad);

        MHRewardVideoNewActivity screen = open(8);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof BoxDialog && box.isShowing());
        assertEquals("Shop", ((TextView) box.findViewById(R.id.mh_box_title)).getText().toString());
        assertEquals("Open the shop", ((TextView) box.findViewById(R.id.mh_box_hint)).getText().toString());

        // its action is a click on the ad, handed to the ad's listener
        box.findViewById(R.id.mh_box_action).performClick();
        assertFalse(box.isShowing());
        assertEquals("[reportClick]", events.toString());
    }

    @Test
    public void screenWithoutItsAdCloses() {
        assertTrue(open(404).isFinishing());
    }
}
