package request;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

/**
 * Asks the fee server to unlock a locked chapter by its order (unlock type 20 coins, 30 gift).
 * The chapter counts as unlocked only when the server answers code 0; the callback runs on the
 * UI thread.
 */
public class RequestHelper {
    static final String URL_UNLOCK = "/zyuc/api/chapter_unlock";

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    public void request(String orderId, int unlockType, final Callback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int msgType, Object data) {
                if (msgType == 0) {
                    post(callback, false);
                } else if (msgType == 5) {
                    boolean unlocked = false;
                    try {
                        unlocked = new JSONObject(String.valueOf(data)).optInt("code", -1) == 0;
                    } catch (Exception e) {
                        // an unreadable answer leaves the chapter locked
                    }
                    post(callback, unlocked);
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + URL_UNLOCK + "?orderId=" + orderId + "&type=" + unlockType));
    }

    private static void post(final Callback callback, final boolean success) {
        if (callback == null) {
            return;
        }
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        });
    }
}
