/*
 * Single-URL tracking request with retry bookkeeping; both constructors leave the inherited URL
 * list, namespace and pid empty.
 */
package tracking

class UrlTrackRequest : TrackRequest {
    var url: String = ""
    var startTime: Long = 0
    var isRetry: Boolean = false
    var retryTimes: Int = 0
    var handledUrl: String = ""
    var urlHash: String = ""
    var parent: TrackRequest? = null

    constructor() : super(emptyList(), "", "")

    constructor(originUrl: String) : super(emptyList(), "", "") {
        url = originUrl
    }
}
