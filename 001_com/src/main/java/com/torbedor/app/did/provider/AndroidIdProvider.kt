/*
 * Reads ANDROID_ID up to three times, waiting one second after each blank read while the coroutine
 * is active. It completes the shared deferred with the first usable read, or with null after that.
 */
package com.torbedor.app.did.provider

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

object AndroidIdProvider : AbsIdProvider("android_id") {

    override suspend fun initId(context: Context, deferred: CompletableDeferred<String?>) {
        for (i in 0..2) {
            val idResult = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (idResult.isNullOrBlank() && coroutineContext.isActive) {
                delay(1000)
            } else {
                // Later calls to complete are ignored, so the remaining loop passes and the final
                // null don't change the result.
                deferred.complete(idResult)
            }
        }
        deferred.complete(null)
    }
}
