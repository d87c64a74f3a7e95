package cloudtask;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes books from the account's cloud shelf on the server (URL_CLOUD_DEL). The callback hears
 * the result with the ids and the list positions the request was made for: 0 the request failed,
 * 5 the server deleted them, 1 the server refused.
 */
public class CloudBookDeleteTask {

    public interface DeleteTaskCallback {
        void onResult(int result, String bookIds, String positions);
    }

    private final String bookIds;
    private final String positions;
    private HttpChannel channel;
    private volatile boolean cancelled;

    public CloudBookDeleteTask(String bookIds, String positions) {
        this.bookIds = bookIds;
        this.positions = positions;
    }

    public void execute(final DeleteTaskCallback callback) {
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object result) {
                if (cancelled || callback == null) {
                    return;
                }
                if (what == AbsHttpChannel.EVENT_ERROR) {
                    callback.onResult(0, bookIds, positions);
                } else if (what == AbsHttpChannel.EVENT_STRING) {
                    callback.onResult(isDeleted(String.valueOf(result)) ? 5 : 1, bookIds, positions);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", bookIds);
        channel.getUrlString(URL.appendURLParam(URL.URL_CLOUD_DEL), params);
    }

    private static boolean isDeleted(String response) {
        try {
            return new JSONObject(response).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
        if (channel != null) {
            channel.cancel();
        }
    }
}
