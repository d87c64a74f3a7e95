package sudu.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** Reports events: each one is dispatched to the registered listeners on a background thread, in order. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(String eventName, String eventValue, JSONObject payload) {
        executor.execute(new EventDispatchTask(this, eventName, eventValue, payload));
    }
}
