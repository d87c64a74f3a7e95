/*
 * Lazily created process-wide holder that decides whether network monitoring is on; the
 * constructor also registers a report listener with the monitor hub.
 */
package sudu.monitor;

import com.bytedance.apm.insight.ApmInsightInitConfig;

import org.json.JSONObject;

import sudu.hub.MonitorHub;
import sudu.hub.OnReportListener;

public class NetMonitor {

    public static volatile NetMonitor instance;
    public ApmInsightInitConfig config;
    public boolean netMonitorEnabled;

    public NetMonitor() {
        MonitorHub.getInstance().registerListener(new OnReportListener() {
            @Override
            public void onReport(JSONObject jsonObject, boolean isDebug) {
                // Reports are not handled here.
            }
        });
    }

    public static NetMonitor getInstance() {
        // Double-checked creation: the outer check skips locking once the instance is built, the
        // inner check stops racing threads from building two, and volatile publishes the finished
        // instance.
        if (instance == null) {
            synchronized (MonitorHub.class) {
                if (instance == null) {
                    instance = new NetMonitor();
                }
            }
        }
        return instance;
    }

    public boolean isNetMonitorEnabled() {
        // A null config yields false even when the local flag is set.
        return netMonitorEnabled && config != null && config.enableNetMonitor();
    }

}
