package com.torbedor.app.net

import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.HttpResponse

/**
 * The settings of the app's HTTP layer: console log, log tag, hooks on each request and response,
 * the header builder (signing) and the link monitor. HttpInit builds one and installs it at start.
 */
class NetSettings {
    internal var console = false
    internal var logTag = "net"
    internal var onRequest: (HttpRequest) -> HttpRequest = { it }
    internal var onHeaders: ((String, Map<String, String>?, HeaderBuilder) -> Unit)? = null
    internal var onResponse: (HttpResponse) -> HttpResponse = { it }
    internal var onLink: ((LinkInfo) -> Unit)? = null

    fun setConsoleEnabled(enabled: Boolean) {
        console = enabled
    }

    fun setTag(tag: String) {
        logTag = tag
    }

    fun setRequestHook(hook: (HttpRequest) -> HttpRequest) {
        onRequest = hook
    }

    /** Called with the url, the post body fields and the builder that takes the extra headers. */
    fun setHeaderBuilder(builder: (String, Map<String, String>?, HeaderBuilder) -> Unit) {
        onHeaders = builder
    }

    fun setResponseHook(hook: (HttpResponse) -> HttpResponse) {
        onResponse = hook
    }

    fun setLinkMonitor(monitor: (LinkInfo) -> Unit) {
        onLink = monitor
    }

    /** Adds headers to the request being sent. */
    class HeaderBuilder(private val request: HttpRequest) {
        fun appendHeaders(headers: Map<String, String>) {
            headers.forEach { (name, value) -> request.addHeader(name, value) }
        }
    }

    /** One finished request: its name (method and url), status code, time taken in ms and url. */
    class LinkInfo(val name: String, val code: Int, val costTime: Long, val url: String)

    companion object {
        @Volatile
        internal var installed = NetSettings()

        fun install(config: NetSettings) {
            installed = config
        }
    }
}

/** The HTTP layer's log, on when the installed settings turn the console on. */
internal object Log {
    fun isEnabled(): Boolean = NetSettings.installed.console

    fun tag(): String = NetSettings.installed.logTag

    fun log(priority: Int, tag: String, msg: String) {
        android.util.Log.println(priority, tag, msg)
    }
}
