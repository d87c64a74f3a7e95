package tanx

import ad.monitor.TanxMonitorManager
import tracking.TrackRequest
import tracking.UrlTrackRequest

/**
 * Tells the configured reporter each step of a send; success and failure also go to the
 * request's listener.
 */
internal object NoteHolderCallback {
    fun noteRequest(model: TrackRequest) = report("tanx_monitor_request", model, null, null, "")

    fun noteException(model: TrackRequest, msg: String) = report("tanx_monitor_exception", model, null, null, msg)

    fun noteError(model: UrlTrackRequest, msg: String) = report("tanx_monitor_error", model, null, null, msg)

    fun noteDuplicate(model: UrlTrackRequest) = report("tanx_monitor_duplicate", model, null, model.urlHash, "")

    fun noteStart(model: UrlTrackRequest, domain: String, hash: String) = report("tanx_monitor_start", model, domain, hash, "")

    fun noteSuccess(model: UrlTrackRequest, domain: String, hash: String) {
        report("tanx_monitor_success", model, domain, hash, "")
        model.listener?.onSuccess(model)
    }

    fun noteFail(model: UrlTrackRequest, domain: String, hash: String) {
        report("tanx_monitor_fail", model, domain, hash, model.errorMessage ?: "")
        model.listener?.onFailure(model)
    }

    private fun report(event: String, model: TrackRequest, domain: String?, hash: String?, msg: String) {
        MonitorLogHolder.logInfo("NoteHolderCallback", event, "pid: ${model.pid}, $msg")
        val extras = LinkedHashMap(model.queryVals)
        extras["msg"] = msg
        TanxMonitorManager.config.reporter?.report(event, model.code ?: 0, model.type.name, domain, hash, extras)
    }
}
