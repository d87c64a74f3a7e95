/*
 * Returns true only on API 29 and lower, for a SCHEDULE_CRASH message whose String obj contains
 * "can't deliver broadcast"; on newer versions every message returns false.
 */
package com.android.internal.util.instrument

import android.os.Build
import android.os.Message

class BroadcastExceptionInterceptor : Interceptor {

    val exceptionMessage = "can't deliver broadcast"
    val SCHEDULE_CRASH = 134

    override fun intercept(msg: Message?): Boolean {
        if (msg != null && msg.what == SCHEDULE_CRASH) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (msg.obj is String && (msg.obj as String).contains(exceptionMessage))
                    return true
            }
        }
        return false
    }
}
