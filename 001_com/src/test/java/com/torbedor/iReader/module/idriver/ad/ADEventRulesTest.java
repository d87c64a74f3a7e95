package com.torbedor.iReader.module.idriver.ad;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.task.gold2.bean.AdWallTask;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The ad wall exposure's reward type: from the listening task, the plugin's rule, or the paster's bidding. */
@RunWith(RobolectricTestRunner.class)
public class ADEventRulesTest {
    private final List<Bundle> queries = new ArrayList<>();
    private boolean byCounts;

    @After
    public void tearDown() {
        ProxyFactory.register(AdProxy.class, null);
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

    @SuppressWarnings("unchecked")
    private static List<JSONObject> queue() throws Exception {
        Field queue = BEvent.class.getDeclaredField("sQueue");
        queue.setAccessible(true);
        return (List<JSONObject>) queue.get(null);
    }

    @Before
    public void emptyQueue() throws Exception {
        // The event queue outlives a test in this JVM: events other tests left would fill a batch, which is sent off.
        List<JSONObject> events = queue();
        synchronized (events) {
            events.clear();
        }
    }

    private static JSONObject lastEvent() throws Exception {
        List<JSONObject> events = queue();
        synchronized (events) {
            return events.get(events.size() - 1).getJSONObject("data");
        }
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
        assertEquals("time", lastEvent().getString("reward_type"));
        assertEquals("VIDEOUNLOCKAND_GGQ", lastEvent().getString("entrance"));
        ADEvent.adEvent2AdWallEntrance("CHAPTER_END_PASTER");
        assertEquals("bid", lastEvent().getString("reward_type"));
        assertEquals(3, queries.size());
    }
}
