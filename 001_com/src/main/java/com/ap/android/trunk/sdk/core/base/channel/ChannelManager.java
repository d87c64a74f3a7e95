/*
 * Reads a JSON asset named channel_config.appic into a ChannelConfig once, when the singleton is
 * first created, and later asks that config to build and load a Channel. getInstance never creates
 * the object, so it returns null until init has run. load builds a channel only if parsing
 * produced a config. It stores the channel only when creation returns one and that channel's load
 * call has finished.
 */
package com.ap.android.trunk.sdk.core.base.channel;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道的管理类，创建渠道，加载渠道
 */
@Keep
public class ChannelManager {

    /**
     * log tag
     */
    private static String TAG = "CHANNEL_MANAGER";

    /**
     * 渠道配置文件
     */
    private static final String CHANNEL_CONFIG = "channel_config.appic";

    /**
     * 对象实例
     */
    private static volatile ChannelManager instance;

    /**
     * 渠道配置文件对应实体类
     */
    private ChannelConfig bean;
    /**
     * 渠道对象
     */
    private Channel channel = null;

    /**
     * default private constructor
     */
    private ChannelManager(Context context) {
        parserConfig(context, CHANNEL_CONFIG);
    }

    /**
     * 判断渠道配置文件是否存在
     */
    public static boolean exists(Context context) {
        return Tools.exists(context, CHANNEL_CONFIG);
    }

    /**
     * 获取当前实例化对象
     */
    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * 初始化实例
     */
    public static ChannelManager init(Context context) {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                // Double-checked locking on a volatile field, so only the first caller's context
                // is parsed; later init calls with another context get the existing instance.
                if (instance == null) instance = new ChannelManager(context);
            }
        }

        return instance;
    }

    private void parserConfig(Context context, String fileName) {
        String content = Tools.readAssetsFile(context, fileName);
        // On an empty or missing asset, or on invalid JSON, bean stays null and load returns
        // without creating a channel.
        if (TextUtils.isEmpty(content)) {
            LogUtils.i(TAG, "channel_config.appic context is empty.");
            return;
        }

        LogUtils.v(TAG, "channel config content : " + content);

        try {
            JSONObject jo = new JSONObject(content);
            // optString yields an empty string for absent keys, so valid JSON without these keys
            // still gives a non-null config with empty fields.
            bean = new ChannelConfig();
            bean.setChannelName(jo.optString("channel_name"));
            bean.setClassName(jo.optString("class_name"));
            bean.setDescription(jo.optString("description"));
            bean.setVersion(jo.optString("version"));
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * 获取channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * 获取channel名称
     *
     * @return channel name
     */
    public String getChannelName() {
        return bean.getChannelName();
    }

    /**
     * 创建并加载渠道，参照Channel
     */
    public void load() {
        if (bean == null) return;

        Channel c = bean.createChannel();
        if (c != null) {
            c.load();
            // Assigned only after c.load() returns, so if loading throws, the previous channel (or
            // null) is kept.
            channel = c;
        }
    }
}
