package com.torbedor.iReader.read.task;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reading screen's gold tasks (the chapter-end red envelope is task 31): read from the tasks
 * the server's task list brought (GoldTasknd keeps them), fetched again by refresh.
 */
public class ReadTaskHelper {
    public static final int TASK_RED_ENVELOPE = 31;
    static final String URL_TASK_LIST = "/zyuc/api/gold_task_list";

    private static final ReadTaskHelper INSTANCE = new ReadTaskHelper();

    public static ReadTaskHelper getInstance() {
        return INSTANCE;
    }

    /** The kept task of this id; while none is kept, the list is asked for again. */
    public GoldTasknd getTask(int id) {
        return getTask(id, true);
    }

    /** The kept task of this id; refreshIfMissing asks the server again while none is kept. */
    public GoldTasknd getTask(int id, boolean refreshIfMissing) {
        GoldTasknd task = GoldTasknd.getKept(id);
        if (task == null && refreshIfMissing) {
            refresh();
        }
        return task;
    }

    /** Asks the server for the task list and keeps its tasks. */
    public void refresh() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int msgType, Object data) {
                if (msgType == 5) {
                    keepTasks(String.valueOf(data));
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + URL_TASK_LIST));
    }

    /** Keeps the tasks of a task list answer ({"code":0,"body":{"tasks":[{id,type,coin,status}]}}). */
    static void keepTasks(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            JSONObject body = json.optJSONObject("body");
            JSONArray tasks = body == null ? null : body.optJSONArray("tasks");
            if (json.optInt("code", -1) != 0 || tasks == null) {
                return;
            }
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject item = tasks.getJSONObject(i);
                int id = item.optInt("id");
                int type = item.optInt("type");
                GoldTasknd.keep(id == TASK_RED_ENVELOPE
                        ? new RedEnvelopesTask(id, type, item.optInt("coin"), item.optInt("status"))
                        : new GoldTasknd(id, type));
            }
        } catch (Exception e) {
            // an unreadable list keeps the tasks kept before
        }
    }
}
