package com.torbedor.iReader.module.idriver.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.task.gold2.bean.AdWallTask;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The ad wall exposure's reward type: from the listening task, the plugin's rule, or the paster's bidding. */
@RunWith(RobolectricTestRunner.class)
public class ADEventRulesTest {
    private final List<Bundle> queries = new ArrayList<>();
    private boolean byCounts;
    private HttpServer server;
    private String oldUpload;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        ProxyFactory.register(AdProxy.class, null);
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = oldUpload;
        server.stop(0);
    }

    private void installPlugin() {
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                queries.add(params);
                Bundle reply = new Bundle();
                reply.putBoolean("param_ad_wall_gain_reward_rules_by_counts", byCounts);
                return reply;
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        oldUpload = URL.URL_REALTIME_BEHAVIOR_UPLOAD;
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/realtime_behavior_upload";
    }

    /** The event sent last: the batch sent now (or when the event filled it) ends with it. */
    private JSONObject lastEvent() throws Exception {
        BEvent.trigUploadTimer();
        String sent = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull(sent);
        JSONArray batch = new JSONArray(sent);
        return batch.getJSONObject(batch.length() - 1).getJSONObject("data");
    }

    @Test
    public void rewardTypeFollowsTheRuleOfTheEntrance() throws Exception {
        installPlugin();
        // The plugin's rule of the position, asked with the video-free book type.
        ADEvent.adEvent2AdWallEntrance("VIDEOFREE");
        assertEquals("COMMAND_AD_WALL_IS_SHOW", queries.get(0).getString("transact_command"));
        assertEquals(20, queries.get(0).getInt("bookType"));
        JSONObject event = lastEvent();
        assertEquals("time", event.getString("reward_type"));
        assertEquals("VIDEOFREE_GGQ", event.getString("entrance"));
        assertEquals(ADEvent.ACTIONTYPE_GGQ_ENTRANCE_EXPOSE, event.getString("action_type"));
        assertEquals("pluginwebdiff_djad", event.getString("plugin_name"));

        // The listening task window reads the kept task 41, not the plugin.
        Bundle wall = new Bundle();
        wall.putBoolean("param_ad_wall_gain_reward_rules_by_counts", true);
        GoldTasknd.keep(new AdWallTask(41, 1007, wall));
        ADEvent.adEvent2AdWallEntrance("TING_TASK_WINDOW");
        assertEquals(1, queries.size());
        assertEquals("adamount", lastEvent().getString("reward_type"));

        // The plugin's rule by counts gives the ad amount; the unlock-by-counts entrance takes byTime as it is
        // whatever the plugin says; paster aggregation goes by bid whatever the rule.
        byCounts = true;
        ADEvent.adEvent2AdWallEntrance("VIDEOFREE");
        assertEquals("adamount", lastEvent().getString("reward_type"));
        ADEvent.adEvent2AdWallEntrance("VIDEOUNLOCKAND_GGQ", false);
        event = lastEvent();
        assertEquals("time", event.getString("reward_type"));
        assertEquals("VIDEOUNLOCKAND_GGQ", event.getString("entrance"));
        ADEvent.adEvent2AdWallEntrance("CHAPTER_END_PASTER");
        assertEquals("bid", lastEvent().getString("reward_type"));
        assertEquals(3, queries.size());
    }
}
