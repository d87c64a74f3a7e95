/*
 * Times nested sections on the thread that created the tracer. begin takes a TraceSection from the
 * pool, opens a system trace section and pushes the section onto a parent-linked stack. end pops
 * the innermost section, logs its uptime span indented by depth and recycles it. Each begin must
 * be matched by an end in nesting order.
 */
package com.torbedor.iReader.app

import android.os.SystemClock
import android.os.Trace

import com.torbedor.iReader.tools.LOG

import kotlin.jvm.JvmStatic

class ClodLaunchTrace {
    private var current: TraceSection? = null
    private val threadName: String = Thread.currentThread().name

    fun begin(sectionName: String) {
        Trace.beginSection(TRACE_TAG + sectionName)
        val section: TraceSection = TraceSection.pool.obtain()
        section.name = sectionName
        section.startTime = SystemClock.uptimeMillis()
        // Depth counts open ancestors: a root section gets 0, and a section begun inside it gets
        // 1.
        section.parent = current
        if (current == null) {
            section.depth = 0
        } else {
            section.depth = requireNotNull(current).depth + 1
        }
        current = section
        LOG.D(
            "$TRACE_TAG $threadName",
            TraceIndent.indent(section.depth).toString() + sectionName + " begin"
        )
    }

    fun printSeparator() {
        LOG.D(
            "$TRACE_TAG $threadName",
            "-------------------------------------"
        )
    }

    fun end() {
        // An end with no open section is ignored, so Trace.endSection is never called without a
        // matching begin.
        if (current == null) {
            return
        }
        Trace.endSection()
        val section: TraceSection = requireNotNull(current)
        LOG.E(
            "$TRACE_TAG $threadName",
            TraceIndent.indent(section.depth).toString() + section.name + " end " +
                    "耗时：" + (SystemClock.uptimeMillis() - section.startTime) + "ms"
        )
        current = section.parent
        // Recycling comes last, after the section's name, start time and parent have been read.
        section.recycle()
    }

    companion object {
        const val TAG_PREFIX = "dj_"
        const val TRACE_TAG = "dj_Trace"

        @JvmStatic
        val local: ThreadLocal<ClodLaunchTrace> by lazy { ThreadLocal() }
    }
}
