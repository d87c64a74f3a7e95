package com.torbedor.iReader.bookLibrary.model;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import codec.ChannelCodec;

/**
 * The book store's channels: "my" channels (the tabs), "more" channels the user may add and activity channels, kept
 * in the preferences as the channel manager saved them, refreshed from the server's channel index, and the channel
 * the store shows.
 */
public class ChannelRepository {
    public static final String KEY_MY = "channel_my";
    public static final String KEY_MORE = "channel_more";
    public static final String KEY_ACTIVITY = "channel_activity";

    private static final String SP_MY = "sp_key_channel_my";
    private static final String SP_MORE = "sp_key_channel_more";
    private static final String SP_ACTIVITY = "sp_key_channel_activity";
    private static final String SP_UPDATE_TIME = "sp_key_channel_update_time";
    private static final String SP_CURRENT = "sp_key_channel_current";

    /** True until the user changed the channels in the channel manager; then the server's order no longer replaces theirs. */
    public static boolean channelsUntouched = true;

    private static ChannelRepository sInstance;

    private final Map<String, ArrayList<Channel>> channelMap = new HashMap<>();
    private String currentChannelKey;
    private String searchWord = "";

    public static synchronized ChannelRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelRepository();
        }
        return sInstance;
    }

    private ChannelRepository() {
        SPHelper sp = SPHelper.getInstance();
        channelMap.put(KEY_MY, ChannelCodec.decodeChannels(sp.getString(SP_MY, null), 0));
        channelMap.put(KEY_MORE, ChannelCodec.decodeChannels(sp.getString(SP_MORE, null), 1));
        channelMap.put(KEY_ACTIVITY, ChannelCodec.decodeChannels(sp.getString(SP_ACTIVITY, null), 2));
        currentChannelKey = sp.getString(SP_CURRENT, null);
    }

    public Map<String, ArrayList<Channel>> getChannelMap() {
        return channelMap;
    }

    /** The index among my channels of the channel shown; 0 when it is not one of them. */
    public int getCurrentIndex() {
        return Math.max(indexOfChannel(currentChannelKey), 0);
    }

    public int indexOfChannel(String channelId) {
        ArrayList<Channel> channels = channelMap.get(KEY_MY);
        if (channels == null || channelId == null) return -1;
        for (int i = 0; i < channels.size(); i++) {
            if (channelId.equals(channels.get(i).id)) return i;
        }
        return -1;
    }

    public String getCurrentChannelId() {
        ArrayList<Channel> channels = channelMap.get(KEY_MY);
        if (channels == null || channels.isEmpty()) return currentChannelKey;
        return channels.get(getCurrentIndex()).id;
    }

    public void setCurrentChannelKey(String key) {
        currentChannelKey = key;
        SPHelper.getInstance().setString(SP_CURRENT, key);
    }

    /** The channel whose page is loaded again after a refresh: the one shown. */
    public String getRefreshChannelKey() {
        return getCurrentChannelId();
    }

    /** The word the store's search box shows, as the channel index last gave it. */
    public String getSearchWord() {
        return searchWord;
    }

    /** Stores the lists the channel manager saved and takes them as the channels. */
    public void saveChannels(ChannelSnapshot snapshot) {
        SPHelper sp = SPHelper.getInstance();
        sp.setString(SP_MY, snapshot.myChannels);
        sp.setString(SP_MORE, snapshot.moreChannels);
        sp.setString(SP_ACTIVITY, snapshot.activityChannels);
        sp.setLong(SP_UPDATE_TIME, snapshot.updateTime);
        channelMap.put(KEY_MY, ChannelCodec.decodeChannels(snapshot.myChannels, 0));
        channelMap.put(KEY_MORE, ChannelCodec.decodeChannels(snapshot.moreChannels, 1));
        channelMap.put(KEY_ACTIVITY, ChannelCodec.decodeChannels(snapshot.activityChannels, 2));
    }

    /**
     * Asks the server's channel index for the lists ({"code":0,"body":{"my":[...],"more":[...],"activity":[...],"searchWord":""}})
     * and runs onDone on the main thread when it answered, with or without new lists. A user who arranged the
     * channels keeps their own "my" list. selectKey, when given, becomes the channel shown.
     */
    public void refreshChannels(final String selectKey, final Runnable onDone) {
        PluginRely.getUrlString(false, URL.appendURLParam(URL.URL_ONLINE_HOMEPAGE), new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int what, Object result, Object... params) {
                if (what == 5 && result != null) {
                    applyServerChannels(result.toString());
                }
                if (what == 5 || what == 0) {
                    if (!TextUtils.isEmpty(selectKey)) {
                        setCurrentChannelKey(selectKey);
                    }
                    if (onDone != null) {
                        PluginRely.runOnUiThread(onDone);
                    }
                }
            }
        });
    }

    boolean applyServerChannels(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject body = object.optJSONObject("body");
            if (object.optInt("code", -1) != 0 || body == null) return false;
            searchWord = body.optString("searchWord", searchWord);
            ArrayList<Channel> my = ChannelCodec.decodeChannels(body.optJSONArray("my"), 0);
            ArrayList<Channel> more = ChannelCodec.decodeChannels(body.optJSONArray("more"), 1);
            ArrayList<Channel> activity = ChannelCodec.decodeChannels(body.optJSONArray("activity"), 2);
            ChannelSnapshot snapshot = new ChannelSnapshot();
            if (channelsUntouched || channelMap.get(KEY_MY).isEmpty()) {
                snapshot.myChannels = ChannelCodec.encodeChannels(my, 0);
            } else {
                snapshot.myChannels = ChannelCodec.encodeChannels(channelMap.get(KEY_MY), 0);
                more.removeAll(channelMap.get(KEY_MY));
            }
            snapshot.moreChannels = ChannelCodec.encodeChannels(more, 1);
            snapshot.activityChannels = ChannelCodec.encodeChannels(activity, 2);
            snapshot.updateTime = System.currentTimeMillis() / 1000;
            saveChannels(snapshot);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public static final String TABLE_CHANNEL = "channel";

    /** The channel table beside the preferences' lists (DbTableInitializer makes it when the database is first opened). */
    public String getTableName() {
        return TABLE_CHANNEL;
    }

    public void createTable() {
        com.torbedor.iReader.DB.DBAdapter.getInstance().createTB("create table if not exists " + TABLE_CHANNEL
                + " (id text primary key, name text, url text, type integer, sort integer)");
    }
}
