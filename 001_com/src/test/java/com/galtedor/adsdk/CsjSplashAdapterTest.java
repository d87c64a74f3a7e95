package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.galtedor.adsdk.ext.csjsplash.CsjSplashAdapter;
import com.galtedor.adsdk.ext.csjsplash.SplashAdCallback;
import com.galtedor.adsdk.ext.csjsplash.TanxSplashAdapter;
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
public class CsjSplashAdapterTest {
    static {
        // reports go to a closed port of this machine
        System.setProperty("galtedor.server.host", "http://127.0.0.1:9");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final SplashAdCallback callback = new SplashAdCallback() {
        @Override public void onADLoaded(long expireTimestamp) { events.add("loaded"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdShowDetail(AdReportInfo info, AdClickInfo click) { events.add("detail " + info.ecpm + " " + click.platform); }
        @Override public void onADError(int code) { events.add("error " + code); }
        @Override public void onAdClick(AdClickInfo info) { events.add("click " + info.requestId.length()); }
        @Override public void onADDismissed() { events.add("dismissed"); }
        @Override public void onADTick(long millisUntilFinished) { }
        @Override public void onClose() { events.add("close"); }
    };

    private AdConfig config(String json) throws Exception {
        return new AdConfig(app, new JSONObject(json));
    }

    @Test
    public void initThenSplashLoadsShowsAndClicks() throws Exception {
        // the Application started the SDK; an empty app id leaves it as it was
        assertTrue(GaltedorSDK.getInstance().isInitFinish());
        GaltedorSDK.getInstance().init(app, "");
        assertEquals("ireader", GaltedorSDK.getInstance().getAppId());

        CsjSplashAdapter adapter = new CsjSplashAdapter();
        adapter.loadAd(config("{app_id:'5001', code_id:'887', price:1000, filter_price:500, bid_type:1, discount:15}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", events.toString());
        // price 1000 less 15 % discount
        assertEquals(850, adapter.getFinalPrice());

        FrameLayout container = new FrameLayout(app);
        adapter.show(container, null);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals("[loaded, detail 1000 5, show, click 32]", events.toString());
    }

    @Test
    public void priceBelowFilterOrNoCodeIdFails() throws Exception {
        CsjSplashAdapter cheap = new CsjSplashAdapter();
        cheap.loadAd(config("{app_id:'5001', code_id:'887', price:100, filter_price:500}"), callback);
        CsjSplashAdapter noCode = new CsjSplashAdapter();
        noCode.loadAd(config("{app_id:'5001'}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error 100176, error 100167]", events.toString());

        FrameLayout container = new FrameLayout(app);
        cheap.show(container, null);
        assertEquals("[error 100176, error 100167, error 100166]", events.toString());
    }

    @Test
    public void tanxSplashLoadsInAnActivityAndShowsWhenAttached() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TanxSplashAdapter adapter = new TanxSplashAdapter();
        adapter.loadAd(new AdConfig(activity, new JSONObject("{app_id:'tx1', pid:'mm_1', ad_count:1}")), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", events.toString());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        adapter.show(container, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("show"));
        container.getChildAt(0).performClick();
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("click"));
    }
}
