package com.torbedor.app.provider

import com.torbedor.app.log.api.ILog
import com.torbedor.router.api.IProvider

/** The log of the app's modules: Android's log. */
class LogProvider : IProvider, ILog {
    override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
        android.util.Log.println(priority, tag, if (tr == null) msg else msg + '\n' + android.util.Log.getStackTraceString(tr))
    }
}
