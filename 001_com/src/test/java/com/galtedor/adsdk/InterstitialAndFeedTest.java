package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galtedor.adsdk.ext.feed.AdLoadListener;
import com.galtedor.adsdk.ext.feed.CsjFeedLoader;
import com.galtedor.adsdk.ext.feed.FeedAdItem;
import com.galtedor.adsdk.ext.interstitial.InterstitialListener;
import com.galtedor.adsdk.ext.interstitial.QyInterstitialAdapter;
import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.galtedor.adsdk.ext.model.AdReportInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAndFeedTest {
    static {
        System.setProperty("galtedor.server.host", "http://127.0.0.1:9");
    }

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override public void onADReceive() { events.add("receive"); }
        @Override public void onADError(int code) { events.add("error " + code); }
        @Override public void onAdExposed(AdReportInfo report, AdClickInfo info) { events.add("exposed"); }
        @Override public void onAdClicked(AdClickInfo info) { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    private AdConfig config(String json) throws Exception {
        return new AdConfig(activity, new JSONObject(json));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iqiyiInterstitialLoadsAndShowsOverTheActivity() throws Exception {
        QyInterstitialAdapter adapter = new QyInterstitialAdapter();
        adapter.loadAd(config("{app_id:'qy1', code_id:'77'}"), interstitialListener);
        idle();
        assertEquals("[receive]", events.toString());
        adapter.show();
        assertEquals("[receive, exposed, closed]", events.toString());

        events.clear();
        // a network load error reaches the listener
        new QyInterstitialAdapter().loadAd(config("{app_id:'qy1'}"), interstitialListener);
        idle();
        assertEquals("[error 100167]", events.toString());
    }

    @Test
    public void csjFeedKeepsTheAskedCountAndDropsBlockedWords() throws Exception {
        List<FeedAdItem> got = new ArrayList<>();
        AdLoadListener listener = new AdLoadListener() {
            @Override public void onADLoaded(List<FeedAdItem> ads) { got.addAll(ads); }
            @Override public void onADError(int code) { events.add("error " + code); }
        };
        new CsjFeedLoader().loadAd(config("{app_id:'5001', code_id:'946', ad_count:2}"), listener);
        idle();
        assertEquals(2, got.size());
        assertEquals("Stand-in ad 0", got.get(0).getTitle());
        assertEquals("查看详情", got.get(0).getButtonText());

        got.clear();
        new CsjFeedLoader().loadAd(config("{app_id:'5001', code_id:'946', ad_count:2, filter_keywords:'ad 1'}"), listener);
        idle();
        assertEquals(1, got.size());
        assertEquals("Stand-in ad 0", got.get(0).getTitle());
    }
}
