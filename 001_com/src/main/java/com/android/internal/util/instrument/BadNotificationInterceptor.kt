/*
 * Returns true only for a message whose what is SCHEDULE_CRASH and that names a bad
 * foreground-service notification, so the caller can treat that crash request as handled instead
 * of letting it proceed.
 */
package com.android.internal.util.instrument

import android.os.Build
import android.os.Message

class BadNotificationInterceptor : Interceptor {
    val SCHEDULE_CRASH = 134
    val BadForegroundServiceNotificationException_TYPE_ID = 4
    val exceptionMessage = "Bad notification"

    override fun intercept(msg: Message?): Boolean {
        if (msg != null && msg.what == SCHEDULE_CRASH) {
            // API 31-34 report the exception type in arg1; other versions carry the message text in obj
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (msg.arg1 == BadForegroundServiceNotificationException_TYPE_ID) {
                    return true
                }
            } else if (msg.obj is String && (msg.obj as String).contains(exceptionMessage)) {
                return true
            }
        }
        return false
    }
}
