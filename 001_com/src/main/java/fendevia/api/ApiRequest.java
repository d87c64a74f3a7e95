package fendevia.api;

import com.ap.android.trunk.core.bridge.VolleyListener;

import org.json.JSONObject;

/**
 * Reads an API answer {"code":200,"ad_data":...} for a listener that wants the ad data and the
 * whole answer; any other answer or an error is a failure.
 */
public final class ApiRequest {

    public interface ResponseListener {
        void onFailed();

        void onResponse(String adData, String response);
    }

    public static class ListenerAdapter implements VolleyListener<String> {
        private final ResponseListener listener;
        private boolean done;

        public ListenerAdapter(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void before() {
        }

        @Override
        public void after() {
            if (!done) {
                done = true;
                listener.onFailed();
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void error(String message) {
        }

        @Override
        public void success(String response) {
            done = true;
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("code") == 200) {
                    listener.onResponse(json.optString("ad_data", null), response);
                    return;
                }
            } catch (Exception ignored) {
            }
            listener.onFailed();
        }
    }
}
