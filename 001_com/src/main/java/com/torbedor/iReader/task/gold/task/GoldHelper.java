package com.torbedor.iReader.task.gold.task;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The gold (coin) reading tasks: the finished tasks wait in the kept state until pushTask reports them to the server.
 */
public class GoldHelper {
    private static final String TAG = "GoldHelper";
    static final String KEY_PENDING_REPORT = "gold_task_pending_report";

    private static final GoldHelper INSTANCE = new GoldHelper();

    private volatile boolean pushing;

    public static GoldHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the finished tasks waiting in the kept state; they are dropped once the server took them. The callback
     * (may be null) hears the server's answer or the failure.
     */
    public void pushTask(final ActionCallback<String> callback) {
        final String pending = SPHelperTemp.getInstance().getString(KEY_PENDING_REPORT, "");
        if (TextUtils.isEmpty(pending) || pushing) {
            return;
        }
        pushing = true;
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object result) {
                if (what == 0) {
                    pushing = false;
                    LOG.E(TAG, "gold report failed");
                    if (callback != null) callback.onActionFailed(null);
                } else if (what == 5) {
                    pushing = false;
                    dropReported(pending);
                    if (callback != null) callback.onActionSuccess(String.valueOf(result));
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("tasks", pending);
        channel.getUrlString(URL.appendURLParamNoSign(URL.URL_GOLD_REPORT), params);
    }

    /** Drops the reported tasks from the kept state; the tasks saved since then stay for the next pushTask. */
    private synchronized void dropReported(String reported) {
        String current = SPHelperTemp.getInstance().getString(KEY_PENDING_REPORT, "");
        if (TextUtils.isEmpty(current) || reported.equals(current)) {
            SPHelperTemp.getInstance().setString(KEY_PENDING_REPORT, "");
            return;
        }
        try {
            org.json.JSONArray sent = new org.json.JSONArray(reported);
            org.json.JSONArray now = new org.json.JSONArray(current);
            org.json.JSONArray rest = new org.json.JSONArray();
            for (int i = sent.length(); i < now.length(); i++) {
                rest.put(now.get(i));
            }
            SPHelperTemp.getInstance().setString(KEY_PENDING_REPORT, rest.length() == 0 ? "" : rest.toString());
        } catch (org.json.JSONException e) {
            LOG.e(e);
        }
    }

    /** How a gift won with a reward is offered; null while the server named none. */
    public static GiftWinConfig giftWinConfig;

    // ---- The timed gold tasks (GoldTimingTask): kept by key in the order they run; a finished one waits for pushTask.

    private final Map<String, java.util.List<GoldTask>> tasks = new HashMap<String, java.util.List<GoldTask>>();

    /** The task of the key to time now: the first one kept; null when all are done. */
    public synchronized GoldTask getCurTask(String taskKey) {
        java.util.List<GoldTask> list = tasks.get(taskKey);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** A timed task is done: it leaves its list and waits in the kept state, with the timing type, for pushTask. */
    public synchronized void saveTask(GoldTask task, int timingType) {
        for (java.util.List<GoldTask> list : tasks.values()) {
            list.remove(task);
        }
        try {
            String pending = SPHelperTemp.getInstance().getString(KEY_PENDING_REPORT, "");
            org.json.JSONArray report = TextUtils.isEmpty(pending) ? new org.json.JSONArray() : new org.json.JSONArray(pending);
            org.json.JSONObject done = new org.json.JSONObject();
            done.put("id", task.getTaskId());
            done.put("type", timingType);
            done.put("gold", task.getGoldNum());
            report.put(done);
            SPHelperTemp.getInstance().setString(KEY_PENDING_REPORT, report.toString());
        } catch (org.json.JSONException e) {
            LOG.e(e);
        }
    }
}
