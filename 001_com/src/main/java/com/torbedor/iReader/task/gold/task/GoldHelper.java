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
                    if (pending.equals(SPHelperTemp.getInstance().getString(KEY_PENDING_REPORT, ""))) {
                        SPHelperTemp.getInstance().setString(KEY_PENDING_REPORT, "");
                    }
                    if (callback != null) callback.onActionSuccess(String.valueOf(result));
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("tasks", pending);
        channel.getUrlString(URL.appendURLParamNoSign(URL.URL_GOLD_REPORT), params);
    }

    /** How a gift won with a reward is offered; null while the server named none. */
    public static GiftWinConfig giftWinConfig;
}
