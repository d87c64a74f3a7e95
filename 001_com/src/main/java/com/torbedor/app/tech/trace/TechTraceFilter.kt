package com.torbedor.app.tech.trace

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The local switch of the traces: the server's blacklist, event name to a nonzero value when it is off. */
internal object TechTraceFilter {
    @Volatile
    private var blacklist: Map<String, Int> = emptyMap()

    /** Whether the trace is switched off. */
    fun isSwitchedOff(trace: com.torbedor.app.tech.trace.api.AbsTechTrace): Boolean = (blacklist[trace.eventName] ?: 0) != 0

    /** Sets the blacklist. */
    fun updateBlacklist(blacklist: Map<String, Int>) {
        this.blacklist = blacklist
    }

    /** Fetches the blacklist from the server; a failed request keeps the one there is. */
    fun fetchBlacklist() {
        GlobalScope.launch(Dispatchers.IO) {
            runCatching { RequestProvider.requestBlackList() }.onSuccess { updateBlacklist(it) }
        }
    }
}
