/*
 * Sends info and error messages to LogSink under the "TanxMonitor" tag, formatted as
 * "[class][function] message", but only while the config's logEnabled flag is set.
 */
package tanx

import ad.monitor.TanxMonitorManager

internal class MonitorLogHolder {
    companion object {
        fun logInfo(clazz: String, fn: String, msg: String) {
            if (TanxMonitorManager.config.logEnabled) {
                LogSink.info("TanxMonitor", "[${clazz}][$fn] $msg")
            }
        }

        fun logError(clazz: String, fn: String, msg: String) {
            if (TanxMonitorManager.config.logEnabled) {
                LogSink.error("TanxMonitor", "[${clazz}][$fn] $msg")
            }
        }
    }
}
