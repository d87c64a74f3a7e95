package tracking

import ad.monitor.TanxMonitorManager.TraceReporter

/**
 * Settings handed to TanxMonitorManager.init; context is the application Context the cache
 * files live under.
 */
class SdkConfig(var context: Any?) {
    var logEnabled: Boolean = false
    var retryEnabled: Boolean = true
    /** Retries each failed URL gets; a negative value skips the file sync after a success. */
    var retryTimes: Int = 3
    var offlineEnabled: Boolean = true
    var reporter: TraceReporter? = null
}
