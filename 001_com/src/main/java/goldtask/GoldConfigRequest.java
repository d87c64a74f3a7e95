package goldtask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

import java.util.List;

/**
 * Asks the gold server for the steps of a reading gold task (its config items: reading time, coins, state); the
 * answer reaches the callback on the main thread.
 */
public class GoldConfigRequest {
    static final String PATH_CONFIG = "/zyuc/api/gold_task_config?incrId=";

    public interface Callback {
        void onFail(int code, String msg);

        void onSuccess(List<ConfigItem> configItemList);
    }

    public void requestConfigs(String incrId, final Callback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((sender, event, result) -> {
            if (event == AbsHttpChannel.EVENT_STRING) {
                onAnswer((String) result, callback);
            } else if (event == AbsHttpChannel.EVENT_ERROR) {
                post(() -> callback.onFail(-1, String.valueOf(result)));
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + PATH_CONFIG + incrId));
    }

    static void onAnswer(String text, final Callback callback) {
        JSONObject json;
        try {
            json = JSON.parseObject(text);
        } catch (Exception e) {
            post(() -> callback.onFail(-1, e.getMessage()));
            return;
        }
        final int code = json == null ? -1 : json.getIntValue("code");
        if (code != 0 || json.getJSONObject("body") == null) {
            final String msg = json == null ? "" : json.getString("msg");
            post(() -> callback.onFail(code, msg));
            return;
        }
        final List<ConfigItem> items = JSON.parseArray(json.getJSONObject("body").getString("configs"), ConfigItem.class);
        post(() -> callback.onSuccess(items));
    }

    private static void post(Runnable r) {
        IreaderApplication.getInstance().runOnUiThread(r);
    }
}
