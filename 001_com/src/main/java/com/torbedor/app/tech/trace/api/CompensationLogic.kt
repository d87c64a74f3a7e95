package com.torbedor.app.tech.trace.api

/**
 * Traces reported before the log service could send them: kept here, and reported again once it
 * can (reportAll).
 */
object CompensationLogic {
    private val pending = ArrayList<AbsTechTrace>()

    fun add(trace: AbsTechTrace) {
        synchronized(pending) { pending += trace }
    }

    fun reportAll() {
        val traces = synchronized(pending) { pending.toList().also { pending.clear() } }
        traces.forEach { AbsTechTrace.report(it) }
    }
}
