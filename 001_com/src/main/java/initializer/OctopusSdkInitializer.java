package initializer;

import android.content.Context;

import com.alratec.ad.Octopus;

/**
 * Initializes the Octopus SDK once per process and then runs the caller's callback; the
 * adapters request their ad only from that callback.
 */
public class OctopusSdkInitializer {

    private static final OctopusSdkInitializer INSTANCE = new OctopusSdkInitializer();

    public interface InitCallback {
        void onSuccess();
    }

    public static OctopusSdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, InitCallback callback) {
        if (!Octopus.isInited()) {
            Octopus.init(context.getApplicationContext(), appId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
