package com.torbedor.app.log.api

import com.torbedor.router.api.Router

/** The app's log, handed out by the router under "/main/log/log/". */
interface ILog {
    fun log(priority: Int, tag: String, msg: String, tr: Throwable?)

    companion object {
        private fun log(): ILog? = Router.getInstance().getProvider("/main/log/log/") as? ILog

        fun i(tag: String, msg: String) {
            log()?.log(android.util.Log.INFO, tag, msg, null)
        }

        fun e(tag: String, msg: String, tr: Throwable? = null) {
            log()?.log(android.util.Log.ERROR, tag, msg, tr)
        }
    }
}
