/*
 * Reports ad entrance, click and reward events for ad walls and incentive videos. Most methods
 * build a Bundle that names a transact_command and pass it to the ad proxy from ProxyFactory; they
 * send nothing when that proxy is null. Ad wall exposure and entrance clicks instead send a
 * parameter map straight to PluginRely.adShowEvent2, along with the pluginwebdiff_djad plugin
 * version. Before reporting an ad wall exposure, the code works out a reward type, which can
 * require a proxy query or a gold task lookup.
 */
package com.torbedor.iReader.module.idriver.ad;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.gold2.bean.AdWallTask;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报
 */
public class ADEvent
{
    private static final String TAG = "ad_Event"; // 广告日志tag
    public static final String EVENT_INFO = "eventInfo";

    /**
     * 广告墙上报曝光
     */
    public static final String ACTIONTYPE_GGQ_ENTRANCE_EXPOSE = "GGQ_entrance_expose";


    /**
     * 广告墙上报奖励
     */
    public static final String ACTION_TYPE_GGQ_EXPOSE_REWARD = "GGQ_expose_reward";

    /**
     * 激励视频入口曝光
     */
    public static final String ACTIONTYPE_VIDEO_ENTRANCE_EXPOSE = "video_entrance_expose";

    /**
     * 激励视频上报奖励成功
     */
    public static final String ACTION_TYPE_VIDEO_REWARD_SUC = "video_reward_suc";


    /**
     * 激励视频入口点击
     */
    public static final String ACTION_TYPE_VIDEO_ENTRANCE_CLICK = "video_entrance_click";

    /**
     * 点击奖励上报
     */
    public static final String ACTION_TYPE_CLICK_REWARD = "click_reward";



    //广告墙入口曝光上报
    public static void adEvent2AdWallEntrance(String entrance)
    {
        // Passing false as byTime yields the "time" reward type unless the entrance decides
        // otherwise.
        adEvent2AdWallEntrance(entrance, false);
    }

    public static void adEvent2AdWallEntrance(String entrance, boolean byTime)
    {
        // When createProxy returns null, every lookup below is skipped and rewardRulesByCounts
        // keeps the byTime argument.
        Proxy mAdProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);

        boolean rewardRulesByCounts = byTime;
        if (mAdProxy != null)
        {

            // bookType matters only in the proxy query below: it is 20 for VIDEOFREE and 100 for
            // every other entrance.
            int bookType =  100;
            if ("VIDEOFREE".equals(entrance))
            {
                bookType = 20;
            }
            // For VIDEOUNLOCKAND_GGQ all lookups are skipped, so the caller's byTime alone decides
            // the flag.
            if (!"VIDEOUNLOCKAND_GGQ".equals(entrance))
            {
                if ("TING_TASK_WINDOW".equals(entrance))
                {
                    // Task 41 is fetched without a network check. If it is not an AdWallTask, the
                    // flag keeps the byTime value.
                    GoldTasknd task = PluginRely.getTaskNoCheckNet(41);
                    if (task instanceof AdWallTask)
                    {
                        rewardRulesByCounts = ((AdWallTask) task).getAdWallBundle().getBoolean("param_ad_wall_gain_reward_rules_by_counts", false);
                    }
                } else if ("GGQGOLDUNLOCK".equals(entrance))
                {
                    rewardRulesByCounts = true;
                } else
                {
                    Bundle param = new Bundle();
                    param.putString("transact_command", "COMMAND_AD_WALL_IS_SHOW");
                    param.putString("position_id", entrance);
                    param.putInt("bookType", bookType); // 书籍类型

                    // Asks the ad plugin whether the wall is shown at this position. The reply's
                    // flag is read as false when the key is absent.
                    Bundle bundle = mAdProxy.transact(param, null);
                    rewardRulesByCounts = bundle.getBoolean("param_ad_wall_gain_reward_rules_by_counts", false);
                }
            }
        }

        // Example: GGQGOLDUNLOCK sets rewardRulesByCounts to true, which gives "adamount".
        // ADConst.isPasterAggregation is checked first, so an entrance it accepts always reports
        // "bid", whatever the flag is.
        String rewardType = ADConst.isPasterAggregation(entrance) ? "bid" : rewardRulesByCounts ?  "adamount": "time";

