package com.bytedance.apm.insight;

/** Stand-in for the APM Insight SDK's init config: whether network monitoring is on. */
public class ApmInsightInitConfig {
    private final boolean netMonitor;

    public ApmInsightInitConfig(boolean netMonitor) {
        this.netMonitor = netMonitor;
    }

    public boolean enableNetMonitor() {
        return netMonitor;
    }
}
