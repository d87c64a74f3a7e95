package com.torbedor.app.tech.trace.api

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A technical trace: its fields are the event's properties, [eventName] names it. report() hands it
 * to the registered reporters (SlsTechTraceReporter.init registers the log service).
 */
abstract class AbsTechTrace(@Transient val eventName: String) {

    interface Reporter {
        fun report(trace: AbsTechTrace, flush: Boolean)
    }

    @JvmOverloads
    fun report(flush: Boolean = false) {
        report(this, flush)
    }

    companion object {
        private val reporters = CopyOnWriteArrayList<Reporter>()

        @JvmStatic
        fun registerReporter(reporter: Reporter) {
            reporters.addIfAbsent(reporter)
        }

        @JvmStatic
        @JvmOverloads
        fun report(trace: AbsTechTrace, flush: Boolean = false) {
            reporters.forEach { it.report(trace, flush) }
        }
    }
}