        // The entrance reported is the value mapped by AdUtil.getAdWallEventPosition, not the raw
        // entrance string.
        adEvent2Entrance(AdUtil.getAdWallEventPosition(entrance), ACTIONTYPE_GGQ_ENTRANCE_EXPOSE, rewardType);
    }


    /**
     * 上报入口事件
     */
    private static void adEvent2Entrance(String entrance, String actionType, String rewardType)
    {
        // entrance and show_position always get the same value.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("action_type", actionType);
        eventParams.put("entrance", entrance);
        eventParams.put("show_position", entrance);
        eventParams.put("reward_type", rewardType);
        String aggrVersion = "pluginwebdiff_djad";
        // Appending an empty string turns the plugin version into text for the report.
        String ver = PluginManager.getPluginVersion(aggrVersion) + "";//加载版本号
        PluginRely.adShowEvent2(eventParams, aggrVersion, ver);
    }


    /********************************************** 视频激励入口曝光**************************************************************/
    public static void adEvent2VideoEntrance(String entrance)
    {
        // Calls the public two-argument overload below, which reports through the ad proxy, not
        // the private map-based overload.
        adEvent2Entrance(entrance, ACTIONTYPE_VIDEO_ENTRANCE_EXPOSE);

    }

    /********************************************** 激励视频入口点击上报**************************************************************/
    public static void adEventEntranceClick(String entrance)
    {
        LOG.I("GZGZ_VIDEO", "[激励视频入口点击] : action_type video_entrance_click entrance= " + entrance);

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("action_type", ACTION_TYPE_VIDEO_ENTRANCE_CLICK);
        eventParams.put("entrance", entrance);
        eventParams.put("show_position", entrance);
        String entranceClickVersion = "pluginwebdiff_djad";//入口点击上报插件
        String ver = PluginManager.getPluginVersion(entranceClickVersion) + "";//加载版本号
        // Like the ad wall path, the click is sent directly through PluginRely rather than through
        // the ad proxy.
        PluginRely.adShowEvent2(eventParams, entranceClickVersion, ver);
    }

    /********************************************** 附带奖励数额上报事件信息**************************************************************/
    public static void reportEventInfo(String actionType, String eventInfo, int amount)
    {
        // Empty or null eventInfo is forwarded unchanged and gets no reward_amount. Otherwise it
        // must parse to a JSON object, and reward_amount is added or overwritten; for example,
        // {"a":1} with amount 5 gains "reward_amount":5 next to "a".
        if (!TextUtils.isEmpty(eventInfo))
        {
            JSONObject jsonObject = (JSONObject) JSON.parse(eventInfo);
            jsonObject.put("reward_amount", amount);
            eventInfo = jsonObject.toJSONString();
        }

        reportEventInfo(actionType, eventInfo);
    }


    //激励视频入口曝光上报(带来源)
    public static void adEvent2Entrance2(String entrance, String from)
    {
        // Differs from the two-argument adEvent2Entrance only by the extra param_video_from entry
        // and the fixed exposure action type.
        Proxy mAdProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (mAdProxy != null)
        {
            Bundle videoCommandParam = new Bundle();
            videoCommandParam.putString("transact_command", "video_envent_entrance");
            videoCommandParam.putString("param_video_entrance", entrance);
            videoCommandParam.putString("param_video_action_type", ACTIONTYPE_VIDEO_ENTRANCE_EXPOSE);
            videoCommandParam.putString("param_video_from", from);

            mAdProxy.transact(videoCommandParam, null);
        }
    }


    //激励视频入口事件上报
    public static void adEvent2Entrance(String entrance, String actionType)
    {
        Proxy mAdProxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
        if (mAdProxy != null)
        {
            Bundle videoCommandParam = new Bundle();
            videoCommandParam.putString("transact_command", "video_envent_entrance");
            videoCommandParam.putString("param_video_entrance", entrance);
            videoCommandParam.putString("param_video_action_type", actionType);

            mAdProxy.transact(videoCommandParam, null);
        }

    }

    public static void reportEventInfo(String actionType, String eventInfo)
    {
        Proxy proxy = (AdProxy) ProxyFactory.createProxy(AdProxy.class);

        if (proxy != null)
        {
            Bundle param = new Bundle();
            param.putString("transact_command", "command_report_event_info");
            param.putString("param_action_type", actionType);
            param.putString("param_event_info", eventInfo);

            proxy.transact(param, null);
        }

        // The log line is written whether or not a proxy existed, and its prefix shows which case
        // occurred.
        LOG.I("GZGZ_VIDEO", (proxy != null ? " proxy上报: " : "proxy是null: ") +
                " 服务端埋点上报: actionType= " + actionType + " eventInfo= " + eventInfo);
    }
}
