/*
 * Polls AppLogSession for appid once a second, up to 30 times, completing the deferred with the
 * first non-blank did; appid must be set first, since reading an unset lateinit property throws.
 */
package com.torbedor.app.did.provider

import android.content.Context
import com.apm.applog.AppLogSession
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

object HuoshanIdProvider : AbsIdProvider("huoshan_id") {

    lateinit var appid: String

    override suspend fun initId(context: Context, deferred: CompletableDeferred<String?>) {
        for (i in 0 until 30) {
            val did = AppLogSession.getInstance(appid)?.did
            if (did.isNullOrBlank()) {
                delay(1000)
            } else {
                deferred.complete(did)
            }
        }
    }
}
