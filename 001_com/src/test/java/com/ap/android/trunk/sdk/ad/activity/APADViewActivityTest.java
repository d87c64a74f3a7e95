package com.ap.android.trunk.sdk.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.APIAdLoadListener;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APADViewActivityTest {
    private final List<String> events = new ArrayList<>();

    // Only the landing page's two calls matter here.
    private final APIAdLoadListener listener = (APIAdLoadListener) Proxy.newProxyInstance(
            APIAdLoadListener.class.getClassLoader(), new Class<?>[]{APIAdLoadListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onLandingPresented")) events.add("opened");
                if (method.getName().equals("onLandingDismissed")) events.add("closed");
                return null;
            });

    @Test
    public void landingPageShowsTheUrlAndTellsTheAdWhenClosed() {
        Application app = RuntimeEnvironment.getApplication();
        APADViewActivity.start(app, "https://landing.example/page", "Game", "slot-1", null, "lp-1", listener);
        Intent started = shadowOf(app).getNextStartedActivity();
        APADViewActivity page = Robolectric.buildActivity(APADViewActivity.class, started).setup().get();

        TextView title = page.findViewById(IdentifierGetter.getIDIdentifier(page, "ap_ad_webview_titleView"));
        assertEquals("Game", title.getText().toString());
        WebView web = page.findViewById(IdentifierGetter.getIDIdentifier(page, "ap_ad_webview_webview"));
        assertEquals("https://landing.example/page", shadowOf(web).getLastLoadedUrl());

        page.findViewById(IdentifierGetter.getIDIdentifier(page, "ap_ad_webview_closeBtn")).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("opened", "closed"), events);
    }

    @Test
    public void pageWithoutUrlClosesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        APADViewActivity.start(app, " ", "Game", "slot-1", null, "lp-1", listener);
        APADViewActivity page = Robolectric.buildActivity(APADViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(page.isFinishing());
    }
}
