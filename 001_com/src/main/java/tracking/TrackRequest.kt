/*
 * Describes one tracking report: target URLs, namespace, pid, action kind (EXPOSE by default),
 * outcome fields and a listener for the result.
 */
package tracking

import ad.monitor.TanxMonitorManager.ResultListener

open class TrackRequest(urls: List<String>, nameSpace: String, pid: String) {
    open var urls: List<String> = urls
    open var nameSpace: String = nameSpace
    open var pid: String = pid
    var type: ActionType = ActionType.getExpose()
    var errorMessage: String? = null
    var title: String? = null
    var code: Int? = null
    var extras: MutableMap<String, String> = mutableMapOf()

    var cacheable: Boolean = true
    var params: Map<String, String> = mapOf()


    var listener: ResultListener? = null
    val queryVals: Map<String, String>
        get() {
            // Builds a new insertion-ordered map on each read, with nameSpace and pid first and
            // extras after them, so an extras key "pid" replaces the field value.
            val result: MutableMap<String, String> = LinkedHashMap<String, String>()
            result["nameSpace"] = nameSpace
            result["pid"] = pid
            result.putAll(extras)
            return result
        }

    constructor() : this(emptyList(), "", ""){
    }
}
