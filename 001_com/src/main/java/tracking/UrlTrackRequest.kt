package tracking

/**
 * Single-URL request; the inherited URL list, namespace and pid start empty.
 */
class UrlTrackRequest : TrackRequest {
    var url: String = ""
    var startTime: Long = 0
    var autoPlay: Boolean = false
    var priority: Int = 0
    var label: String = ""
    var source: String = ""
    var parent: TrackRequest? = null

    constructor() : super(emptyList(), "", "")

    constructor(originUrl: String) : super(emptyList(), "", "") {
        url = originUrl
    }
}
