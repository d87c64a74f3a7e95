/*
 * Holds flags and payload for one tracking run bound to a TraceReporter; enabled starts true,
 * maxRetries is 3 and errorCode defaults to 9004.
 */
package tracking

import ad.monitor.TanxMonitorManager.TraceReporter

class TrackState(userTracker: TraceReporter) {
    val tracker: TraceReporter
    var enabled: Boolean = false
    var pending: Boolean = false
    var cancelled: Boolean = false
    var payload: Any? = null
    val maxRetries = 3
    var errorCode: Int = 9004

    init {
        enabled = true
        this.tracker = userTracker
    }
}
