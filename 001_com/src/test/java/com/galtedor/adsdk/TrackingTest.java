package com.galtedor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.base.EventTrack;
import com.galtedor.adsdk.bean.TouchData;
import com.galtedor.adsdk.comm.AdReporter;
import com.galtedor.adsdk.comm.DeepLinkTracker;
import com.galtedor.adsdk.ext.model.AdReportInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clickTrackingFillsTheMacrosAndSendsTheAdsUserAgent() throws Exception {
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clk", exchange -> {
            hits.add(exchange.getRequestURI().getQuery() + " ua=" + exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            BaseAdData ad = new BaseAdData(app);
            ad.ua = "AdAgent/1";
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clk?w=__WIDTH__&h=__HEIGHT__&dx=__DOWN_X__&uy=__UP_Y__&d=__CLICK_DATA__";
            DeepLinkTracker.reportClick(app, ad, 320, 480, new TouchData(10, 20, 30, 40), Collections.singletonList(url), "cd", null);
            assertEquals("w=320&h=480&dx=10&uy=40&d=cd ua=AdAgent/1", hits.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoStartCallsOnlyTheVideoStartTrack() throws Exception {
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ev", exchange -> {
            hits.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            BaseAdData ad = new BaseAdData(app);
            // The server's event codes: 100 the ad closed, 102 the video started.
            for (int code : new int[] {100, 102}) {
                EventTrack track = new EventTrack();
                track.code = code;
                track.urls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/ev?code=" + code);
                ad.event_tracks.add(track);
            }
            ad.onTrackVideoStart();
            assertEquals("code=102", hits.poll(10, TimeUnit.SECONDS));
            assertNull(hits.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reportCarriesReasonBidTypeAndOnlyTheSetPrices() throws Exception {
        AdReportInfo prices = new AdReportInfo();
        prices.ecpm = 900;
        prices.finalPrice = 765;
        JSONObject withAll = AdReporter.buildReport("bid_fail", 1, "tok", 1, 5, "pl", "slot", "req1", 5, 2, prices);
        assertEquals("bid_fail", withAll.getString("event"));
        assertEquals(5, withAll.getInt("reason"));
        assertEquals(2, withAll.getInt("bid_type"));
        assertEquals("{\"ecpm\":900,\"finalPrice\":765}".length(), withAll.getJSONObject("price").toString().length());
        assertEquals(765, withAll.getJSONObject("price").getInt("finalPrice"));

        JSONObject priceOnly = AdReporter.buildReport("show", 1, "tok", 1, 5, "pl", "slot", "req1", prices);
        assertFalse(priceOnly.has("reason"));
        assertTrue(priceOnly.has("price"));
        JSONObject bare = AdReporter.buildReport("close", 1, "tok", 1, 5, "pl", "slot", "req1");
        assertFalse(bare.has("reason") || bare.has("price"));
    }
}
