/*
 * Forwards each log call to the sink given to setLogger, and drops every call until one has been
 * set.
 */
package com.torbedor.app.did

import android.util.Log

object DidLogger {
    private var logger: ((Int, String, String, Throwable?) -> Unit)? = null

    fun log(
        level: Int = Log.DEBUG,
        tag: String = DEFAULT_TAG,
        msg: String,
        e: Throwable? = null
    ) {
        logger?.invoke(level, tag, msg, e)
    }

    fun setLogger(block: (Int, String, String, Throwable?) -> Unit) {
        logger = block
    }
}
